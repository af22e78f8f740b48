/*
 * Handles a permission result given as an untyped Boolean: granted binds the use cases, refused
 * sets result code 102 with an empty Intent and finishes.
 */
package app.identification

import android.content.Intent
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class FaceDetectionResultHandler(
    private val screen: FaceDetectionScreen
) : (Any?) -> Unit {
    override fun invoke(isGranted: Any?) {
        val permissionGranted = isGranted as Boolean
        with(screen) {
            if (permissionGranted) {
                FaceDetectionScreen.bindUseCases(this)
            } else {
                setResult(102, Intent())
                finish()
            }
        }
    }
}
