/*
 * Handles the submit result: success launches a photo upload collector in the view model scope, so
 * the upload outlives this call; failure records the exception in the state.
 */
package app.identification

import android.content.Context
import android.graphics.Bitmap

import androidx.lifecycle.viewModelScope

import app.result.FlowResult
import app.result.onFailure
import app.result.onSuccess

import kotlinx.coroutines.launch

/**
 * On success starts the photo upload with the returned token and the request signature,
 * on failure stores the error in the view model state.
 */
internal class ImageUploadCoroutine(
    private val viewModel: IdentificationViewModel,
    private val context: Context,
    private val bitmap: Bitmap,
    private val headers: Map<String, String>
) {
    suspend fun upload(event: FlowResult) {
        event.onSuccess {
            // The token comes from the success response, and a missing X-Signature header gives
            // null for the signature.
            viewModel.viewModelScope.launch(
                block = PhotoUploadCollector(viewModel, context, bitmap, (response.body as IdentificationViewModel.SubmitIdentificationResult).token, headers["X-Signature"])
            )
        }.onFailure {
            viewModel.updateState(identificationError = exception)
        }
    }
}
