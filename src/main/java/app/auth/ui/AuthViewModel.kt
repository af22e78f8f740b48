/*
 * Holds the auth form state in a StateFlow exposed read-only; each passport or date change event
 * writes its field, then recomputes the enabled flag from the whole updated state.
 */
package app.auth.ui

import androidx.lifecycle.ViewModel
import config.AppConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import uz.myid.android.sdk.core.util.DateHelper
import uz.myid.android.sdk.core.util.PassportHelper

class AuthViewModel : ViewModel() {
    private val stateFlow = MutableStateFlow(
        AuthState()
    )
    val state: StateFlow<AuthState> =
        stateFlow.asStateFlow()

    fun handleEvent(event: AuthEvent) {
        when (event) {
            is ChangePassportData ->
                stateFlow.update {
                    it.copy(
                        passportData = event.passportData
                    )
                }
            is ChangeDateOfBirth ->
                stateFlow.update {
                    it.copy(
                        dateOfBirth = event.dateOfBirth
                    )
                }
        }

        // Recomputed from both fields after either one changes; it is true only if the document
        // check, the date check and the age check against AppConfig.minAge all pass, and
        // collectors can briefly see the new field with the old flag.
        stateFlow.update {
            it.copy(
                enabled = PassportHelper.isValidDocument(it.passportData) && DateHelper.isValidDate(it.dateOfBirth) && DateHelper.isPersonDate(it.dateOfBirth, AppConfig.minAge)
            )
        }
    }
}
