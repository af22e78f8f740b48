/*
 * Builds the scan line: a thin bar in the error color that spans the QR frame's width, with
 * rounded ends. It has no text or child views, only a drawable background.
 */
package app.input

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.QrFrameView
import util.ResourceUtils

/**
 * Creates the thin rounded line of a [QrFrameView], drawn in the error color.
 */
internal class QrScanLineFactory(
  private val qrFrameView: QrFrameView
) : () -> View {

  override fun invoke(): View {
    return View(qrFrameView.context).also { line ->
      val context = line.context
      // The bar is MATCH_PARENT wide and 3 dp tall, inset 14 dp on the left and right with no top
      // or bottom margin.
      line.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dp(context, 3)).also { params ->
        params.setMargins(
          ResourceUtils.dp(context, 14),
          ResourceUtils.dp(context, 0),
          ResourceUtils.dp(context, 14),
          ResourceUtils.dp(context, 0)
        )
      }
      // A new GradientDrawable is created for each bar, so bars do not share color or shape state.
      line.background = GradientDrawable().also { drawable ->
        drawable.shape = GradientDrawable.RECTANGLE
        // A 100 dp radius is far more than half the 3 dp height, so the ends are drawn fully
        // round.
        drawable.cornerRadius = ResourceUtils.dp(line.context, 100).toFloat()
        drawable.setColor(ResourceUtils.color(line.context, R.color.myidColorError))
      }
    }
  }

}
