/*
 * Builds a new CameraX selector on each call that matches only back-facing camera lenses.
 */
package ui.document.detection

import androidx.camera.core.CameraSelector

object BackCameraSelector : () -> CameraSelector {
    override fun invoke(): CameraSelector {
        return CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
    }
}
