/*
 * Receives an untyped camera provider, casts it to ProcessCameraProvider, stores it on the face
 * detection screen, then binds the camera use cases.
 */
package app.identification

import androidx.camera.lifecycle.ProcessCameraProvider
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class CameraProviderReady(
    private val screen: FaceDetectionScreen
) : (Any?) -> Unit {
    override fun invoke(provider: Any?) {
        val processCameraProvider = provider as ProcessCameraProvider
        with(screen) {
            cameraProvider = processCameraProvider
            FaceDetectionScreen.bindUseCases(this)
        }
    }
}
