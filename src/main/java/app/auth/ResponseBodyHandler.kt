/*
 * Turns an HTTP response into repository output by reading the body as text and then passing both
 * the text and the response object to emitResponse.
 */
package app.auth

import app.result.FlowResult
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reads the response body once and delegates downstream to [AuthRepository.emitResponse].
 */
internal class ResponseBodyHandler(
    private val uploader: AuthRepository,
    private val responseCollector: FlowCollector<FlowResult>
) {
    suspend operator fun invoke(resp: HttpResponse) {
        // bodyAsText suspends until the whole body has been read, so emitResponse receives the
        // complete string.
        uploader.emitResponse(
            collector = responseCollector,
            body = resp.bodyAsText(),
            response = resp
        )
    }
}
