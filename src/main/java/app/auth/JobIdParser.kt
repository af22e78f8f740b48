/*
 * Extracts job_id from the response body and forwards it, together with the response itself, to
 * repository.emitResponse.
 */
package app.auth

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONException
import org.json.JSONObject
import util.JsonValidator

// Reads the job id from the response body; null when it is missing or unreadable.
internal suspend fun jobIdParser(
    repository: OAuthClient,
    collector: FlowCollector<Any?>,
    httpResponse: HttpResponse
) {
    val jobId: String? = httpResponse.bodyAsText().let {
        try {
            // An empty body, invalid JSON, a missing or empty job_id field and a JSONException all
            // yield null; for example {"job_id":""} gives null.
            when {
                it.isEmpty() -> null

                JsonValidator.isValid(it).not() -> null

                else -> JSONObject(it).optString("job_id", "").ifEmpty { null }
            }
        } catch (exception: JSONException) {
            null
        }
    }

    repository.emitResponse(collector, jobId, httpResponse)
}
