/*
 * Builds the SDK authentication payload from a job request, encrypts it, posts it to the
 * authentication task endpoint and routes the response. The request JSON is serialized first, then
 * encrypted on the IO dispatcher, wrapped in an encrypted_data field and sent through the
 * repository's HTTP client. The same flow collector is passed to both response handlers, so
 * whichever path runs emits the outcome to the caller's flow.
 */
package app.auth

import app.crypto.encryptJsonData
import app.result.JsonBuilder
import config.AppConfig
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import uz.myid.android.sdk.capture.model.MyIdBuildMode
import uz.myid.android.sdk.data.request.EncryptDataRequest
import uz.myid.android.sdk.data.request.JobRequest

/**
 * Posts the encrypted SDK authentication request built from [request] and hands
 * the response to the client's success and failure handlers.
 */
internal class SdkAuthRequestCollector(
    private val request: JobRequest,
    private val repository: OAuthClient,
    // Extra headers added to the request.
    private val headers: Map<String, Any?>,
) {
    /**
     * The steps run strictly in order (serialize, encrypt, build, send, dispatch), and each step
     * uses the result of the one before.
     */
    suspend fun collect(flowCollector: FlowCollector<Any?>) {
        // If building the payload throws, an empty string is encrypted and sent instead, so a
        // serialization error does not stop the request here.
        val jsonString = try {
            JsonBuilder(
                "pinfl" to request.pinfl,
                "pass_data" to request.passportData,
                "birth_date" to request.birthDate,
                "agreed_on_terms" to true,
                "client_id" to if (AppConfig.buildMode == MyIdBuildMode.DEBUG)
                    "<DEBUG_CLIENT_ID>"
                else
                    "<CLIENT_ID>",
                "sdk_hash" to request.sdkHash,
                "threshold" to request.threshold,
                "need_update" to true,
                "oauth2_id" to request.oauth2Id,
                "external_id" to request.externalId,
                "is_resident" to request.resident,
                "device" to JsonBuilder(
                    "uuid" to request.device.uuid,
                    "device" to JsonBuilder(
                        "model" to request.device.device.model,
                        "isEmulator" to request.device.device.emulator,
                        "manufacturer" to request.device.device.manufacturer,
                        "sdkVersion" to request.device.device.sdkVersion,
                    ),
                    "platform" to request.device.platform,
                    "settings" to JsonBuilder(
                        "is_root" to request.device.settings.root,
                        "has_gms" to request.device.settings.gms,
                        "is_emulator" to request.device.settings.emulator,
                        "is_bluestacks" to request.device.settings.bluestacks,
                        "ro_kernel" to request.device.settings.roKernel,
                        "ro_secure" to request.device.settings.roSecure,
                        "sim_operator_name" to request.device.settings.simOperatorName,
                        "network_operator_name" to request.device.settings.networkOperatorName,
                        "sensor_event_changed_count" to request.device.settings.sensorEventChangedCount,
                        "rc_token" to request.device.settings.rcToken,
                    ),
                ),
            ).toString()
        } catch (e: Throwable) {
            ""
        }

        // Encryption runs on Dispatchers.IO so it stays off the caller's dispatcher, and the
        // coroutine resumes with the encrypted request.
        val encryptedRequest: EncryptDataRequest = withContext(Dispatchers.IO) {
            encryptJsonData(jsonString)
        }

        val client = repository.getHttpClient()
        val builder = HttpRequestBuilder()
        // The host part comes from AppConfig.backend, which is given two host names, and the API
        // path is fixed.
        builder.url(AppConfig.backend("dev-auth.example", "auth.example") + "/api/v2/authentication/sdk-authentication-request-task")
        builder.contentType(ContentType.Application.Json)
        // Caller headers are added before Content-Language, so a Content-Language entry in the map
        // is appended to, not replaced by, the locale header.
        headers.forEach { (k, v) -> builder.header(k, v) }
        builder.header(HttpHeaders.ContentLanguage, AppConfig.localeSource.language)
        // The body holds only the encrypted data field, and a failure here also falls back to an
        // empty body.
        val body = try {
            JsonBuilder("encrypted_data" to encryptedRequest.data).toString()
        } catch (e: Throwable) {
            ""
        }
        builder.setBody(body)
        builder.method = HttpMethod.Post

        // Executes the built POST on the repository's client, and any exception thrown while
        // sending propagates out of collect.
        val httpResponse: HttpResponse = HttpStatement(builder, client).execute()

        // invokeIfSuccessful gets the response and a lambda that passes it to jobIdParser, and its
        // result goes to handleResponse, whose failure lambda hands errors to exceptionMapper with
        // the same flow collector.
        repository.handleResponse(
            repository.invokeIfSuccessful(httpResponse) { jobIdParser(repository, flowCollector, it) }
        ) { exceptionMapper(repository, flowCollector, it) }
    }
}
