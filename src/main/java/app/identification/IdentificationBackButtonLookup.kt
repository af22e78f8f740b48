/*
 * Supplies the identification screen's back button, looked up by view id whenever the function is
 * called.
 */
package app.identification

import android.widget.ImageButton

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

internal class IdentificationBackButtonLookup(private val screen: IdentificationScreen) :
    () -> ImageButton {
    override fun invoke(): ImageButton {
        return screen.findViewById(R.id.myidBtnBack)
    }
}
