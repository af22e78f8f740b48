/*
 * Closes the identification screen by calling finish whenever the callback is invoked.
 */
package app.identification

import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class FinishIdentificationScreen(
    private val screen: IdentificationScreen
) : () -> Unit {
    override fun invoke() {
        screen.finish()
    }
}
