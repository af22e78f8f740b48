package app.auth

import app.result.FlowResult
import config.AppConfig
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.flow.FlowCollector
import model.CaptchaFailure
import uz.myid.android.sdk.capture.model.MyIdBuildMode

/**
 * Asks for an OAuth identifier for the client. The backend answers with a redirect whose location
 * carries oauth2_id; OAuthClient turns that 307 into a Success and anything else into a Failure.
 */
internal class CodeFlow(private val clientId: String, private val client: OAuthClient) {
    suspend operator fun invoke(collector: FlowCollector<FlowResult>) {
        val response: HttpResponse = client.getHttpClient().post {
            url(AppConfig.backend("dev.verifio.example", "verifio.example") + "/api/v1/oauth2/authorize")
            parameter("client_id", clientId)
            header(HttpHeaders.ContentLanguage, AppConfig.localeSource.language)
        }
        val checked = client.invokeIfSuccessful(response) { client.emitResponse(collector, it.bodyAsText(), it) }
        client.handleResponse(checked) { failure: CaptchaFailure -> client.emitAuthResult(collector, failure) }
    }
}
