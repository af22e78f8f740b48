/*
 * Closes the identification screen only when its ready flag is set; otherwise invoking it
 * does nothing.
 */
package app.identification

import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class FinishIfNeeded(
    private val screen: IdentificationScreen
) : () -> Unit {
    override fun invoke() {
        with(screen) {
            if (ready) {
                finish()
            }
        }
    }
}
