/*
 * Turns Ktor responses into FlowResult emissions. handleResponse wraps any status from 300 to 599
 * in a CaptchaFailure and passes it to its callback. For 4xx the failure's exception comes from
 * clientErrorException, for other statuses from ErrorMapper. invokeIfSuccessful runs its callback
 * only for 2xx. emitAuthResult then emits Success for a 307 and Failure otherwise. The HttpClient
 * is built on the first getHttpClient call and reused after that.
 */
package app.auth

import config.AppConfig
import io.ktor.client.HttpClient
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.flow.FlowCollector
import model.CaptchaFailure
import model.IdentificationResponse
import org.json.JSONObject
import app.result.ErrorMapper
import app.result.Failure
import app.result.FlowResult
import app.result.Success
import util.JsonValidator
import uz.myid.android.sdk.capture.MyIdException

internal class OAuthClient {
    /**
     * lazy defers HttpClientFactory until the first getHttpClient call, and every later call
     * returns that same instance.
     */
    private val httpClient: Lazy<HttpClient> = lazy { HttpClientFactory.create() }

    fun getHttpClient() = httpClient.value

    suspend fun handleResponse(
        response: HttpResponse,
        action: suspend (CaptchaFailure) -> Unit
    ): HttpResponse {
        // Example: 200 gives null and no callback, 404 goes through clientErrorException, and 503
        // goes through ErrorMapper.
        val failure = when (response.status.value) {
            in 300..599 -> {
                val body = response.bodyAsText()
                val exception = if (response.status.value in 400..499) {
                    clientErrorException(body)
                } else {
                    ErrorMapper.buildException(body, response.status.value)
                }
                CaptchaFailure(exception, response)
            }

            else -> null
        }
        if (failure != null) {
            action(failure)
        }
        return response
    }

    suspend fun invokeIfSuccessful(
        response: HttpResponse,
        action: suspend (HttpResponse) -> Unit
    ): HttpResponse {
        // Only 2xx runs the action; 1xx and 3xx pass through untouched.
        if (response.status.value in 200..299) {
            action(response)
        }
        return response
    }

    suspend fun emitAuthResult(collector: FlowCollector<FlowResult>, failure: CaptchaFailure) {
        val response = failure.response
        // A temporary redirect is reported as a successful result
        if (response.status == HttpStatusCode.TemporaryRedirect) {
            // Only 307 takes this path; other redirects such as 302 still end in emitError.
            val body = response.bodyAsText()
            emitResponse(collector, body, response)
        } else {
            emitError(collector, failure.exception)
        }
    }

    suspend fun emitResponse(
        collector: FlowCollector<FlowResult>,
        body: Any?,
        response: HttpResponse
    ) {
        // The body stays raw text, and Success carries it with the headers and status for the
        // caller to parse.
        collector.emit(Success(IdentificationResponse(body, response.headers, response.status)))
    }

    suspend fun emitError(collector: FlowCollector<FlowResult>, exception: MyIdException) {
        collector.emit(Failure(exception))
    }

    /**
     * The message is chosen in this order: a non-empty top-level error string, then the first
     * detail item's msg, then the raw body. A non-JSON body is used as is. Example:
     * {"error":"x","detail":[{"msg":"y"}]} yields x, and {"detail":[{"msg":"y"}]} yields y.
     */
    private fun clientErrorException(body: String?): MyIdException {
        val exception = try {
            var messageFromServer = body
            if (!body.isNullOrEmpty() && JsonValidator.isValid(body)) {
                val jsonObject = JSONObject(body)

                val detailArray = jsonObject.optJSONArray("detail")
                val topLevelError = jsonObject.optString("error", "")
                val detailMessages = mutableListOf<String>()

                if (detailArray != null) {
                    for (i in 0..detailArray.length()) {
                        val errorItem = detailArray.optJSONObject(i)
                        val msg = errorItem?.optString("msg", "") ?: ""
                        detailMessages.add(msg)
                    }
                }

                messageFromServer = when {
                    topLevelError.isNotEmpty() -> topLevelError
                    // Only the first detail item counts: if its msg is empty, the raw body wins
                    // even when later items have one.
                    detailMessages.firstOrNull()?.isNotEmpty() == true -> detailMessages.first()
                    else -> body
                }
            }

            MyIdException(
                messageFromServer.orEmpty().ifBlank {
                    when (AppConfig.localeSource.language) {
                        "en" -> "Verifio internal error. Call the number 71 5550100 (${messageFromServer.orEmpty()})"
                        "ru" -> "Внутренняя ошибка. Обратитесь по номеру 71 5550100 (${messageFromServer.orEmpty()})"
                        else -> "Verifio ichki xatolik. 71 5550100 raqam orqali bog'laning (${messageFromServer.orEmpty()})"
                    }
                }.ifEmpty { 
                    when (AppConfig.localeSource.language) {
                        "en" -> "Invalid request. Call the number 71 5550100"
                        "ru" -> "В запросе не переданы необходимые параметры. Обратитесь по номер 71 5550100"
                        else -> "Barcha kerakli parametrlar so'rovda yuborilmadi. 71 5550100 raqam orqali bog'laning"
                    }
                },
                103
            )
        } catch (e: Throwable) {
            // Any throw during parsing or message building yields the fixed Parse error message
            // with the same code 103.
            MyIdException(
                "Parse error",
                103
            )
        }
        return exception
    }
}
