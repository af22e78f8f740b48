/*
 * Runs only when the screen has a reCAPTCHA client; an error result ends the screen with its
 * message, while a token stores the bitmap, deletes the stored photo file and passes the bitmap,
 * sensor state and token to the view model.
 */
package app.identification

import android.graphics.Bitmap

import com.google.android.recaptcha.RecaptchaAction

import config.AppConfig

import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/**
 * Runs the reCAPTCHA login check and, with the received token, submits the captured photo.
 */
internal class RecaptchaVerificationCoroutine(
    private val screen: IdentificationScreen,
    private val bitmap: Bitmap
) {
    suspend fun verify() {
        screen.recaptchaClient?.execute(RecaptchaAction.LOGIN)?.let { result ->
            result.exceptionOrNull()?.let {
                screen.finishWithMessage(it.message.orEmpty())
                return
            }

            result.getOrNull()?.let {
                AppConfig.capturedBitmap = bitmap
                try {
                    // A failed deletion is only printed, so the submit still goes ahead.
                    screen.deleteFile(AppConfig.imageFileName)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                screen.viewModel.onEvent(SetBase64Action(screen, bitmap, screen.sensorEventChangedCount, it))
            }
        }
    }
}
