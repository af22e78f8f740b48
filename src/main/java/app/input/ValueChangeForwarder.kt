/*
 * Forwards ValueListener events to a PinflInputHandler, keeping only the validity flag and the
 * formatted text.
 */
package app.input

import app.auth.ui.PinflInputHandler
import listener.ValueListener

/**
 * Adapter that forwards value change events to an external listener.
 */
class ValueChangeForwarder(
    private val listener: PinflInputHandler
) : ValueListener {
    /**
     * The handler receives isValid first and formattedValue second; extractedValue is ignored.
     */
    override fun onValueChanged(extractedValue: String, formattedValue: String, isValid: Boolean) {
        listener(isValid, formattedValue)
    }
}
