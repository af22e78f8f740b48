package app.identification

import android.widget.TextView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/** Finds the identification screen's view with id myidTvMessage. */
internal class MessageViewProvider(private val screen: IdentificationScreen) : () -> TextView {
    override fun invoke(): TextView = screen.findViewById(R.id.myidTvMessage)
}
