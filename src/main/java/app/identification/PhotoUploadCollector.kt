/*
 * Uploads the photo on the IO dispatcher and routes the outcome back to the view model. A success
 * calls submit, which sends the job, and a failure sets identificationError rather than error in
 * the state. The file name is AppConfig.imageFileName, or the upload token when that name is
 * empty.
 */
package app.identification

import android.content.Context
import android.graphics.Bitmap
import app.auth.ImageUploadFlow
import app.auth.UploadErrorCatcher
import app.result.FlowResult
import app.result.onFailure
import app.result.onSuccess
import config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Uploads the photo as a zip locked with the request's signature; once it is stored the view model
 * sends the job for it.
 */
internal class PhotoUploadCollector(
    private val viewModel: IdentificationViewModel,
    private val context: Context,
    private val bitmap: Bitmap,
    private val token: String,
    private val signature: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Errors thrown during upload are caught above flowOn and become results through
        // UploadErrorCatcher. The signature is the view model's requestId, or null while that is
        // empty.
        flow<FlowResult> { ImageUploadFlow(viewModel.repository, context, bitmap, signature, AppConfig.imageFileName.ifEmpty { token }).upload(this) }
            .catch { UploadErrorCatcher()(this, it) }
            .flowOn(Dispatchers.IO)
            .collectLatest { result ->
                result.onSuccess { viewModel.submit() }
                    .onFailure { viewModel.updateState(identificationError = exception) }
            }
    }
}
