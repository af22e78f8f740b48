/*
 * Pushes a formatted date-of-birth value into the view model; if it changed and is complete,
 * hides the keyboard and clears the date input's focus.
 */
package app.auth.ui

import util.ActivityHelper
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class DobTextChangeHandler(private val auth: AuthScreen) : (Boolean, String) -> Unit {

    override fun invoke(isComplete: Boolean, formattedValue: String) {

        // Read before the event is dispatched, so the comparison below sees the previous value.
        val dob = auth.getViewModel().state.value.dateOfBirth

        auth.getViewModel().handleEvent(ChangeDateOfBirth(formattedValue))

        if (formattedValue != dob && isComplete) {

            ActivityHelper.hideKeyboard(auth)

            auth.inputDob.clearFocus()
        }
    }
}
