/*
 * Resets the face detection screen for another attempt: clears the capturing flag, hides the
 * loading and advice views, shows the preview, then requests camera permission again.
 */
package app.identification

import app.result.ActivityResultKeys
import util.ViewHelper
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class FaceDetectionRestart(
    private val screen: FaceDetectionScreen
) : () -> Unit {
    override fun invoke() {
        with(screen) {
            isCapturing = false
            ViewHelper.hide(loadingView)
            ViewHelper.hide(adviceView)
            ViewHelper.show(lytPreview)
            permissionLauncher.launch(ActivityResultKeys.CAMERA_PERMISSION)
        }
    }
}
