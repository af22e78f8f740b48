package app.identification

import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.lifecycle.lifecycleScope
import app.camera.ImageToBitmapTask
import app.result.JsonBuilder
import config.AppConfig
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.launch
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

/**
 * Ends face capture: the photo goes to AppConfig as a bitmap and, Base64-encoded, as face_image in
 * the result JSON, and the screen closes with 100. A frame that can't be read shows the advice panel.
 */
internal class PictureCaptureCallback(private val screen: FaceDetectionScreen) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(image: ImageProxy) {
        screen.lifecycleScope.launch {
            val bitmap = ImageToBitmapTask(screen, image).toBitmap()
            image.close()
            if (bitmap == null) {
                FaceDetectionScreen.showAdvice(screen)
                return@launch
            }
            AppConfig.capturedBitmap = bitmap
            AppConfig.result = JsonBuilder("face_image" to faceImageBase64(bitmap)).toString()
            screen.setResult(100, Intent())
            screen.finish()
        }
    }

    override fun onError(exception: ImageCaptureException) {
        FaceDetectionScreen.showAdvice(screen)
    }
}

/** The face photo as the result JSON carries it: encoded in the configured format, then Base64. */
fun faceImageBase64(bitmap: Bitmap): String =
    Base64.encodeToString(
        ByteArrayOutputStream().also { bitmap.compress(AppConfig.compressFormat(), 90, it) }.toByteArray(),
        Base64.NO_WRAP
    )
