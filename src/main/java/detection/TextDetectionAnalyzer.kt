/*
 * Runs ML Kit text recognition on each frame and hands the recognised text, with spaces removed,
 * to reportPinfl; the driver's-licence and passport analyzers use this class unchanged.
 */
package detection

import android.content.Context
import app.camera.BaseImageAnalyzer
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition

/** Reads a document's page as text and reports the PINFL printed on it. */
open class TextDetectionAnalyzer(context: Context, private val callback: DetectionCallback) : BaseImageAnalyzer(context) {

    private val recognizer = TextRecognition.getClient()

    @Suppress("UNCHECKED_CAST")
    override fun detectImage(image: InputImage): Task<Any> = recognizer.process(image) as Task<Any>

    override fun onResult(results: Any?, imageWidth: Float, imageHeight: Float) {
        // Removing spaces joins a PINFL printed in groups, such as 3010190 1234567, into the 14
        // digits the pattern needs; after stop, results are dropped.
        if (!closed) reportPinfl((results as? Text)?.text?.replace(" ", ""), callback)
    }

    override fun onError(error: Throwable) {
        error.printStackTrace()
    }

    override fun stop() {
        closed = true
        executor.cancelled.set(true)
        recognizer.close()
    }
}
