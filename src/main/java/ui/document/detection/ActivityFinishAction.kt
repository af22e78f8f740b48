/*
 * Closes the detection screen when invoked, keeping whatever result it already set.
 */
package ui.document.detection

import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

class ActivityFinishAction(val screen: DocumentDetectionScreen) : () -> Unit {
    override fun invoke() {
        screen.finish()
    }
}
