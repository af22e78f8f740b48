/*
 * Turns a successful token response for one request id into the next view-model step. A 202
 * Accepted status calls identify again for the same request id. Otherwise, a non-empty access
 * token shows a localized in-progress state and launches AuthorizeClientRequest in the view model's
 * scope. A missing token ends in a failure state holding a MyIdException, built from the server's
 * result note and code.
 */
package app.identification

import app.result.Success
import config.AppConfig
import io.ktor.http.HttpStatusCode
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import uz.myid.android.sdk.capture.MyIdException
import uz.myid.android.sdk.data.response.AccessTokenResponse

class IdentificationResultHandler(
   private val viewModel: IdentificationViewModel,
   private val requestId: String
) : (Success) -> Unit {
   override fun invoke(res: Success) {
      // The body is read as a nullable AccessTokenResponse, so a null body gives null fields here.
      val body = res.response.body as AccessTokenResponse?
      val tokenType = body?.tokenType
      val token = body?.accessToken
      if (res.response.status == HttpStatusCode.Accepted) {
         viewModel.identify(requestId, false)
      } else {
         if (!token.isNullOrEmpty()) {
            // Joins the token type and token with one space; for example, type Bearer and token
            // abc give Bearer abc.
            val accessToken = tokenType + " " + token
            val comparison = body?.comparisonValue ?: 0.0
            viewModel.updateState(
               true,
               when (AppConfig.localeSource.language) {
                  "en" -> "Identification is in progress"
                  "uz" -> "Identifikatsiya amalga oshirilmoqda"
                  "ru" -> "Проводится идентификация"
                  else -> "Identifikatsiya amalga oshirilmoqda"
               }
            )
            // Launched in viewModelScope, so the follow-up request is cancelled when the view
            // model is cleared.
            viewModel.viewModelScope.launch(block = AuthorizeClientRequest(
               viewModel,
               accessToken,
               comparison
            ))
         } else {
            val resultNote = body?.resultNote
            val resultCode = body?.resultCode
            var message = resultNote ?: ""
            // A missing or blank note is replaced by localized internal-error text. Russian and
            // English have their own text, and every other language gets the Uzbek text.
            if (message.isBlank()) {
               message = when (AppConfig.localeSource.language) {
                  "en" -> {
                     "MyID internal error. Call the number 71 5550123 (" + (resultNote ?: "")
                  }
                  "ru" -> {
                     "Внутренняя ошибка. Обратитесь по номеру 71 5550123 (" + (resultNote
                        ?: "")
                  }
                  else -> {
                     "MyID ichki xatolik. 71 5550123 raqam orqali bog'laning (" + (resultNote
                        ?: "")
                  }
               } + ")"
            }
            if (message.isEmpty()) {
               message = when (AppConfig.localeSource.language) {
                  "en" -> {
                     "Invalid request. Call the number 71 5550123"
                  }
                  "ru" -> {
                     "В запросе не переданы необходимые параметры. Обратитесь по номер 71 5550123"
                  }
                  else -> {
                     "Barcha kerakli parametrlar so'rovda yuborilmadi. 71 5550123 raqam orqali bog'laning"
                  }
               }
            }
            // Reports failure with no status text; the exception's code falls back to 103 when the
            // response has none.
            viewModel.updateState(
               false, null, MyIdException(
                  message,
                  resultCode ?: 103
               )
            )
         }
      }
   }
}
