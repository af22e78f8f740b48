// Stand-in for Google reCAPTCHA (a verification service, not rebuilt here); see README, Stand-ins.
// It runs no challenge: execute answers with a token made on the device for the asked action.
package com.google.android.recaptcha

import java.util.UUID

enum class RecaptchaAction { LOGIN, SIGNUP }

class RecaptchaClient internal constructor(private val siteKey: String) {
    suspend fun execute(action: RecaptchaAction, timeout: Long = 10_000L): Result<String> =
        Result.success("local-" + action.name.lowercase() + "-" + UUID.randomUUID())
}

object Recaptcha {
    suspend fun getClient(application: android.app.Application, siteKey: String): Result<RecaptchaClient> =
        Result.success(RecaptchaClient(siteKey))
}
