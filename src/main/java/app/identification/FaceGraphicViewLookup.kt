/*
 * Supplies the face graphic overlay view of the face detection screen, found by its view id on
 * each call.
 */
package app.identification

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import uz.myid.android.sdk.ui.component.FaceGraphicView

internal class FaceGraphicViewLookup(private val screen: FaceDetectionScreen) : () -> FaceGraphicView {
    override fun invoke(): FaceGraphicView {
        return screen.findViewById(R.id.myidGraphicView)
    }
}
