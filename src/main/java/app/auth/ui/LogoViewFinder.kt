/*
 * Returns the logo image view from the auth screen's layout, looked up by id on each call.
 */
package app.auth.ui

import android.widget.ImageView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class LogoViewFinder(
    private val auth: AuthScreen
) : () -> ImageView {

    override fun invoke(): ImageView {
        return auth.findViewById(R.id.myidImgLogo)
    }
}
