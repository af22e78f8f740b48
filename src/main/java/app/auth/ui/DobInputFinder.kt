/*
 * Returns the date-of-birth input view from the auth screen, looked up by id on each call.
 */
package app.auth.ui

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.ui.component.InputView

internal class DobInputFinder(private val auth: AuthScreen) : () -> InputView {

    override fun invoke(): InputView {
        return auth.findViewById(R.id.myidInputDob)
    }
}
