/*
 * Looks up the QR frame ConstraintLayout on the screen by its layout id on each call, returning
 * null if it isn't found.
 */
package ui.document.detection

import androidx.constraintlayout.widget.ConstraintLayout
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

class QrFrameFinder(val screen: DocumentDetectionScreen) : () -> ConstraintLayout {
    override fun invoke(): ConstraintLayout {
        return screen.findViewById<ConstraintLayout>(R.id.myidQrFrameView)
    }
}
