/*
 * Supplies the advice view of the identification screen, found by view id each time the function
 * is invoked.
 */
package app.identification

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen
import uz.myid.android.sdk.ui.component.AdviceView

internal class IdentificationAdviceViewLookup(private val screen: IdentificationScreen) :
    () -> AdviceView {
    override fun invoke(): AdviceView {
        return screen.findViewById(R.id.myidAdviceView)
    }
}
