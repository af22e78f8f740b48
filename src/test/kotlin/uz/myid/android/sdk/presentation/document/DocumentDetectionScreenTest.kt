/*
 * Runs DocumentDetectionScreen against made-up camera frames for each document type and checks
 * what it starts and stores. scan resets AppConfig, sets the document type, opens the screen,
 * shows one page to its camera three times, and then drains every activity the screen started.
 * Each page is either a ZXing QR code or text drawn dot by dot from DOT_FONT.
 */
package uz.myid.android.sdk.presentation.document

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.mlkit.vision.text.DOT_FONT
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import config.AppConfig
import device.camera.FrameCamera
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

    /** Shows [page] to the screen's camera for [type] and returns the screen and what it started. */
    private fun scan(type: DocumentType, page: Bitmap): Pair<DocumentDetectionScreen, List<Intent>> {
        AppConfig.validate(MyIdConfig(clientId = "c", clientHash = "h", clientHashId = "i", locale = Locale.ENGLISH))
        AppConfig.documentType = type
        val screen = Robolectric.buildActivity(DocumentDetectionScreen::class.java).setup().get()
        val camera = FrameCamera.of(screen)
        // Each round sleeps so frame analysis can finish, then idles the main looper to run
        // whatever work was queued on the main thread.
        repeat(3) {
            camera.show(page)
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // nextStartedActivity returns null once its queue is empty, which ends the sequence, and
        // intents without a component are dropped.
        return screen to generateSequence { shadowOf(screen).nextStartedActivity }.filter { it.component != null }.toList()
    }

    private fun qr(text: String) = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).apply {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        for (x in 0 until 240) for (y in 0 until 240) setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
    }

    /** A page printed in the dot font that the text stand-in reads, three pixels a dot. */
    private fun printed(vararg lines: String) = Bitmap.createBitmap(860, 36 * lines.size + 12, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        lines.forEachIndexed { l, line ->
            line.forEachIndexed { i, c ->
                DOT_FONT[c]?.forEachIndexed { r, row ->
                    row.forEachIndexed { d, dot ->
                        if (dot == '#') for (p in 0 until 9) setPixel(10 + i * 18 + d * 3 + p % 3, 12 + l * 36 + r * 3 + p / 3, Color.BLACK)
                    }
                }
            }
        }
    }

    @Test
    fun eachDocumentsFrameGivesItsPinflAndStartsIdentification() {
        listOf(
            DocumentType.ID_CARD to qr("AAC1234567<31505901234567<<<"),
            DocumentType.PASSPORT to printed("P<UZBDOE<<JOHN<<<<<<<<<<<<<<<<<<<<<<<<<<<<<", "AA12345674UZB9005155M3001011<31505901234567<<"),
            DocumentType.DRIVER_LICENSE to printed("DRIVING LICENCE", "4D 31505901234567"),
        ).forEach { (type, page) ->
            AppConfig.passportData = ""
            // passportData is cleared before each scan so the later assert cannot pass on the
            // previous type's value.
            val (screen, started) = scan(type, page)
            // Three frames are shown, yet exactly one start is required, so a repeated detection
            // must not launch a second identification.
            assertEquals(type.name, listOf(IdentificationScreen::class.java.name), started.map { it.component?.className })
            assertEquals("31505901234567" to "15.05.1990", AppConfig.passportData to AppConfig.dateOfBirth)
            // The identification's result ends the scan with it, for the screen that started the scan.
            shadowOf(screen).receiveResult(started.single(), 100, Intent())
            assertEquals(true to 100, screen.isFinishing to shadowOf(screen).resultCode)
        }
    }

    @Test
    fun aFrameWithoutADocumentKeepsThePrompt() {
        // Text that matches no document leaves the screen waiting, and for a passport the QR frame
        // view stays hidden.
        val (screen, started) = scan(DocumentType.PASSPORT, printed("NO DOCUMENT HERE"))
        assertEquals(emptyList<Intent>(), started)
        assertEquals("Point your camera at the passport photo page", screen.findViewById<TextView>(R.id.myidTvMessage).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.myidQrFrameView).visibility)
    }
}
