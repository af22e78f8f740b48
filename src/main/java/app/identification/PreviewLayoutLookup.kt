/*
 * Looks up the preview ConstraintLayout on the identification screen by its resource id, returning
 * null when the view hierarchy does not contain it.
 */
package app.identification

import androidx.constraintlayout.widget.ConstraintLayout
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class PreviewLayoutLookup(
    private val screen: IdentificationScreen
) : () -> ConstraintLayout {
    override fun invoke(): ConstraintLayout {
        return screen.findViewById<ConstraintLayout>(R.id.myidLytPreview)
    }
}
