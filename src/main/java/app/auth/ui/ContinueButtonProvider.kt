/*
 * Returns the continue button view from the auth screen's layout; the lookup runs again on each
 * invoke.
 */
package app.auth.ui

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.ui.component.ButtonView

class ContinueButtonProvider(private val screen: AuthScreen) :
    () -> ButtonView {
    override fun invoke(): ButtonView {
        return screen.findViewById(R.id.myidBtnContinue)
    }
}
