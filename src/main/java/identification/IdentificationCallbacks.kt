package identification

import android.content.Intent
import androidx.activity.OnBackPressedCallback
import androidx.camera.lifecycle.ProcessCameraProvider
import app.identification.IdentificationViewModel
import app.identification.RetryIdentificationLambda
import app.identification.faceImageBase64
import app.result.JsonBuilder
import config.AppConfig
import kotlinx.coroutines.CoroutineScope
import model.CodeRequest
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/**
 * Shows the view model's state on the screen: errors go to handleError, progress to the loading
 * view, and the finished code ends the screen with 100 and the result JSON (code, comparison
 * value and the face photo).
 */
class IdentificationStateCallback(
    private val viewModel: IdentificationViewModel,
    private val screen: IdentificationScreen
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.state.collect { state ->
            val error = state.error ?: state.identificationError
            when {
                error != null -> screen.handleError(error)
                state.isGetCodeDone -> {
                    val request = state.codeResponse?.request as? CodeRequest
                    AppConfig.result = JsonBuilder(
                        "code" to request?.code.orEmpty(),
                        "comparison_value" to (request?.comparisonValue ?: 0.0),
                        "face_image" to AppConfig.capturedBitmap?.let(::faceImageBase64),
                    ).toString()
                    screen.setResult(100, Intent())
                    screen.finish()
                }
                state.isLoading -> {
                    state.message?.let { screen.loadingView.setMessage(it) }
                }
            }
        }
    }
}

/** Retries identification once the view model says a restriction has run out. */
class IdentificationEventCallback(
    private val viewModel: IdentificationViewModel,
    private val screen: IdentificationScreen
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.events.collect { RetryIdentificationLambda(screen).invoke() }
    }
}

/** Keeps the camera provider on the screen and binds the use cases to it. */
class CameraProviderObserver(private val screen: IdentificationScreen) : (ProcessCameraProvider) -> Unit {
    override fun invoke(provider: ProcessCameraProvider) {
        screen.cameraProvider = provider
        screen.bindCameraUseCases()
    }
}

/** Back leaves the screen as the person's exit (102), except while a photo is being taken. */
class BackPressHandler(private val screen: IdentificationScreen) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (screen.ready) {
            screen.setResult(102, Intent())
            screen.finish()
        }
    }
}
