/*
 * Builds a small gray 13 sp text view for an input field's hint. It starts hidden, and nothing
 * here sets its text.
 */
package app.input

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.InputView
import util.LayoutParamsBuilder
import util.ResourceUtils

/**
 * Creates the gray hint text of an [InputView], hidden at first.
 */
internal class InputHintFactory(
    private val inputView: InputView
) : () -> TextView {

    override fun invoke(): TextView {
        // Both -2 sizes are WRAP_CONTENT, so the hint is only as wide and tall as its text.
        return ResourceUtils.createTextView(inputView.context).also { hint ->
            hint.layoutParams = LayoutParamsBuilder.build(hint.context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8, 8, 0, 96)
            hint.setTextColor(ResourceUtils.color(hint.context, R.color.myidColorGray))
            hint.textSize = 13f
            // GONE takes no layout space, so the input's layout does not shift until the hint is
            // made visible.
            hint.visibility = View.GONE
        }
    }

}
