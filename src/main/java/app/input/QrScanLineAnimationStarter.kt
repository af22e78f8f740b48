/*
 * Waits for the QR frame to be laid out, then starts an endless animation of the scan line's
 * vertical translation. The frame's height is only known after layout, so this must run as a
 * global layout listener on the frame.
 */
package app.input

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import uz.myid.android.sdk.ui.component.QrFrameView
import util.ResourceUtils

/**
 * Once the frame is laid out, moves the scan line up and down inside it without end.
 */
internal class QrScanLineAnimationStarter(
  private val qrFrameView: QrFrameView
) : ViewTreeObserver.OnGlobalLayoutListener {

  override fun onGlobalLayout() {
    // Removing the listener first makes it run once; otherwise every later layout pass would start
    // another animator. The removal targets the frame's observer, so the listener must be
    // registered there.
    qrFrameView.frame.viewTreeObserver.removeOnGlobalLayoutListener(this)
    // The line moves from 16 dp to 16 dp short of the frame's bottom. For example, with dp(16) at
    // 48 px and a 600 px frame, it moves between 48 and 552.
    val animator = ObjectAnimator.ofFloat(
      qrFrameView.scanLine, "translationY",
      ResourceUtils.dp(qrFrameView.context, 16).toFloat(),
      qrFrameView.frame.height.toFloat() - ResourceUtils.dp(qrFrameView.context, 16)
    )
    // REVERSE with INFINITE makes the line bounce back and forth, taking 1600 ms each way.
    animator.repeatMode = ValueAnimator.REVERSE
    animator.repeatCount = ValueAnimator.INFINITE
    animator.interpolator = AccelerateDecelerateInterpolator()
    animator.duration = 1600
    animator.start()
  }

}
