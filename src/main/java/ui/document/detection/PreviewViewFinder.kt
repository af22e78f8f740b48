/*
 * Looks up the screen's camera PreviewView by its layout id on each call, returning null if it
 * isn't found.
 */
package ui.document.detection

import androidx.camera.view.PreviewView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

class PreviewViewFinder(val screen: DocumentDetectionScreen) : () -> PreviewView {
    override fun invoke(): PreviewView {
        return screen.findViewById<PreviewView>(R.id.myidPreviewView)
    }
}
