/*
 * Adapts a CaptchaFailure to the error path of a flow of Boolean results. It takes the exception
 * out of the failure and hands it, with the stored collector, to OAuthClient.emitError.
 */
package app.auth

import app.result.FlowResult
import kotlinx.coroutines.flow.FlowCollector
import model.CaptchaFailure

/**
 * Emits an API error derived from the supplied [CaptchaFailure].
 *
 * This lambda emits error results using the stored [OAuthClient] and [FlowCollector].
 *
 * @param repository The OAuthClient for emitting errors
 * @param collector The flow collector
 */
internal class ErrorEmitLambda(
    private val repository: OAuthClient,
    private val collector: FlowCollector<FlowResult>,
) {
    /**
     * Emits the API error for the given failure.
     *
     * @param failure The captcha failure wrapping the original exception
     */
    suspend operator fun invoke(failure: CaptchaFailure) {
        // Only the wrapped exception reaches emitError; the failure object itself goes no further.
        repository.emitError(collector, failure.exception)
    }
}
