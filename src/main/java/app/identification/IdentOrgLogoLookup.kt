package app.identification

import android.widget.ImageView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/** Finds the identification screen's view with id myidImgOrgLogo. */
internal class IdentOrgLogoLookup(private val screen: IdentificationScreen) : () -> ImageView {
    override fun invoke(): ImageView = screen.findViewById(R.id.myidImgOrgLogo)
}
