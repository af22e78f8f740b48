/*
 * Looks up the passport error text view in the auth screen's layout each time it is invoked.
 */
package app.auth.ui

import android.widget.TextView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

class PassportErrorViewProvider(private val screen: AuthScreen) : () -> TextView {
    override fun invoke(): TextView {
        return screen.findViewById(R.id.tvErrorPassport)
    }
}
