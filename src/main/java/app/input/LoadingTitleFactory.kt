/*
 * Builds the centered 18 sp medium-weight title of a loading view. It has no text, so the caller
 * must set one.
 */
package app.input

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.LoadingView
import util.LayoutParamsBuilder
import util.ResourceUtils

/**
 * Creates the centered title of a [LoadingView].
 */
internal class LoadingTitleFactory(
  private val loadingView: LoadingView
) : () -> TextView {

  override fun invoke(): TextView {
    // The width is MATCH_PARENT and the gravity is CENTER, so the text is centered across the
    // whole loading view.
    return ResourceUtils.createTextView(loadingView.context).also { title ->
      title.layoutParams = LayoutParamsBuilder.build(title.context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 24, 0, 104)
      title.typeface = ResourcesCompat.getFont(
        title.context, R.font.myid_medium
      )
      title.gravity = Gravity.CENTER
      title.setTextColor(Color.BLACK)
      // No text is assigned here.
      title.textSize = 18f
    }
  }

}
