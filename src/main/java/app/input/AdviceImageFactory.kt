/*
 * Builds a transparent, content-sized image view for an advice screen. It has no image set.
 */
package app.input

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import uz.myid.android.sdk.ui.component.AdviceView
import util.LayoutParamsBuilder

/**
 * Creates the image view of an [AdviceView].
 */
internal class AdviceImageFactory(
  private val adviceView: AdviceView
) : () -> ImageView {

  override fun invoke(): ImageView {
    return ImageView(adviceView.context).also { image ->
      image.layoutParams = LayoutParamsBuilder.build(image.context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 120)
      // A transparent background shows the parent through any empty area of the image.
      image.setBackgroundColor(Color.TRANSPARENT)
    }
  }

}
