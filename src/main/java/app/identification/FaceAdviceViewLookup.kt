/*
 * Returns the advice view found by id on the face detection screen, for callers that take a view
 * supplier function.
 */
package app.identification

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import uz.myid.android.sdk.ui.component.AdviceView

internal class FaceAdviceViewLookup(private val screen: FaceDetectionScreen) : () -> AdviceView {
    override fun invoke(): AdviceView {
        return screen.findViewById(R.id.myidAdviceView)
    }
}
