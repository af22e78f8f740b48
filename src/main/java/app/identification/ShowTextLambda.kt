/*
 * Calls ActivityHelper.showText with the identification screen and the current value of its
 * callColor, as a no-argument callback.
 */
package app.identification

import util.ActivityHelper
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class ShowTextLambda(
    private val screen: IdentificationScreen
) : () -> Unit {
    override fun invoke() {
        with(screen) {
            ActivityHelper.showText(this, callColor)
        }
    }
}
