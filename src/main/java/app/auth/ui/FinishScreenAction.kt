/*
 * Closes the auth screen when invoked, with no result set here.
 */
package app.auth.ui

import uz.myid.android.sdk.presentation.auth.AuthScreen

class FinishScreenAction(private val screen: AuthScreen) : () -> Unit {
    override fun invoke() {
        screen.finish()
    }
}
