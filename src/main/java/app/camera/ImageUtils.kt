/*
 * Holds two image steps used by the capture path. One decodes a frame's first plane into an
 * upright Bitmap. The other writes encoded bytes to a private file with a timestamped name. The
 * decode returns null on failure, while the save prints the error and throws it on.
 */
package app.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.Image
import androidx.camera.core.ImageProxy
import config.AppConfig

object ImageUtils {

    /**
     * Save encoded image bytes to a new file in the application's "files" directory.
     * @param bytes The image encoded in the configured compress format.
     * @return name of the saved file as a [String]
     */
    fun saveImageBytes(context: Context, bytes: ByteArray): String = StringBuilder("IMG_").apply {
        // Gives names like IMG_<millis>.jpg. Two saves in the same millisecond get the same name,
        // and MODE_PRIVATE makes the second overwrite the first.
        append(System.currentTimeMillis())
        append('.')
        append(
                AppConfig.compressFormat().let { format ->
                    when (format) {
                        // Only PNG gets its own extension; every other format is labelled jpg.
                        Bitmap.CompressFormat.PNG -> "png"
                        else -> "jpg"
                    }
                }
        )
    }.toString().also { filename ->
        try {
            context.openFileOutput(filename, Context.MODE_PRIVATE).use {
                it.write(bytes)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Converts an [Image] representing an analyzer frame to a [Bitmap] for later transformation.
     * @receiver The image.
     * @param imageProxy Supplies the rotation applied to the Bitmap.
     * @return the image as a [Bitmap], or null on failure
     */
    fun Image.toBitmap(imageProxy: ImageProxy): Bitmap? = try {
        // Only plane 0 is read, so decoding succeeds only when that plane holds a complete
        // compressed image such as JPEG. Otherwise BitmapFactory yields null.
        planes[0].buffer.run {
            rewind() // read the buffer from its start
            // The array is sized by capacity and filled after the rewind, so the whole buffer is
            // copied.
            ByteArray(capacity()).let { byteArray ->
                get(byteArray)
                try {
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)?.let { bitmap ->
                        try {
                            // Rotating by the frame's rotationDegrees makes the Bitmap upright.
                            // createBitmap can return the source itself, for example at 0 degrees,
                            // so the source is recycled only when a new Bitmap was made.
                            Matrix().also { matrix ->
                                matrix.postRotate(
                                        imageProxy.imageInfo.rotationDegrees.toFloat()
                                )
                            }.let { matrix ->
                                Bitmap.createBitmap(
                                        bitmap,
                                        0,
                                        0,
                                        bitmap.width,
                                        bitmap.height,
                                        matrix,
                                        true
                                )
                            }.also { rotated ->
                                if (rotated != bitmap) bitmap.recycle()
                            }
                        } catch (e: Throwable) {
                            null
                        }
                    }
                } catch (e: Throwable) {
                    null
                }
            }
        }
    } catch (e: Throwable) {
        null
    }
}
