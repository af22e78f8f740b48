/*
 * Copies the state's enabled flag onto the continue button's clickable, enabled, focusable and
 * long-clickable properties, so a disabled state blocks taps, long presses and focus.
 */
package app.auth.ui

import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class ContinueButtonEnabler(private val auth: AuthScreen) : suspend (AuthState) -> Unit {

    override suspend fun invoke(state: AuthState) {

        auth.run {

            btnContinue.apply {
                isClickable = state.enabled
                isEnabled = state.enabled
                isFocusable = state.enabled
                isLongClickable = state.enabled
            }
        }
    }
}
