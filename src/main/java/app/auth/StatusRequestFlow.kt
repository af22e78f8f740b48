/*
 * Builds and sends the status request for a token. The token's job id is wrapped in JSON and
 * turned into an encrypted payload on the IO dispatcher. That payload is posted as JSON to a host
 * chosen by build mode. The response is then passed to OAuthClient.invokeIfSuccessful and
 * OAuthClient.handleResponse, with AccessTokenParseLambda and exceptionMapper bound as callbacks.
 */
package app.auth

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
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import model.CaptchaFailure
import app.crypto.encryptJsonData
import uz.myid.android.sdk.capture.model.MyIdBuildMode
import uz.myid.android.sdk.data.request.AccessTokenRequest
import uz.myid.android.sdk.data.request.EncryptDataRequest

/**
 * Posts the encrypted job id to the authentication status endpoint and hands
 * the response to the success and error handlers in turn.
 */
internal suspend fun FlowCollector<Any?>.statusRequestFlow(token: String, repository: OAuthClient) {
    val accessTokenRequest = AccessTokenRequest(token)
    // A missing job id is sent as an empty string, and any failure while building the JSON leaves
    // an empty payload instead of aborting the request.
    val jsonString = try {
        JsonBuilder("job_id" to (accessTokenRequest.jobId ?: "")).toString()
    } catch (e: Throwable) {
        ""
    }
    // encryptJsonData runs on the IO dispatcher, and its data field later becomes the encrypted_data
    // value of the body.
    val encryptedData: EncryptDataRequest = withContext(Dispatchers.IO) {
        encryptJsonData(jsonString)
    }

    val httpClient = repository.getHttpClient()
    val builder = HttpRequestBuilder()
    // DEBUG build mode targets the dev host, and every other mode uses the other host.
    val host = AppConfig.backend("dev.auth.example", "auth.example")
    builder.url("$host/api/v1/authentication/sdk-authentication-request-status")
    builder.contentType(ContentType.Application.Json)
    builder.header(HttpHeaders.ContentLanguage, AppConfig.localeSource.language)
    val body = try {
        JsonBuilder("encrypted_data" to encryptedData.data).toString()
    } catch (e: Throwable) {
        ""
    }
    builder.setBody(body)
    builder.method = HttpMethod.Post

    val response = HttpStatement(builder, httpClient).execute()
    // Both callbacks capture this collector, so parsed access tokens and mapped errors are emitted into
    // the flow that called this function.
    val checkedResponse = repository.invokeIfSuccessful(
        response, parseResponseLambda(repository, collector = this))
    repository.handleResponse(
        checkedResponse, handleErrorLambda(repository, collector = this))
}

private fun parseResponseLambda(
    repository: OAuthClient,
    collector: FlowCollector<Any?>
): suspend (HttpResponse) -> Unit = { response -> AccessTokenParseLambda(repository, collector)(response) }

private fun handleErrorLambda(
    repository: OAuthClient,
    collector: FlowCollector<Any?>
): suspend (CaptchaFailure) -> Unit = { captchaError -> exceptionMapper(repository, collector, captchaError) }
