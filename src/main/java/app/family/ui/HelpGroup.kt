/*
 * Builds one help section from a JSON object: a required title and a required rows array. Each row
 * needs text and may carry expanded_text, font and size. getString and getJSONArray throw
 * JSONException when a required key is missing.
 */
package app.family.ui

import android.graphics.Typeface
import org.json.JSONObject

class HelpGroup(content: JSONObject) {
    val title: String = content.getString("title")
    val rows: Array<HelpElementPart>

    init {
        val inputRows = content.getJSONArray("rows")
        rows = Array(inputRows.length()) {
            val current = inputRows.getJSONObject(it)
            val text = current.getString("text")
            val expandedText =
                if (current.has("expanded_text")) current.getString("expanded_text") else ""

            HelpElementPart(text, expandedText).apply {
                if (current.has("font")) {
                    // Font values other than b or i keep the default typeface.
                    when (current.getString("font")) {
                        "b" -> {
                            typeface = Typeface.DEFAULT_BOLD
                        }

                        "i" -> {
                            typeface = Typeface.defaultFromStyle(Typeface.ITALIC)
                        }
                    }
                    // size is read only inside the font check, so a row with size but no font
                    // keeps the default 16.
                    if (current.has("size")) {
                        textSize = current.getInt("size")
                    }
                }
            }
        }
    }
}
