/*
 * Sends a client id to the mobile settings endpoint and turns the reply into a Boolean result on
 * the stored collector. It builds a POST request by hand and runs it on the OAuthClient's
 * httpClient. The response then goes through invokeIfSuccessful with BodyBooleanLambda and through
 * handleResponse with ErrorEmitLambda. The host is the dev one only when AppConfig.buildMode is
 * DEBUG.
 */
package app.auth

import app.result.FlowResult
import config.AppConfig
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.flow.FlowCollector
import app.result.JsonBuilder
import uz.myid.android.sdk.capture.model.MyIdBuildMode
import uz.myid.android.sdk.data.request.ForceReCaptchaRequest

/**
 * Lambda for the mobile settings API call that sends the client id.
 *
 * The host is chosen from the configured build mode.
 */
internal class ForceReCaptchaLambda(
    private val clientId: String,
    private val repository: OAuthClient,
    private val collector: FlowCollector<FlowResult>,
) {
    /**
     * Executes the settings request and passes the response to the success and error handlers.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend operator fun invoke() {
        with(repository) {
            val client = getHttpClient()
            val requestBuilder =
                HttpRequestBuilder().apply {
                    // Every build mode other than DEBUG goes to the non-dev host.
                    val domain = AppConfig.backend("dev.verify-service.example", "verify-service.example")
                    val urlString = "$domain/api/v1/mobile/settings"
                    url(urlString)
                    contentType(ContentType.Application.Json)
                    // The Content-Language header carries the language of the configured locale
                    // source.
                    header(HttpHeaders.ContentLanguage, AppConfig.localeSource.language)
                    val request = ForceReCaptchaRequest(clientId)
                    // A body that cannot be built is sent as an empty string
                    val body =
                        try {
                            // The body holds a single pair keyed client_id, whose value comes from
                            // the request object.
                            JsonBuilder("client_id" to request.clientId).toString()
                        } catch (e: Throwable) {
                            ""
                        }
                    setBody(body)
                    method = HttpMethod.Post
                }
            // HttpStatement pairs the built request with the client, and execute sends it and
            // suspends until the response arrives.
            val httpStatement = HttpStatement(requestBuilder, client)
            val response = httpStatement.execute()
            // invokeIfSuccessful is given the response and BodyBooleanLambda; whatever it returns
            // then goes to handleResponse together with ErrorEmitLambda as the failure handler.
            val checkedResponse = invokeIfSuccessful(response, BodyBooleanLambda(this, collector)::invoke)
            handleResponse(checkedResponse, ErrorEmitLambda(this, collector)::invoke)
        }
    }
}
