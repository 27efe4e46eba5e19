/*
 * Reports whether a string parses as a JSON object; empty strings, arrays and any parse error give
 * false.
 */
package app.json

import org.json.JSONObject

abstract class JsonValidator {

    companion object {

        fun isValidJson(jsonString: String): Boolean {
            if (jsonString.isEmpty()) return false
            return try {
                JSONObject(jsonString)
                true
            } catch (e: Exception) {
                false
            }
        }

    }

}
