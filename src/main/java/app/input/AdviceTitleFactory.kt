/*
 * Builds the centered 20 sp medium-weight title of an advice screen; the caller sets its text.
 */
package app.input

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.AdviceView
import util.LayoutParamsBuilder
import util.ResourceUtils

/**
 * Creates the title of an [AdviceView].
 */
internal class AdviceTitleFactory(
  private val adviceView: AdviceView
) : () -> TextView {

  override fun invoke(): TextView {
    // This is the largest text size among the advice factories, which marks it as the top title.
    return ResourceUtils.createTextView(adviceView.context).also { title ->
      title.layoutParams = LayoutParamsBuilder.build(title.context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 104)
      title.typeface = ResourcesCompat.getFont(
        title.context, R.font.myid_medium
      )
      // Horizontal centering works because the view spans the full width.
      title.gravity = Gravity.CENTER_HORIZONTAL
      title.setTextColor(Color.BLACK)
      // No text is set here; the caller provides it.
      title.textSize = 20f
    }
  }

}
