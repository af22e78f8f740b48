/*
 * Returns the title text view from the auth screen's layout, found anew on each call.
 */
package app.auth.ui

import android.widget.TextView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

class TitleViewProvider(private val screen: AuthScreen) : () -> TextView {
    override fun invoke(): TextView {
        return screen.findViewById(R.id.myidTvTitle)
    }
}
