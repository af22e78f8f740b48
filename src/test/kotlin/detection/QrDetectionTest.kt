/*
 * Feeds QrDetectionAnalyzer rendered QR images and records what it reports through
 * DetectionCallback. frame draws a ZXing matrix into a 240x240 bitmap. scan runs detection, waits
 * for the task and then hands its result to onResult with the same size.
 */
package detection

import android.graphics.Bitmap
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QrDetectionTest {

    private val found = mutableListOf<Pair<String, String>>()
    private val callback = object : DetectionCallback {
        override fun onDocumentDetected(pinfl: String, dob: String) {
            found += pinfl to dob
        }
    }

    private fun frame(text: String): InputImage {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        for (x in 0 until 240) for (y in 0 until 240) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return InputImage.fromBitmap(bitmap, 0)
    }

    private fun scan(image: InputImage) {
        val analyzer = QrDetectionAnalyzer(RuntimeEnvironment.getApplication(), callback)
        val task = analyzer.detectImage(image)
        // Polls the task every 10 ms until it completes, because its result is read only after
        // that.
        while (!task.isComplete) Thread.sleep(10)
        analyzer.onResult(task.result, 240f, 240f)
    }

    @Test
    fun idCardQrGivesPinflAndBirthDate() {
        scan(frame("AAC1234567<31505901234567<<<"))
        assertEquals(listOf("31505901234567" to "15.05.1990"), found)
    }

    @Test
    fun qrWithoutValidPinflOrNoQrReportsNothing() {
        // A QR whose digits are not a valid PINFL must report nothing.
        scan(frame("https://example.org/71505901234567"))
        // An untouched bitmap holds no code, so detection has nothing to report.
        scan(InputImage.fromBitmap(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888), 0))
        assertEquals(emptyList<Pair<String, String>>(), found)
    }
}
