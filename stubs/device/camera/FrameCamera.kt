// Stand-in for the camera device (Robolectric has no camera for CameraX to bind); see README,
// Stand-ins. It hands a screen the frames that its camera would: each shown bitmap goes to the
// analyzer that the screen has bound (face or document; none before the camera provider has come)
// as a YUV frame, and once a face screen has asked for a photo, the next one is its captured JPEG
// picture, delivered to the screen's capture callback.
package device.camera

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import app.camera.BaseImageAnalyzer
import app.identification.ImageCaptureCallback
import app.identification.PictureCaptureCallback
import com.google.mlkit.vision.common.InputImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class FrameCamera private constructor(
    private val analyzer: () -> BaseImageAnalyzer?,
    private val photoAsked: () -> Boolean,
    private val capture: ImageCapture.OnImageCapturedCallback?,
) {
    private var captured = false

    /** One camera frame showing [frame]. */
    fun show(frame: Bitmap) {
        if (photoAsked() && !captured) {
            captured = true
            capture?.onCaptureSuccess(Frame(frame, jpeg = true))
        } else if (!photoAsked()) {
            analyzer()?.analyze(Frame(frame, jpeg = false))
        }
    }

    companion object {
        fun of(screen: IdentificationScreen) = FrameCamera({ screen.faceAnalyzer }, { screen.capturing }, ImageCaptureCallback(screen))

        fun of(screen: FaceDetectionScreen) = FrameCamera({ screen.faceAnalyzer }, { screen.isCapturing }, PictureCaptureCallback(screen))

        fun of(screen: DocumentDetectionScreen) = FrameCamera({ screen.analyzer }, { false }, null)
    }

    private class Plane(private val bytes: ByteArray, private val row: Int) : Image.Plane() {
        override fun getRowStride() = row
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
    }

    /** A frame as CameraX hands it on: YUV_420_888 planes for analysis, one JPEG plane for a photo. */
    private class Frame(bitmap: Bitmap, jpeg: Boolean) : ImageProxy {
        private val w = bitmap.width
        private val h = bitmap.height
        private val planes: Array<Image.Plane> = if (jpeg) {
            arrayOf(Plane(ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray(), 0))
        } else {
            // InputImage converts the pixels; the chroma planes keep every second row and column.
            val yuv = InputImage.fromBitmap(bitmap, 0)
            fun half(plane: IntArray) = ByteArray((w / 2) * (h / 2)) { plane[(it / (w / 2)) * 2 * w + (it % (w / 2)) * 2].toByte() }
            arrayOf(Plane(ByteArray(w * h) { yuv.y[it].toByte() }, w), Plane(half(yuv.cb), w / 2), Plane(half(yuv.cr), w / 2))
        }
        private val format = if (jpeg) ImageFormat.JPEG else ImageFormat.YUV_420_888
        private val media = object : Image() {
            override fun getFormat() = this@Frame.format
            override fun getWidth() = w
            override fun getHeight() = h
            override fun getTimestamp() = System.nanoTime()
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = this@Frame.planes
            override fun close() = Unit
        }
        private var crop = Rect(0, 0, w, h)

        override fun close() = Unit
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, w, h) }
        override fun getFormat() = format
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = planes.map { plane ->
            object : ImageProxy.PlaneProxy {
                override fun getRowStride() = plane.rowStride
                override fun getPixelStride() = plane.pixelStride
                override fun getBuffer(): ByteBuffer = plane.buffer
            }
        }.toTypedArray()
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = media.timestamp
            override fun getRotationDegrees() = 0
            override fun populateExifData(builder: ExifData.Builder) = Unit
        }
        override fun getImage(): Image = media
    }
}
