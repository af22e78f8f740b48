/*
 * Sends the authorize-client POST with an empty body and emits its outcome into the collector.
 * oauthId goes out as the oauth2_id query parameter, authorization as the Authorization header and
 * the app language as Content-Language. OAuthClient then decides what is emitted.
 */
package app.auth

import config.AppConfig
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.flow.FlowCollector
import model.CaptchaFailure
import app.result.FlowResult
import uz.myid.android.sdk.capture.model.MyIdBuildMode

internal class AuthorizeClientFlow internal constructor(
    private val client: OAuthClient,
    private val oauthId: String,
    private val authorization: String
) {

    suspend operator fun invoke(collector: FlowCollector<FlowResult>) {
        val clientHttp = client.getHttpClient()
        val response: HttpResponse = clientHttp.post {
            // DEBUG build mode targets the development host; every other mode uses the other host,
            // and both get the same path appended.
            val endpoint = AppConfig.backend("dev.verifio.example", "verifio.example") + "/api/v1/oauth2/authorize-client"
            url(endpoint)
            parameter("oauth2_id", oauthId)
            header(HttpHeaders.Authorization, authorization)
            header(HttpHeaders.ContentLanguage, AppConfig.localeSource.language)
            setBody(EmptyContent)
        }
        // Both checks see the same response, but their ranges (200–299 and 300–599) never overlap,
        // so at most one result is emitted; statuses outside both ranges emit nothing.
        val checkedResponse = client.invokeIfSuccessful(response) { successResponse: HttpResponse ->
            client.emitResponse(collector, successResponse.bodyAsText(), successResponse)
        }
        client.handleResponse(checkedResponse) { failure: CaptchaFailure ->
            client.emitAuthResult(collector, failure)
        }
    }
}
