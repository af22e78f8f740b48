/*
 * Wraps an org.json JSONObject and fills it from key-value pairs, converting nested builders and
 * arrays so payloads can be written as nested pair lists.
 */
package app.result

import org.json.JSONArray
import org.json.JSONObject

internal class JsonBuilder() {

    private val json = JSONObject()

    /**
     * This constructor fills the object right away, so toString gives the finished JSON.
     */
    constructor(vararg pairs: Pair<String, Any?>) : this() {
        putPairs(*pairs)
    }

    override fun toString(): String {
        return json.toString()
    }

    /**
     * Pairs are handled in order, so a repeated key ends with whatever the last pair did to it.
     */
    fun putPairs(vararg pairs: Pair<String, Any?>) {
        pairs.forEach { (key, value) ->
            when (value) {
                is String, is JSONObject, is JSONArray -> json.put(key, value)
                is Int -> json.put(key, value)
                is Long -> json.put(key, value)
                is Double -> json.put(key, value)
                is Boolean -> json.put(key, value)
                is Float -> json.put(key, value)
                // Other number types are skipped.
                is Number -> Unit
                is JsonBuilder -> json.put(key, value.json)
                is Array<*> -> {
                    // Array elements become a JSONArray: nested builders contribute their inner
                    // object, other elements are put as they are, and a failing put is only
                    // printed.
                    val jsonArray = JSONArray()
                    value.forEach {
                        when {
                            it is String || it is Long || it is Int || it is Boolean
                            -> jsonArray.put(it)
                            it is JsonBuilder -> jsonArray.put(it.json)
                            else -> try {
                                jsonArray.put(it)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }
                    json.put(key, jsonArray)
                }
                else -> json.put(key, null)
            }
        }
    }
}
