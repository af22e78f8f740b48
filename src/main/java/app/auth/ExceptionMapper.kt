/*
 * Turns a failed status response into a MyIdException and emits it through repository.emitError.
 * Only a 429 reply is rewritten; every other status keeps the failure's own exception.
 */
package app.auth

import config.AppConfig
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.flow.FlowCollector
import model.CaptchaFailure
import org.json.JSONObject
import uz.myid.android.sdk.capture.MyIdException
import util.JsonValidator

internal suspend fun exceptionMapper(
    repository: OAuthClient,
    collector: FlowCollector<Any?>,
    captchaError: CaptchaFailure
) {
    val sdkException: MyIdException =
        if (captchaError.response.status != HttpStatusCode.TooManyRequests) {
            captchaError.exception
        } else {
            // On a 429 reply, a positive ttl replaces the body as the message, so {"ttl":30} gives
            // "30" with code 122. Otherwise the raw body text is used, and any failure gives a
            // fixed text with code 103.
            var body = captchaError.response.bodyAsText()
            try {
                // A ban reply may carry its remaining time, which then becomes the message.
                if (body.isNotEmpty() && JsonValidator.isValid(body)) {
                    val ttl = JSONObject(body).optLong("ttl", 0L)
                    if (ttl > 0L) {
                        body = ttl.toString()
                    }
                }
                forbiddenException(body, 122)
            } catch (exception: Throwable) {
                forbiddenException("Ban parse error")
            }
        }

    repository.emitError(collector, sdkException)
}

/**
 * Builds the exception with code defaulting to 103. A null or blank message is replaced by a
 * contact text chosen by locale (en, ru, or the default), followed by the original message and a
 * closing parenthesis.
 */
private fun forbiddenException(message: String?, code: Int? = null): MyIdException {
    var text = message ?: ""

    if (text.isBlank()) {
        val prefix = when (AppConfig.localeSource.language) {
            "en" -> "Acme internal error. Call the number 71 5550100 ("
            "ru" -> "Внутренняя ошибка. Обратитесь по номеру 71 5550100 ("
            else -> "Acme ichki xatolik. 71 5550100 raqam orqali bog'laning ("
        }
        text = StringBuilder(prefix).append(message ?: "").append(')').toString()
    }

    if (text.isEmpty()) {
        text = when (AppConfig.localeSource.language) {
            "en" -> "Invalid request. Call the number 71 5550100"
            "ru" -> "В запросе не переданы необходимые параметры. Обратитесь по номер 71 5550100"
            else -> "Barcha kerakli parametrlar so'rovda yuborilmadi. 71 5550100 raqam orqali bog'laning"
        }
    }

    return MyIdException(text, code ?: 103)
}
