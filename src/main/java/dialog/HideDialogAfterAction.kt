/*
 * Wraps an action and a dialog in one no-argument callable, so a click or listener can run the
 * action and then hide the dialog.
 */
package dialog

import android.app.Dialog

/**
 * Runs [action], then hides [dialog].
 */
internal class HideDialogAfterAction(
    private val action: () -> Unit,
    private val dialog: Dialog
) : () -> Unit {
    override fun invoke() {
        action()
        // If action throws, this line is never reached and the dialog stays on screen.
        dialog.hide()
    }
}
