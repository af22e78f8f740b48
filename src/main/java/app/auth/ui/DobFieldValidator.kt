/*
 * Validates the date-of-birth field on focus change. It chooses a localized error from the current
 * state value and shows it under the field only once the field has lost focus.
 */
package app.auth.ui

import config.AppConfig
import uz.myid.android.sdk.core.util.DateHelper
import uz.myid.android.sdk.presentation.auth.AuthScreen
import util.ViewHelper

internal class DobFieldValidator(private val auth: AuthScreen) : (Boolean) -> Unit {

    override fun invoke(hasFocus: Boolean) {

        val notHasFocus = !hasFocus

        val dateOfBirth = auth.getViewModel().state.value.dateOfBirth

        // Checks run in order and the first match wins: empty, then a bad format, then failing the
        // minimum-age test, so the age test only sees well-formed dates.
        val errorText = when {
            dateOfBirth.isEmpty() -> when (AppConfig.localeSource.language) {
                "en" -> "Date of birth should not be empty"
                "ru" -> "Укажите дату рождения"
                else -> "Tug'ilgan sanani kiriting"
            }

            !DateHelper.isValidDate(dateOfBirth) -> when (AppConfig.localeSource.language) {
                "en" -> "Incorrect format of date of birth"
                "ru" -> "Неверный формат даты рождения"
                else -> "Tug'ilgan sana formati noto'g'ri"
            }

            !DateHelper.isPersonDate(dateOfBirth, AppConfig.minAge) -> {

                // The same configured minimum age is put into the message, so the text matches the
                // threshold just tested.
                val minAge = AppConfig.minAge

                when (AppConfig.localeSource.language) {
                    "en" -> "Users under age of $minAge cannot use this service"
                    "ru" -> "Пользователи младше $minAge лет не могут воспользоваться сервисом"
                    else -> "$minAge yoshdan kichik foydalanuvchilar xizmatdan foydalana olmaydi"
                }
            }

            else -> ""
        }

        // An empty error text keeps the label hidden even without focus.
        auth.run {

            ViewHelper.setVisible(
                view = tvErrorDob,
                visible = notHasFocus && errorText.isNotEmpty()
            )

            tvErrorDob.text = errorText
        }
    }
}
