/*
 * Creates the message TextView for an AdviceView: wrap-content size with a 16dp start margin that
 * spaces it from any earlier child in the row, the regular font, the primary color and 16sp text.
 */
package app.input

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import extensions.createTextView
import extensions.resolveColor
import layout.buildLayoutParams
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.AdviceView

class AdviceTextFactory(private val adviceView: AdviceView) : () -> TextView {
    override fun invoke(): TextView = adviceView.context.createTextView().apply {
        layoutParams = context.buildLayoutParams(
            width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT,
            marginStartDp = 16
        )
        typeface = ResourcesCompat.getFont(context, R.font.myid_regular)
        setTextColor(context.resolveColor(R.color.myidColorPrimary))
        // The float setter takes scaled pixels, so the size follows the user's font scale.
        textSize = 16f
    }
}
