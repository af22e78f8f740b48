/*
 * Receives the CameraX provider, stores it on the screen, then asks the screen to rebind the
 * camera.
 */
package ui.document.detection

import androidx.camera.lifecycle.ProcessCameraProvider
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

class CameraProviderCallback(val screen: DocumentDetectionScreen) : (ProcessCameraProvider) -> Unit {
    override fun invoke(provider: ProcessCameraProvider) {
        // This is assigned before the rebind call, so the provider is already on the screen while
        // rebindCamera runs.
        screen.cameraProvider = provider
        screen.rebindCamera()
    }
}
