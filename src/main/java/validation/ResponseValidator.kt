package validation

import org.json.JSONObject
import util.JsonValidator

/** Reads the settings reply: whether reCAPTCHA must run; null when the body says nothing. */
object ResponseValidator {
    fun validate(body: String): Boolean? =
        if (body.isNotEmpty() && JsonValidator.isValid(body)) {
            JSONObject(body).let { if (it.has("force_recaptcha")) it.optBoolean("force_recaptcha") else null }
        } else {
            null
        }
}
