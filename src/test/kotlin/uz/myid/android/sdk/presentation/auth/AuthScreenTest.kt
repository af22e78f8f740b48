/*
 * Drives AuthScreen under Robolectric: form validation with its continue button, resident
 * handling, document scanning, and launch routing through MyIdClient. AppConfig is global, so each
 * screen test calls validate with its config first to reset the state. Typed values pass through
 * InputView's masking before they reach the view model.
 */
package uz.myid.android.sdk.presentation.auth

import android.app.Activity
import android.content.Intent
import android.view.View
import app.auth.ui.ShowDocumentDialog
import document.DocumentType
import android.widget.TextView
import config.AppConfig
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uz.myid.android.sdk.R
import uz.myid.android.sdk.capture.MyIdClient
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.capture.model.MyIdResidentType
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

@RunWith(RobolectricTestRunner::class)
class AuthScreenTest {

    /**
     * A non-empty client ID keeps the screen open, as the 103 test shows, and the English locale
     * fixes the texts that the asserts compare.
     */
    private val config = MyIdConfig(clientId = "c", clientHash = "h", clientHashId = "i", locale = Locale.ENGLISH)

    @Test
    fun formEnablesContinueForAValidPassportAndBirthDate() {
        AppConfig.validate(config)
        val screen = Robolectric.buildActivity(AuthScreen::class.java).setup().get()
        assertEquals("Login or register", screen.findViewById<TextView>(R.id.myidTvTitle).text.toString())
        assertFalse(screen.btnContinue.isEnabled)

        screen.inputPassport.setText("AA1234567")
        // The typed digits 15051990 are chunked into 15, 05 and 1990 and joined with dots by
        // InputView's date mask.
        screen.inputDob.setText("15051990")
        assertEquals("15.05.1990", screen.getViewModel().state.value.dateOfBirth)
        assertTrue(screen.btnContinue.isEnabled)

        screen.btnContinue.performClick()
        assertEquals(IdentificationScreen::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertEquals("AA1234567", AppConfig.passportData)
    }

    @Test
    fun invalidPassportShowsItsErrorAndKeepsContinueDisabled() {
        AppConfig.validate(config)
        val screen = Robolectric.buildActivity(AuthScreen::class.java).setup().get()
        val disabledColor = screen.btnContinue.currentTextColor
        // Focus moves to the date field after typing, so the error is checked once the passport
        // field has lost focus.
        screen.inputPassport.editText.requestFocus()
        screen.inputPassport.setText("AA12")
        screen.inputDob.setText("15051990")
        screen.inputDob.editText.requestFocus()
        assertEquals(View.VISIBLE, screen.tvErrorPassport.visibility)
        assertEquals("Either passport (9 characters) or PINFL (14 characters) should be entered", screen.tvErrorPassport.text.toString())
        assertFalse(screen.btnContinue.isEnabled)

        screen.inputPassport.setText("AA1234567")
        assertTrue(screen.btnContinue.isEnabled)
        // The button's text colour follows whether it is enabled, so it must differ from the
        // colour read while it was disabled.
        assertNotEquals(disabledColor, screen.btnContinue.currentTextColor)
    }

    @Test
    fun userDefinedFormStartsResidentWithTheBoxUncheckedAfterANonResidentLaunch() {
        AppConfig.validate(config.copy(residentType = MyIdResidentType.USER_DEFINED))
        // A true pinflValid left in the global config recreates the state after a non-resident
        // launch, and the screen must still open with the box unchecked and the combined hint.
        AppConfig.pinflValid = true
        val screen = Robolectric.buildActivity(AuthScreen::class.java).setup().get()
        assertEquals("AA1234567 | PIN" to false, screen.inputPassport.editText.hint.toString() to screen.nonResidentCheckbox.isChecked)
        screen.nonResidentCheckbox.performClick()
        assertTrue(AppConfig.pinflValid)
    }

    @Test
    fun chosenDocumentIsScannedAndItsResultEndsTheFormWhileBackCancels() {
        AppConfig.validate(config)
        val screen = Robolectric.buildActivity(AuthScreen::class.java).setup().get()
        // The dialog is opened directly, and its passport button both records the type and starts
        // the scan for a result.
        ShowDocumentDialog(screen).invoke()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.myidBtnPassport).performClick()
        assertEquals(DocumentType.PASSPORT, AppConfig.documentType)
        val scan = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(DocumentDetectionScreen::class.java.name, scan.component?.className)
        // Result code 100 from the scan is passed on as the form's own result as it finishes.
        shadowOf(screen).receiveResult(scan, 100, Intent())
        assertTrue(screen.isFinishing)
        assertEquals(100, shadowOf(screen).resultCode)

        val other = Robolectric.buildActivity(AuthScreen::class.java).setup().get()
        // A second fresh screen shows that back works without any scan having run.
        other.btnBack.performClick()
        assertTrue(other.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
    }

    @Test
    fun missingClientIdEndsWith103() {
        // With an empty client ID the screen ends during setup, so no interaction is needed before
        // the asserts.
        AppConfig.validate(config.copy(clientId = ""))
        val screen = Robolectric.buildActivity(AuthScreen::class.java).setup().get()
        assertTrue(screen.isFinishing)
        assertEquals(103, shadowOf(screen).resultCode)
        assertEquals("Client ID should not be empty", AppConfig.lastError?.message)
    }

    @Test
    fun clientRoutesByEntryAndPassportData() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val client = MyIdClient()
        // Without passport data createIntent opens the form, and with both a passport and a birth
        // date it goes straight to identification.
        assertEquals(AuthScreen::class.java.name, client.createIntent(host, config).component?.className)
        assertEquals(
            IdentificationScreen::class.java.name,
            client.createIntent(host, config.copy(passportData = "AA1234567", dateOfBirth = "15.05.1990")).component?.className
        )
    }
}
