/*
 * Requests an OAuth identifier, then uploads the captured photo through the view model. execute
 * runs CodeFlow with the configured client id and the view model's repository. On each successful
 * result it reads oauth2_id from the response's location header into requestId, then calls
 * sendPhoto. Failures, and any throw while parsing or sending, reach the view model through
 * updateState as an error.
 */
package app.identification

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.auth.CodeFlow
import app.result.FlowResult
import app.auth.UploadErrorCatcher
import app.result.onFailure
import app.result.onSuccess
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import uz.myid.android.sdk.capture.MyIdException

class OAuthRequestCoroutine(
    private val presenter: IdentificationViewModel,
    private val context: Context,
    private val bitmap: Bitmap,
    private val requestType: Int,
    private val token: String
) {
    suspend fun execute() {
        // flowOn moves CodeFlow and the catch stage onto the IO dispatcher while collection stays
        // in the caller's context; collectLatest cancels a still-running block for an older result
        // when a newer one arrives.
        flow<FlowResult> {
            CodeFlow(
                AppConfig.clientId,
                presenter.repository
            )(this)
        }.catch { UploadErrorCatcher()(this, it) }
            .flowOn(Dispatchers.IO)
            .collectLatest { result ->
                result.onSuccess {
                    try {
                        // A location whose query holds oauth2_id=abc sets requestId to abc; with
                        // no or an empty such parameter it throws, and sendPhoto does not run.
                        presenter.requestId = Uri.parse(response.headers["location"])
                            .getQueryParameter("oauth2_id")?.ifEmpty { null } ?: error("OAuth ID is empty")

                        presenter.sendPhoto(
                            context = context,
                            bitmap = bitmap,
                            requestType = requestType,
                            token = token
                        )
                    } catch (throwable: Throwable) {
                        // Any throwable from parsing the header or from sendPhoto ends here and is
                        // reported as a MyIdException with code 103 carrying the text built below.
                        var message = "OAuth ID is empty"
                        // A blank text is replaced by a localized internal error message
                        if ("OAuth ID is empty".isBlank()) {
                            val lang = AppConfig.localeSource.language
                            val prefix = when {
                                lang.equals("en") -> "Acme internal error. Call the number 71 5550100 ("
                                lang.equals("ru") -> "Внутренняя ошибка. Обратитесь по номеру 71 5550100 ("
                                else -> "Acme ichki xatolik. 71 5550100 raqam orqali bog'laning ("
                            }
                            message = prefix + "OAuth ID is empty)"
                        }
                        if (message.isEmpty()) {
                            val lang = AppConfig.localeSource.language
                            message = when {
                                lang.equals("en") -> "Invalid request. Call the number 71 5550100"
                                lang.equals("ru") -> "В запросе не переданы необходимые параметры. Обратитесь по номер 71 5550100"
                                else -> "Barcha kerakli parametrlar so'rovda yuborilmadi. 71 5550100 raqam orqali bog'laning"
                            }
                        }
                        presenter.updateState(
                            error = MyIdException(message, 103)
                        )
                    }
                }.onFailure {
                    // A failed result passes its exception to the view model unchanged.
                    presenter.updateState(
                        error = exception
                    )
                }
            }
    }
}
