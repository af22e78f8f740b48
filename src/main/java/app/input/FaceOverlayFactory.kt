/*
 * Creates a FaceOutlineView with the FaceGraphicView's context, sized to fill its FrameLayout
 * parent so the outline geometry uses the parent's full size.
 */
package app.input

import android.widget.FrameLayout
import uz.myid.android.sdk.ui.component.FaceGraphicView

internal class FaceOverlayFactory(private val faceView: FaceGraphicView) :
    () -> FaceOutlineView {

    override fun invoke(): FaceOutlineView {
        return FaceOutlineView(faceView.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }
    }
}
