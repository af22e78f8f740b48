/*
 * Builds a full-width, 16 sp black text line in the regular font for an advice screen. It starts
 * hidden and has no text. Its typeface, gravity, color, size and drawable padding match the
 * caption and footnote factories; only the layout numbers differ.
 */
package app.input

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.AdviceView
import util.LayoutParamsBuilder
import util.ResourceUtils

/**
 * Creates a description line of an [AdviceView], hidden at first.
 */
internal class AdviceDescriptionFactory(
    private val adviceView: AdviceView
) : () -> TextView {

    override fun invoke(): TextView {
        return ResourceUtils.createTextView(adviceView.context).also { description ->
            description.layoutParams = LayoutParamsBuilder.build(description.context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 120)
            // This sets the gap between the text and any compound drawable a caller adds; none is
            // set here.
            description.compoundDrawablePadding = ResourceUtils.dp(description.context, 16)
            description.typeface = ResourcesCompat.getFont(
                description.context, R.font.myid_regular
            )
            // Centering vertically keeps the text level with a side drawable when the line is
            // taller than the text.
            description.gravity = Gravity.CENTER_VERTICAL
            description.setTextColor(Color.BLACK)
            description.textSize = 16f
            description.visibility = View.GONE
        }
    }

}
