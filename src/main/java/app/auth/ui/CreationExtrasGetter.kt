/*
 * Supplies the activity's default CreationExtras for view model creation, read from the activity
 * on each call.
 */
package app.auth.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasGetter(private val activity: ComponentActivity) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return activity.defaultViewModelCreationExtras
    }
}
