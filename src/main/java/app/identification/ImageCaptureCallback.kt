package app.identification

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.lifecycle.lifecycleScope
import app.camera.ImageToBitmapTask
import kotlinx.coroutines.launch
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/** Turns the identification photo into a bitmap and sends it on through reCAPTCHA; a bad frame is a blurry-image error. */
internal class ImageCaptureCallback(private val screen: IdentificationScreen) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(image: ImageProxy) {
        screen.lifecycleScope.launch {
            val bitmap = ImageToBitmapTask(screen, image).toBitmap()
            image.close()
            if (bitmap == null) screen.handleError(BlurryImageError()) else RecaptchaVerificationCoroutine(screen, bitmap).verify()
        }
    }

    override fun onError(exception: ImageCaptureException) {
        screen.handleError(BlurryImageError())
    }
}
