/*
 * On true, rebinds the camera use cases; on false, closes the screen with result code 102 and an
 * empty intent.
 */
package app.identification

import android.content.Intent

import uz.myid.android.sdk.presentation.identification.IdentificationScreen

internal class IdentificationCloseHandler(private val screen: IdentificationScreen) :
    (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            screen.bindCameraUseCases()
        } else {
        screen.setResult(102, Intent())
        screen.finish()
        }
    }
}
