/*
 * Validates the passport-or-PINFL field when its focus changes. It reads the current value from
 * the view model state, picks the first matching error in a fixed order, localizes it by the
 * configured language, and writes it to the error label, which is shown only after focus has left
 * the field.
 */
package app.auth.ui

import android.text.TextUtils
import config.AppConfig
import uz.myid.android.sdk.core.util.PassportHelper
import uz.myid.android.sdk.presentation.auth.AuthScreen
import util.ViewHelper

internal class PassportFieldValidator(private val auth: AuthScreen) : (Boolean) -> Unit {

    override fun invoke(hasFocus: Boolean) {

        val notHasFocus = !hasFocus

        val field = auth.getViewModel().state.value.passportData

        // Branches are tried in order and the first match wins, so an empty value never reaches
        // the length checks. An all-digit value must be 14 long (12345 fails here), and a
        // 14-character value must pass the PINFL check. A value starting with a letter must be 9
        // long and pass the passport check. Anything else yields an empty string, meaning no
        // error.
        val errorText = when {
            field.isEmpty() -> when (AppConfig.localeSource.language) {
                "en" -> "Passport field should not be empty"
                "ru" -> "Укажите серию и номер паспорта/ID карты или ПИНФЛ"
                else -> "Pasport/ID- karta seriyasi va raqamini yoki JSHSHIRni kiriting"
            }

            TextUtils.isDigitsOnly(field) && field.length != 14 -> when (AppConfig.localeSource.language) {
                "en" -> "Either passport (9 characters) or PINFL (14 characters) should be entered"
                "ru" -> "Пожалуйста введите реквизиты паспорта (9 символов), либо ПИНФЛ (14 символов)"
                else -> "Iltimos pasport ma'lumotlarini (9 belgi) yoki JSHSHIRni (14 belgi) kiriting"
            }

            field.length == 14 && !PassportHelper.isValidPinfl(field) -> when (AppConfig.localeSource.language) {
                "en" -> "Incorrect PINFL"
                "ru" -> "Неверный ПИНФЛ"
                else -> "JSHSHIR noto'g'ri"
            }

            field.firstOrNull()?.isLetter() == true && field.length != 9 -> when (AppConfig.localeSource.language) {
                "en" -> "Either passport (9 characters) or PINFL (14 characters) should be entered"
                "ru" -> "Пожалуйста введите реквизиты паспорта (9 символов), либо ПИНФЛ (14 символов)"
                else -> "Iltimos pasport ma'lumotlarini (9 belgi) yoki JSHSHIRni (14 belgi) kiriting"
            }

            field.firstOrNull()?.isLetter() == true && !PassportHelper.isValidPassportData(field) -> when (AppConfig.localeSource.language) {
                "en" -> "Incorrect passport series and number"
                "ru" -> "Неверная серия и номер паспорта"
                else -> "Pasport seriya va raqami noto'g'ri"
            }

            else -> ""
        }

        // The text is set even while focused, so the label already holds it when focus leaves; an
        // empty text keeps the label hidden.
        auth.run {

            ViewHelper.setVisible(
                view = tvErrorPassport,
                visible = notHasFocus && errorText.isNotEmpty()
            )

            tvErrorPassport.text = errorText
        }
    }
}
