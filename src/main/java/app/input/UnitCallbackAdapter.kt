/*
 * Wraps a ShowDocumentDialog so it can be passed wherever a plain () -> Unit is expected.
 */
package app.input

import app.auth.ui.ShowDocumentDialog

/**
 * Adapter to convert an external unit callback to a simple ()->Unit.
 */
class UnitCallbackAdapter(private val action: ShowDocumentDialog) : () -> Unit {
    override fun invoke() = action.invoke()
}
