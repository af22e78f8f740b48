/*
 * Handles a yes/no outcome: true rebinds the camera, and false sets result code 102 with an empty
 * Intent and closes the screen.
 */
package ui.document.detection

import android.content.Intent
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

class DetectionResultHandler(val screen: DocumentDetectionScreen) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            screen.rebindCamera()
        } else {
            screen.setResult(102, Intent())
            screen.finish()
        }
    }
}
