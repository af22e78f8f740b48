/*
 * Adapts ValueListener callbacks to a DobTextChangeHandler, passing only the validity flag
 * and the formatted text.
 */
package app.input

import app.auth.ui.DobTextChangeHandler
import listener.ValueListener

/**
 * Routes text value changes to the supplied listener.
 */
internal class ValueChangeAdapter(private val listener: DobTextChangeHandler) : ValueListener {
    /**
     * extractedValue is dropped, and the remaining arguments reach the handler in reversed order.
     */
    override fun onValueChanged(extractedValue: String, formattedValue: String, isValid: Boolean) {
        listener(isValid, formattedValue)
    }
}
