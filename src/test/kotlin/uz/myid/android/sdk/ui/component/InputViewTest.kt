/*
 * Checks InputView's masking and validity reports through a ValueListener that records every
 * extracted, formatted and valid triple in order. By default the field masks digits as a
 * day.month.year date. configureInput switches it to a document field, and its flag changes which
 * characters are kept.
 */
package uz.myid.android.sdk.ui.component

import android.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import listener.ValueListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uz.myid.android.sdk.R

@RunWith(RobolectricTestRunner::class)
class InputViewTest {

    /**
     * Collects callbacks in arrival order, so assertions can compare the whole sequence.
     */
    private val values = mutableListOf<Triple<String, String, Boolean>>()
    private val listener = object : ValueListener {
        override fun onValueChanged(extractedValue: String, formattedValue: String, isValid: Boolean) {
            values += Triple(extractedValue, formattedValue, isValid)
        }
    }
    private val view = InputView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.MyIdTheme))

    @Test
    fun dateFieldMasksDigitsAsDayMonthYear() {
        view.setInputListener(listener)
        view.setText("1505")
        view.setText("15051990")
        assertEquals(Triple("1505", "15.05", false), values.first())
        // Eight digits give a full date, the only date input reported valid here.
        assertEquals(Triple("15051990", "15.05.1990", true), values.last())
        assertEquals("15.05.1990", view.editText.text.toString())
    }

    @Test
    fun documentFieldTellsPassportAndPinflApart() {
        view.configureInput(false, listener)
        // Lowercase letters come back uppercased.
        view.setText("aa1234567")
        view.setText("AA12345")
        // Fifteen digits are cut to fourteen, and the fourteen-digit value is reported valid.
        view.setText("315059012345678")
        view.configureInput(true, listener)
        // With the flag true, the letters are dropped and the ten remaining digits are reported
        // invalid.
        view.setText("AB3150590123")
        assertEquals(
            listOf(
                Triple("AA1234567", "AA1234567", true),
                Triple("AA12345", "AA12345", false),
                Triple("31505901234567", "31505901234567", true),
                Triple("3150590123", "3150590123", false),
            ),
            values
        )
    }
}
