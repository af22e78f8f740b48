/*
 * Builds a full-width, 16 sp black caption line in the regular font for an advice screen. It
 * starts hidden and has no text. Its setup is the same as the footnote factory's, layout arguments
 * included.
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
 * Creates a caption line of an [AdviceView], hidden at first.
 */
internal class AdviceCaptionFactory(
  private val adviceView: AdviceView
) : () -> TextView {

  override fun invoke(): TextView {
    return ResourceUtils.createTextView(adviceView.context).also { caption ->
      caption.layoutParams = LayoutParamsBuilder.build(caption.context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 104)
      // This 16 dp gap only shows once a caller attaches a compound drawable.
      caption.compoundDrawablePadding = ResourceUtils.dp(caption.context, 16)
      caption.typeface = ResourcesCompat.getFont(
        caption.context, R.font.myid_regular
      )
      // Vertical centering lines the text up with any side drawable.
      caption.gravity = Gravity.CENTER_VERTICAL
      caption.setTextColor(Color.BLACK)
      caption.textSize = 16f
      // The caption stays GONE until the advice screen decides to show it.
      caption.visibility = View.GONE
    }
  }

}
