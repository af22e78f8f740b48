/*
 * Returns the identification screen's face overlay, looking it up by id on every call instead of
 * keeping it.
 */
package app.identification

import uz.myid.android.sdk.ui.component.FaceGraphicView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/** Finds the identification screen's view with id myidGraphicView. */
internal class GraphicViewLookup(private val screen: IdentificationScreen) : () -> FaceGraphicView {
    override fun invoke(): FaceGraphicView = screen.findViewById(R.id.myidGraphicView)
}
