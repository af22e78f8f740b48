/*
 * Builds the QR scanning overlay from a frame layout that fills the view and holds the frame
 * image, with the scan line laid over it.
 */
package uz.myid.android.sdk.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.input.QrScanLineFactory
import app.input.QrFrameImageFactory
import app.input.QrScanLineAnimationStarter

/** The QR target over the camera preview: the frame image and a red scan line sweeping it. */
class QrFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    val frame: FrameLayout = FrameLayout(context)
    val scanLine = QrScanLineFactory(this).invoke()

    init {
        frame.addView(QrFrameImageFactory(this).invoke())
        // Top gravity puts the line at the frame's upper edge, and the cast requires the factory
        // to give it FrameLayout params.
        frame.addView(scanLine.apply { (layoutParams as FrameLayout.LayoutParams).gravity = Gravity.TOP })
        addView(frame, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The scan line animation is started from a global layout listener, so it begins after
        // layout and not during construction.
        frame.viewTreeObserver.addOnGlobalLayoutListener(QrScanLineAnimationStarter(this))
    }
}
