/*
 * Creates a new horizontal row container on each call, centers its children vertically and takes
 * its background from InputView.createBackground with false.
 */
package app.input

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import layout.LayoutParamsBuilder
import uz.myid.android.sdk.ui.component.InputView

/**
 * Builds the outer container [LinearLayout] for an input row.
 */
class ContainerFactory(private val inputView: InputView) : () -> LinearLayout {

    /**
     * With inputView as the receiver, context resolves to the InputView's context.
     */
    override fun invoke(): LinearLayout = with(inputView) {
        LinearLayout(context).apply {
            layoutParams = LayoutParamsBuilder.build(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 8, 0, 104)
            orientation = LinearLayout.HORIZONTAL
            background = InputView.createBackground(inputView, false)
            gravity = Gravity.CENTER_VERTICAL
        }
    }
}
