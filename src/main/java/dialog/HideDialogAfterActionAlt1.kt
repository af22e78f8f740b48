/*
 * Packs an action and a dialog into a no-argument function that first runs the action and then
 * hides the dialog.
 */
package dialog

import android.app.Dialog

/**
 * Runs [action], then hides [dialog].
 */
internal class HideDialogAfterActionAlt1(
    private val action: () -> Unit,
    private val dialog: Dialog
) : () -> Unit {
    override fun invoke() {
        action()
        // This runs only after action returns normally; an exception leaves the dialog shown.
        dialog.hide()
    }
}
