/*
 * Turns a camera frame into a resized Bitmap in stages. The frame is decoded and rotated, then
 * re-encoded, and written to app storage under a generated name kept in AppConfig. That file is
 * then resized on the IO dispatcher, and the resized file is decoded. Any exception along the way
 * yields null.
 */
package app.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.camera.core.ImageProxy
import config.AppConfig
import app.storage.saveResized
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageToBitmapTask(private val context: Context, private val imageProxy: ImageProxy) {
    /**
     * Converts the frame of [imageProxy] to a rotated Bitmap, saves it to the files directory
     * and decodes a resized copy of the saved file.
     * @return Bitmap, or null on failure
     */
    suspend fun toBitmap(): Bitmap? = try {
        // A missing media image or a failed conversion ends the chain with null before anything is
        // written.
        imageProxy.image?.let { image -> with(ImageUtils) { image.toBitmap(imageProxy) } }?.let { bitmap ->
            AppConfig.imageFileName =
                    ImageUtils.saveImageBytes(
                            context,
                            ByteArrayOutputStream().let { stream ->
                                try {
                                    // Quality 100 is the highest value compress accepts.
                                    bitmap.compress(AppConfig.compressFormat(), 100, stream)
                                    stream.toByteArray()
                                } finally {
                                    try {
                                        stream.close()
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                    )
            val size = AppConfig.previewSize(context)
            // Reads back the name stored just above, so it must follow the save. A failed write
            // throws before the name is set.
            val file = File(context.filesDir, AppConfig.imageFileName)
            withContext(Dispatchers.IO) {
                context.saveResized(file, ResizeLambda(size))
            }.let { resized ->
                BitmapFactory.decodeFile(resized.absolutePath)
            }
        }
    } catch (e: Throwable) {
        // Catching Throwable also turns coroutine cancellation raised inside withContext into
        // null.
        null
    }
}
