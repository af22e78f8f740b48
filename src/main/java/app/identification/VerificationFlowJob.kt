/*
 * Builds the status flow, moves its upstream work and catch handler onto the IO dispatcher, and
 * collects results in the caller's context, passing each one to the success and failure handlers.
 */
package app.identification

import app.auth.ErrorEmitter
import app.auth.statusRequestFlow
import app.result.FlowResult
import app.result.onFailure
import app.result.onSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Waits a second unless [skipDelay] is set, then requests the status for [sessionId]
 * and hands every result to the success or failure handler.
 */
internal class VerificationFlowJob(
    private val skipDelay: Boolean,
    private val viewModel: IdentificationViewModel,
    private val sessionId: String
) {
    suspend fun run() {
        // The delay is 1000 ms; with skipDelay true, the request starts at once.
        if (!skipDelay) delay(1000)
        // collectLatest cancels handling of an earlier result when a newer one arrives.
        flow<Any?> { statusRequestFlow(sessionId, viewModel.repository) }
                    .catch { ErrorEmitter()(this, it) }
                    .flowOn(Dispatchers.IO)
                    .collectLatest { result ->
                        (result as FlowResult).onSuccess(IdentificationResultHandler(viewModel, sessionId)).onFailure(
                            ErrorMessageHandler(viewModel)
                        )
                    }
    }
}
