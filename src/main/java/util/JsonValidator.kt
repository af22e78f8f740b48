package util

import org.json.JSONException
import org.json.JSONObject

/** Tells whether a reply body is a JSON object before the parsers read it. */
object JsonValidator {
    fun isValid(text: String): Boolean = try {
        JSONObject(text)
        true
    } catch (e: JSONException) {
        false
    }
}
