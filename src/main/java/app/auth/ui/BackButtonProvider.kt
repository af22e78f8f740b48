/*
 * Returns the back image button from the auth screen's layout, found by id on every call.
 */
package app.auth.ui

import android.widget.ImageButton
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

class BackButtonProvider(private val screen: AuthScreen) : () -> ImageButton {
    override fun invoke(): ImageButton {
        return screen.findViewById(R.id.myidBtnBack)
    }
}
