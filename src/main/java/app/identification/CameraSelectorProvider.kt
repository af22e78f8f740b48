/*
 * Maps the configured camera choice to the matching default CameraX selector, reading the config
 * on each call so later changes take effect.
 */
package app.identification

import androidx.camera.core.CameraSelector

import config.AppConfig

import uz.myid.android.sdk.capture.model.MyIdCameraSelector

internal object CameraSelectorProvider : () -> CameraSelector {
    override fun invoke(): CameraSelector {
        return when (AppConfig.cameraSelector) {
            MyIdCameraSelector.FRONT -> CameraSelector.DEFAULT_FRONT_CAMERA
            MyIdCameraSelector.BACK -> CameraSelector.DEFAULT_BACK_CAMERA
        }
    }
}
