/*
 * Holds one help row: its main text, optional expanded text, and a style (typeface, size) that
 * callers may change after construction. Equality and hashing use only the two texts, so rows that
 * differ only in style compare equal.
 */
package app.family.ui

import android.graphics.Typeface

class HelpElementPart(val text: String, val expandedText: String) {
    val expandable: Boolean
    var typeface = Typeface.DEFAULT
    var textSize = 16

    init {
        // A row is expandable exactly when its expanded text is non-empty.
        expandable = expandedText.isNotEmpty()
    }

    override fun equals(other: Any?): Boolean {
        when (other) {
            !is HelpElementPart -> {
                return false
            }
        }
        if (text != other.text) {
            return false
        } else if (expandedText != other.expandedText) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + expandedText.hashCode()
        return result
    }

    override fun toString(): String {
        return "HelpElementPart(text=$text, expandedText=$expandedText)"
    }
}
