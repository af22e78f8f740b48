/*
 * Closes the face detection screen by calling its finish when invoked.
 */
package app.identification

import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class FinishFaceDetection(
    private val screen: FaceDetectionScreen
) : () -> Unit {
    override fun invoke() {
        screen.finish()
    }
}
