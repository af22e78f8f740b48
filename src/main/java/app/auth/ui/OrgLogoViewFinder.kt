/*
 * Returns the organization logo image view from the auth screen, looked up by id on each call.
 */
package app.auth.ui

import android.widget.ImageView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class OrgLogoViewFinder(private val auth: AuthScreen) : () -> ImageView {

    override fun invoke(): ImageView {
        return auth.findViewById(R.id.myidImgOrgLogo)
    }
}
