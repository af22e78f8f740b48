/*
 * Gives callers one no-argument function that performs an action and then hides the given dialog.
 */
package dialog

import android.app.Dialog

/**
 * Runs [action], then hides [dialog].
 */
internal class HideDialogAfterActionAlt2(
    private val action: () -> Unit,
    private val dialog: Dialog
) : () -> Unit {
    override fun invoke() {
        action()
        // This runs after action completes; if action fails, the dialog is not hidden.
        dialog.hide()
    }
}
