package app.identification

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.lifecycle.lifecycleScope
import app.camera.ImageToBitmapTask
import com.google.android.recaptcha.Recaptcha
import config.AppConfig
import kotlinx.coroutines.launch
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/**
 * Turns the identification photo into a bitmap and sends it on, through reCAPTCHA when the settings
 * ask for it; a bad frame is a blurry-image error.
 */
internal class ImageCaptureCallback(private val screen: IdentificationScreen) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(image: ImageProxy) {
        screen.lifecycleScope.launch {
            val bitmap = ImageToBitmapTask(screen, image).toBitmap()
            image.close()
            if (bitmap == null) return@launch screen.handleError(BlurryImageError())
            // The settings name no site key, so the client id stands for it.
            if (screen.viewModel.forceRecaptcha && screen.recaptchaClient == null) {
                screen.recaptchaClient = Recaptcha.getClient(screen.application, AppConfig.clientId).getOrNull()
            }
            if (screen.recaptchaClient != null) {
                RecaptchaVerificationCoroutine(screen, bitmap).verify()
            } else {
                AppConfig.capturedBitmap = bitmap
                screen.viewModel.onEvent(SetBase64Action(screen, bitmap, screen.sensorEventChangedCount, null))
            }
        }
    }

    override fun onError(exception: ImageCaptureException) {
        screen.handleError(BlurryImageError())
    }
}
