/*
 * Finds the camera PreviewView on the face detection screen by resource id, yielding null if the
 * layout does not contain it.
 */
package app.identification

import androidx.camera.view.PreviewView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class PreviewViewLookup(
    private val screen: FaceDetectionScreen
) : () -> PreviewView? {
    override fun invoke(): PreviewView? {
        return screen.findViewById<PreviewView?>(R.id.myidPreviewView)
    }
}
