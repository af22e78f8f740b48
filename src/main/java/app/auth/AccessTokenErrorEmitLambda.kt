/*
 * Does the same work as ErrorEmitLambda but for flows of AccessTokenResponse results. It takes the
 * exception out of a CaptchaFailure and passes it, with the stored collector, to
 * OAuthClient.emitError.
 */
package app.auth

import app.result.FlowResult
import kotlinx.coroutines.flow.FlowCollector
import model.CaptchaFailure
import uz.myid.android.sdk.data.response.AccessTokenResponse

/**
 * Emits an API error derived from the supplied [CaptchaFailure].
 *
 * This lambda emits error results using the stored [OAuthClient] and [FlowCollector].
 *
 * @param repository The OAuthClient for emitting errors
 * @param collector The flow collector
 */
internal class AccessTokenErrorEmitLambda(
    private val repository: OAuthClient,
    private val collector: FlowCollector<FlowResult>,
) {
    /**
     * Emits the API error for the given failure.
     *
     * @param failure The captcha failure wrapping the original exception
     */
    suspend operator fun invoke(failure: CaptchaFailure) {
        // The same emitError method is called here with a collector of a different Result type
        // than in ErrorEmitLambda.
        repository.emitError(collector, failure.exception)
    }
}
