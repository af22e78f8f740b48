/*
 * Returns the auth screen's checkbox, looked up by its resource id on each call.
 */
package app.auth.ui

import android.widget.CheckBox
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class CheckboxFinder(private val auth: AuthScreen) : () -> CheckBox {

    override fun invoke(): CheckBox {
        return auth.findViewById(R.id.myidCheckbox)
    }
}
