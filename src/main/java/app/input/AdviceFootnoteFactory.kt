/*
 * Builds a full-width, 16 sp black footnote line in the regular font for an advice screen. It
 * starts hidden and has no text, and its setup matches the caption factory's.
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
 * Creates a footnote line of an [AdviceView], hidden at first.
 */
internal class AdviceFootnoteFactory(
  private val adviceView: AdviceView
) : () -> TextView {

  override fun invoke(): TextView {
    return ResourceUtils.createTextView(adviceView.context).also { footnote ->
      footnote.layoutParams = LayoutParamsBuilder.build(footnote.context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 104)
      // The 16 dp padding applies only to compound drawables a caller adds later.
      footnote.compoundDrawablePadding = ResourceUtils.dp(footnote.context, 16)
      footnote.typeface = ResourcesCompat.getFont(
        footnote.context, R.font.myid_regular
      )
      // Vertical centering aligns the text with any side icon.
      footnote.gravity = Gravity.CENTER_VERTICAL
      footnote.setTextColor(Color.BLACK)
      footnote.textSize = 16f
      // The footnote stays hidden until the advice screen shows it.
      footnote.visibility = View.GONE
    }
  }

}
