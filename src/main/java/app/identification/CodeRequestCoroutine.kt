/*
 * Turns one FlowResult of the code request into view model state. On success it reads the code
 * query parameter from the response's location header. It publishes that code as a finished code
 * response, together with the comparison value given at construction and the raw headers and body.
 * Failures, and any throw while parsing, become error state.
 */
package app.identification

import android.net.Uri
import app.result.FlowResult
import app.result.onFailure
import app.result.onSuccess
import config.AppConfig
import model.CodeRequest
import model.IdentificationResponse
import uz.myid.android.sdk.capture.MyIdException

class CodeRequestCoroutine(
    private val viewModel: IdentificationViewModel,
    private val comparisonValue: Double
) {
    fun execute(result: FlowResult) {
        result.onSuccess {
            try {
                // A location whose query is code=X1&state=s yields X1; one with no or an empty code
                // parameter throws, and is reported below as the empty code.
                val code = Uri.parse(response.headers["location"])
                    .getQueryParameter("code")?.ifEmpty { null } ?: error("Code is empty")

                viewModel.updateState(
                    isGetCodeDone = true,
                    codeResponse = IdentificationResponse(
                        request = CodeRequest(
                            code = code,
                            comparisonValue = comparisonValue
                        ),
                        headers = response.headers,
                        body = response.body
                    )
                )
            } catch (throwable: Throwable) {
                // A throw while reading the location header or a missing code lands here and is
                // reported through updateState as a MyIdException with code 103.
                var message = "Code is empty"
                // A blank text is replaced by a localized internal error message
                if ("Code is empty".isBlank()) {
                    val lang = AppConfig.localeSource.language
                    val prefix = when {
                        lang.equals("en") -> "Acme internal error. Call the number 71 5550100 ("
                        lang.equals("ru") -> "Внутренняя ошибка. Обратитесь по номеру 71 5550100 ("
                        else -> "Acme ichki xatolik. 71 5550100 raqam orqali bog'laning ("
                    }
                    message = prefix + "Code is empty)"
                }
                if (message.isEmpty()) {
                    val lang = AppConfig.localeSource.language
                    message = when {
                        lang.equals("en") -> "Invalid request. Call the number 71 5550100"
                        lang.equals("ru") -> "В запросе не переданы необходимые параметры. Обратитесь по номер 71 5550100"
                        else -> "Barcha kerakli parametrlar so'rovda yuborilmadi. 71 5550100 raqam orqali bog'laning"
                    }
                }
                viewModel.updateState(
                    error = MyIdException(message, 103)
                )
            }
        }.onFailure {
            // A failed result forwards its exception to the view model as is.
            viewModel.updateState(
                error = exception
            )
        }
    }
}
