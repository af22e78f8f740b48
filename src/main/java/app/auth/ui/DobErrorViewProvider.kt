/*
 * Looks up the date-of-birth error text view in the auth screen's layout on each call.
 */
package app.auth.ui

import android.widget.TextView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

class DobErrorViewProvider(private val screen: AuthScreen) : () -> TextView {
    override fun invoke(): TextView {
        return screen.findViewById(R.id.tvErrorDob)
    }
}
