/*
 * Copies a launched activity's result code and data onto this screen as its own result, then
 * closes the screen.
 */
package ui.document.detection

import androidx.activity.result.ActivityResult
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

class ActivityResultHandler(val screen: DocumentDetectionScreen) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        screen.setResult(result.resultCode, result.data)
        screen.finish()
    }
}
