/*
 * Copies the current passport data and date of birth from the view model state into AppConfig,
 * then starts the identification screen through the auth screen's result launcher.
 */
package app.auth.ui

import android.content.Intent
import config.AppConfig
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class ShowIdentificationAction(private val screen: AuthScreen) : () -> Unit {
    override fun invoke() {
        AppConfig.passportData = screen.getViewModel().state.value.passportData
        AppConfig.dateOfBirth = screen.getViewModel().state.value.dateOfBirth
        screen.authLauncher.launch(
            Intent(
                screen,
                IdentificationScreen::class.java
            )
        )
    }
}
