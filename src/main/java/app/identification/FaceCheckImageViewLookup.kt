/*
 * Supplies the check image view of the face detection screen, looked up by view id on every call.
 */
package app.identification

import android.widget.ImageView

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

internal class FaceCheckImageViewLookup(private val screen: FaceDetectionScreen) :
    () -> ImageView {
    override fun invoke(): ImageView {
        return screen.findViewById(R.id.myidImgCheck)
    }
}
