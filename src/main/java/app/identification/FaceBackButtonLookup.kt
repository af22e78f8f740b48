/*
 * Supplies the back button of the face detection screen, looked up by its view id on each call.
 */
package app.identification

import android.widget.ImageButton

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

internal class FaceBackButtonLookup(private val screen: FaceDetectionScreen) : () -> ImageButton {
    override fun invoke(): ImageButton {
        return screen.findViewById(R.id.myidBtnBack)
    }
}
