/*
 * Handles a successful token response. It reads the body as text, parses it into an
 * AccessTokenResponse or null, and passes the result and the original response to
 * OAuthClient.emitResponse. Parsing rejects null or empty text, then requires JsonValidator to
 * accept it, then reads each field with org.json's opt methods, which fall back to defaults for
 * missing keys. A JSONException during parsing yields null instead of propagating.
 */
package app.auth

import app.result.FlowResult
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONException
import org.json.JSONObject
import uz.myid.android.sdk.data.response.AccessTokenResponse
import util.JsonValidator

/**
 * Parses a JSON response into an [AccessTokenResponse].
 *
 * Returns null if the body is empty, fails validation or is malformed JSON.
 *
 * @param repository The OAuthClient for emitting results
 * @param collector The flow collector
 */
internal class AccessTokenParseLambda(
    private val repository: OAuthClient,
    private val collector: FlowCollector<FlowResult>,
) {
    /**
     * Parses the JSON response into an [AccessTokenResponse] data class.
     *
     * @param response HTTP response from the API
     */
    suspend operator fun invoke(response: HttpResponse) {
        val bodyText = response.bodyAsText()
        // A null from parse is still emitted, so emitResponse receives null data alongside the
        // response.
        val data = parse(bodyText)
        repository.emitResponse(collector, data, response)
    }

    /**
     * Parses a JSON string into an [AccessTokenResponse] data class.
     *
     * This is a pure function that:
     * 1. Validates the JSON string using [JsonValidator.isValid]
     * 2. Parses the JSON using [org.json.JSONObject]
     * 3. Extracts all relevant fields using optString/optDouble/optInt
     * 4. Maps field names from snake_case to camelCase
     * 5. Turns empty strings and a result code of -1 into null
     *
     * @param jsonString The JSON string to parse
     * @return An [AccessTokenResponse] or null if parsing fails
     */
    private fun parse(jsonString: String?): AccessTokenResponse? =
        if (jsonString.isNullOrEmpty()) {
            null
        } else {
            try {
                // Text that JsonValidator rejects yields null without a JSONObject ever being
                // built.
                if (JsonValidator.isValid(jsonString)) {
                    val jsonObject = JSONObject(jsonString)

                    // Empty strings and the -1 result code become null
                    val accessToken = jsonObject.optString("access_token", "").takeIf { it.isNotEmpty() }
                    val tokenType = jsonObject.optString("token_type", "").takeIf { it.isNotEmpty() }
                    // A missing or non-numeric comparison_value becomes 0.0 and is kept rather
                    // than nulled, so it cannot be told apart from a real zero.
                    val comparisonValue = jsonObject.optDouble("comparison_value", 0.0)
                    val resultNote = jsonObject.optString("result_note", "").takeIf { it.isNotEmpty() }
                    val resultCode = jsonObject.optInt("result_code", -1)
                    // For example, a result_code of -1 and a body with no result_code both give a
                    // null resultCode, while 0 stays 0.
                    val resultCodeNullable = if (resultCode == -1) null else resultCode
                    // A valid object with none of the expected keys still yields a response whose
                    // fields are all null except comparisonValue, which is 0.0.
                    AccessTokenResponse(
                        accessToken = accessToken,
                        tokenType = tokenType,
                        comparisonValue = comparisonValue,
                        resultNote = resultNote,
                        resultCode = resultCodeNullable
                    )
                } else {
                    null
                }
            } catch (e: JSONException) {
                // Malformed JSON yields no response
                null
            }
        }
}
