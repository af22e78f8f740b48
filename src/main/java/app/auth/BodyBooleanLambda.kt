/*
 * Handles a successful response in a flow of Boolean results. It reads the whole body as text and
 * has ResponseValidator turn it into a result. It then passes that result and the original
 * response to OAuthClient.emitResponse with the stored collector.
 */
package app.auth

import app.result.FlowResult
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.FlowCollector
import validation.ResponseValidator

/**
 * Emits the validated response boolean status.
 *
 * This lambda validates the response body via [ResponseValidator] and emits the result.
 *
 * @param repository The OAuthClient for emitting results
 * @param collector The flow collector
 */
internal class BodyBooleanLambda(
    private val repository: OAuthClient,
    private val collector: FlowCollector<FlowResult>,
) {
    /**
     * Emits the validated boolean response.
     *
     * @param response HTTP response from the API
     */
    suspend operator fun invoke(response: HttpResponse) {
        val bodyText = response.bodyAsText()
        // The validator's output goes to emitResponse without further checks.
        val result = ResponseValidator.validate(bodyText)
        repository.emitResponse(collector, result, response)
    }
}
