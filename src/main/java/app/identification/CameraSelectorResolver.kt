/*
 * Resolves the configured front or back choice to the CameraX default selector; the when has no
 * else branch, so these two cases cover every configured value.
 */
package app.identification

import androidx.camera.core.CameraSelector

import config.AppConfig

import uz.myid.android.sdk.capture.model.MyIdCameraSelector

internal object CameraSelectorResolver : () -> CameraSelector {
    override fun invoke(): CameraSelector {
        return when (AppConfig.cameraSelector) {
            MyIdCameraSelector.FRONT -> CameraSelector.DEFAULT_FRONT_CAMERA
            MyIdCameraSelector.BACK -> CameraSelector.DEFAULT_BACK_CAMERA
        }
    }
}
