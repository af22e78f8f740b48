package uz.myid.android.sdk.presentation.document

import android.view.View
import android.widget.TextView
import config.AppConfig
import document.DocumentType
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uz.myid.android.sdk.R
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

@RunWith(RobolectricTestRunner::class)
class DocumentDetectionScreenTest {

    @Test
    fun idCardShowsTheQrFrameAndADetectedPinflStartsIdentification() {
        AppConfig.validate(MyIdConfig(clientId = "c", clientHash = "h", clientHashId = "i", locale = Locale.ENGLISH))
        AppConfig.documentType = DocumentType.ID_CARD
        val screen = Robolectric.buildActivity(DocumentDetectionScreen::class.java).setup().get()
        assertEquals("Point your camera at the QR code", screen.findViewById<TextView>(R.id.myidTvMessage).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.myidQrFrameView).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.myidImgDocument).visibility)

        screen.onDocumentDetected("31505901234567", "15.05.1990")
        screen.onDocumentDetected("31505901234567", "15.05.1990")
        val started = generateSequence { shadowOf(screen).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertEquals(listOf(IdentificationScreen::class.java.name), started)
        assertEquals("31505901234567" to "15.05.1990", AppConfig.passportData to AppConfig.dateOfBirth)
    }
}
