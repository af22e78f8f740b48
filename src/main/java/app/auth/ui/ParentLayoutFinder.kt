/*
 * Returns the parent linear layout of the auth screen, looked up by id on each call.
 */
package app.auth.ui

import android.widget.LinearLayout
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class ParentLayoutFinder(private val auth: AuthScreen) : () -> LinearLayout {

    override fun invoke(): LinearLayout {
        return auth.findViewById(R.id.myidLytParent)
    }
}
