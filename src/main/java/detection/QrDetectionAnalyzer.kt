/*
 * Decodes camera frames as QR codes on a background thread and passes any decoded text to
 * reportPinfl, which looks for a PINFL in it. detectImage decodes on the worker, onResult reports
 * only while the analyzer is open, and stop closes it and shuts the worker down.
 */
package detection

import android.content.Context
import app.camera.BaseImageAnalyzer
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.util.concurrent.Executors

/** Reads the ID card's QR code with zxing and reports the PINFL that it holds. */
class QrDetectionAnalyzer(context: Context, private val callback: DetectionCallback) : BaseImageAnalyzer(context) {

    /**
     * A single thread, so decodes run one at a time and off the calling thread.
     */
    private val worker = Executors.newSingleThreadExecutor()

    override fun detectImage(image: InputImage): Task<Any> = Tasks.call(worker) {
        val luma = ByteArray(image.y.size) { image.y[it].toByte() }
        val source = PlanarYUVLuminanceSource(luma, image.width, image.height, 0, 0, image.width, image.height, false)
        try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: NotFoundException) {
            // A frame with no QR code gives null, which reportPinfl reads as empty text and
            // ignores; other zxing exceptions are not caught here and fail the task.
            null
        } as Any?
    }

    override fun onResult(results: Any?, imageWidth: Float, imageHeight: Float) {
        if (!closed) reportPinfl(results as? String, callback)
    }

    override fun onError(error: Throwable) {
        error.printStackTrace()
    }

    override fun stop() {
        closed = true
        executor.cancelled.set(true)
        // shutdown lets queued decodes finish but refuses new ones, so detectImage cannot be
        // called after stop.
        worker.shutdown()
    }
}
