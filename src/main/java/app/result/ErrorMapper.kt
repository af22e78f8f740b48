/*
 * Builds localized MyIdException failures from throwables and from error messages, choosing the
 * text by the configured locale language.
 */
package app.result

import config.AppConfig
import uz.myid.android.sdk.capture.MyIdException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal object ErrorMapper {

    /**
     * Network-type throwables get the connection message and all others get the internal-error
     * message with the throwable's text, and both branches use code 103.
     */
    fun fromThrowable(throwable: Throwable): FlowResult {
        val pair = when {
            // The three named types are IOException subclasses, so the IOException check alone
            // decides this branch.
            throwable is SocketTimeoutException
                    || throwable is ConnectException
                    || throwable is UnknownHostException
                    || throwable is IOException -> {
                val message = connectionErrorMessage()
                message to 103
            }
            else -> {
                val message = internalErrorMessage(throwable.message)
                message to 103
            }
        }

        return Failure(MyIdException(pair.first, pair.second))
    }


    fun connectionErrorMessage(): String {
        // The text is picked by language code: en and ru have their own texts, and any other code
        // gets the third.
        return when (AppConfig.localeSource.language) {
            "en" -> "Connection error. Please try again later"
            "ru" -> "Просим проверить интернет соединение и повторить снова"
            else ->
                "Internet aloqangizni tekshiring va qaytadan urinib ko'ring"
        }
    }

    /**
     * A null throwable message leaves empty parentheses at the end of the text.
     */
    fun internalErrorMessage(throwableMessage: String?): String {
        val errorMessage = when (AppConfig.localeSource.language) {
            "en" ->
                "IdKit internal error. Call the number 00 0000000 (${throwableMessage ?: ""})"
            "ru" ->
                "Внутренняя ошибка. Обратитесь по номеру 00 0000000 (${throwableMessage ?: ""})"
            else ->
                "IdKit ichki xatolik. 00 0000000 raqam orqali bog'laning (${throwableMessage ?: ""})"
        }
        return errorMessage
    }

    /**
     * A non-blank message is used as is, a blank but non-empty one such as " " is wrapped by
     * internalErrorMessage, and a null or empty one falls to the invalid-request text. A null
     * errorCode becomes 103.
     */
    fun buildException(exceptionMessage: String?, errorCode: Int?): MyIdException {
        val message = exceptionMessage?.takeIf { it.isNotBlank() }
            ?: internalErrorMessage(exceptionMessage).takeIf { !exceptionMessage.isNullOrEmpty() }
            ?: when (AppConfig.localeSource.language) {
                "en" -> "Invalid request. Call the number 00 0000000"
                "ru" -> "В запросе не переданы необходимые параметры. Обратитесь по номер 00 0000000"
                else -> "Barcha kerakli parametrlar so'rovda yuborilmadi. 00 0000000 raqam orqali bog'laning"
            }

        return MyIdException(message, errorCode ?: 103)
    }
}
