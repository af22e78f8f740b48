// Stand-in for ML Kit's InputImage (ML Kit is not served here); see README, Stand-ins.
// It keeps the frame as a luma plane plus the chroma planes that the face stand-in reads.
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import android.graphics.Color
import android.media.Image

class InputImage private constructor(
    val width: Int,
    val height: Int,
    val rotationDegrees: Int,
    /** Per pixel: luma, blue-difference and red-difference chroma, each 0..255. */
    val y: IntArray,
    val cb: IntArray,
    val cr: IntArray,
) {
    companion object {
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            val w = image.width
            val h = image.height
            val (yp, up, vp) = image.planes
            val y = IntArray(w * h)
            val cb = IntArray(w * h)
            val cr = IntArray(w * h)
            for (row in 0 until h) for (col in 0 until w) {
                val i = row * w + col
                y[i] = yp.buffer.get(row * yp.rowStride + col * yp.pixelStride).toInt() and 0xFF
                val c = (row / 2) * up.rowStride + (col / 2) * up.pixelStride
                cb[i] = up.buffer.get(c).toInt() and 0xFF
                cr[i] = vp.buffer.get((row / 2) * vp.rowStride + (col / 2) * vp.pixelStride).toInt() and 0xFF
            }
            return InputImage(w, h, rotationDegrees, y, cb, cr)
        }

        /**
         * rotationDegrees is kept without a check and never turns the pixels, whereas ML Kit
         * throws IllegalArgumentException for anything but 0, 90, 180 or 270 and uses the rotation
         * to read the frame upright.
         */
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage {
            val w = bitmap.width
            val h = bitmap.height
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            val y = IntArray(w * h)
            val cb = IntArray(w * h)
            val cr = IntArray(w * h)
            pixels.forEachIndexed { i, p ->
                val r = Color.red(p); val g = Color.green(p); val b = Color.blue(p)
                y[i] = (0.299 * r + 0.587 * g + 0.114 * b).toInt()
                cb[i] = (128 - 0.168736 * r - 0.331264 * g + 0.5 * b).toInt()
                cr[i] = (128 + 0.5 * r - 0.418688 * g - 0.081312 * b).toInt()
            }
            return InputImage(w, h, rotationDegrees, y, cb, cr)
        }
    }
}
