/*
 * Handles passport or PINFL input: it stores the text in the view model, and on a real change a
 * valid PINFL fills the date of birth, while any other text clears the checkbox and marks the
 * PINFL invalid.
 */
package app.auth.ui

import config.AppConfig
import uz.myid.android.sdk.capture.model.MyIdResidentType
import uz.myid.android.sdk.core.util.PassportHelper
import uz.myid.android.sdk.presentation.auth.AuthScreen
import util.clearCheckbox
import util.setCheckedSilently

class PinflInputHandler(private val screen: AuthScreen) : (Boolean, String) -> Unit {
    override fun invoke(isComplete: Boolean, formattedValue: String) {
        // Read before the event is sent, since afterwards state already holds the new value and
        // the comparison would never differ.
        val oldValue = screen.getViewModel().state.value.passportData
        screen.getViewModel().handleEvent(
            ChangePassportData(formattedValue)
        )
        if (formattedValue != oldValue) {
            if (PassportHelper.isValidPinfl(formattedValue)) {
                screen.inputDob.setText(PassportHelper.getDobFromPinfl(formattedValue))
                screen.nonResidentCheckbox.setCheckedSilently(
                    AppConfig.residentType == MyIdResidentType.USER_DEFINED && isComplete
                )
            } else {
                screen.nonResidentCheckbox.clearCheckbox()
                AppConfig.pinflValid = false
                screen.updateIdentificationNote()
            }

            if (isComplete) {
                screen.inputDob.requestFocus()
            }
        }
    }
}
