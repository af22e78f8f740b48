package uz.myid.android.sdk.presentation.auth

import android.app.Activity
import android.widget.TextView
import config.AppConfig
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uz.myid.android.sdk.R
import uz.myid.android.sdk.capture.MyIdClient
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

@RunWith(RobolectricTestRunner::class)
class AuthScreenTest {

    private val config = MyIdConfig(clientId = "c", clientHash = "h", clientHashId = "i", locale = Locale.ENGLISH)

    @Test
    fun formEnablesContinueForAValidPassportAndBirthDate() {
        AppConfig.validate(config)
        val screen = Robolectric.buildActivity(AuthScreen::class.java).setup().get()
        assertEquals("Login or register", screen.findViewById<TextView>(R.id.myidTvTitle).text.toString())
        assertFalse(screen.btnContinue.isEnabled)

        screen.inputPassport.setText("AA1234567")
        screen.inputDob.setText("15051990")
        assertEquals("15.05.1990", screen.getViewModel().state.value.dateOfBirth)
        assertTrue(screen.btnContinue.isEnabled)

        screen.btnContinue.performClick()
        assertEquals(IdentificationScreen::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertEquals("AA1234567", AppConfig.passportData)
    }

    @Test
    fun missingClientIdEndsWith103() {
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
        assertEquals(AuthScreen::class.java.name, client.createIntent(host, config).component?.className)
        assertEquals(
            IdentificationScreen::class.java.name,
            client.createIntent(host, config.copy(passportData = "AA1234567", dateOfBirth = "15.05.1990")).component?.className
        )
    }
}
