/*
 * Restarts identification by showing the loading state first, then relaunching the camera
 * permission request through the screen's launcher.
 */
package app.identification

import app.result.ActivityResultKeys
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class RetryIdentificationLambda(
    private val screen: IdentificationScreen
) : () -> Unit {
    override fun invoke() {
        with(screen) {
            showLoading()
            permissionLauncher.launch(ActivityResultKeys.CAMERA_PERMISSION)
        }
    }
}
