/*
 * Calls ActivityHelper.dialPhoneNumber with the identification screen and the current value of its
 * phoneNumber, as a no-argument callback.
 */
package app.identification

import util.ActivityHelper
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class DialPhoneNumberLambda(
    private val screen: IdentificationScreen
) : () -> Unit {
    override fun invoke() {
        with(screen) {
            ActivityHelper.dialPhoneNumber(this, phoneNumber)
        }
    }
}
