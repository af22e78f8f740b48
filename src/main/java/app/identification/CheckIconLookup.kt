package app.identification

import android.widget.ImageView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/** Finds the identification screen's view with id myidImgCheck. */
internal class CheckIconLookup(private val screen: IdentificationScreen) : () -> ImageView {
    override fun invoke(): ImageView = screen.findViewById(R.id.myidImgCheck)
}
