/*
 * Builds the QR frame image, which fills its parent's height and takes its width from the
 * drawable's aspect ratio.
 */
package app.input

import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.QrFrameView

/**
 * Creates the frame image of a [QrFrameView].
 */
internal class QrFrameImageFactory(
  private val qrFrameView: QrFrameView
) : () -> ImageView {

  override fun invoke(): ImageView {
    // The layout params are FrameLayout ones with wrap width and match-parent height, so the image
    // belongs in a FrameLayout.
    return ImageView(qrFrameView.context).also { image ->
      image.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
      // With adjustViewBounds, the wrapped width follows the drawable's proportions at the full
      // height.
      image.adjustViewBounds = true
      image.setBackgroundColor(Color.TRANSPARENT)
      image.setImageResource(R.drawable.myid_icon_qr_frame)
    }
  }

}
