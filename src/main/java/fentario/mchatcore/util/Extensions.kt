/*
 * Converts Arabic-Indic and Eastern Arabic-Indic digits in a string to ASCII digits. A String
 * extension does the work, and a nullable wrapper and a plain-call wrapper both delegate to it.
 */
package fentario.mchatcore.util

class Extensions {
    companion object {
        val arabicIndicDigits = mapOf(
            '٠' to '0', '١' to '1', '٢' to '2', '٣' to '3', '٤' to '4',
            '٥' to '5', '٦' to '6', '٧' to '7', '٨' to '8', '٩' to '9'
        )

        val easternArabicIndicDigits = mapOf(
            '۰' to '0', '۱' to '1', '۲' to '2', '۳' to '3', '۴' to '4',
            '۵' to '5', '۶' to '6', '۷' to '7', '۸' to '8', '۹' to '9'
        )

        fun forceAsciiDigits(content: String?): String? = content?.forceAsciiDigits()
    }
}

fun String.forceAsciiDigits(): String {
    if (isEmpty()) return this
    // The fold returns the string unchanged when no character is a mapped digit. Otherwise it
    // yields the whole string with every mapped digit replaced, so "a٣۵" becomes "a35" and other
    // characters stay as they are.
    return this.fold(this) { acc, char ->
        when {
            Extensions.arabicIndicDigits.containsKey(char) ||
                    Extensions.easternArabicIndicDigits.containsKey(char) -> {
                this.map { ch ->
                    Extensions.arabicIndicDigits[ch]
                        ?: Extensions.easternArabicIndicDigits[ch]
                        ?: ch
                }.joinToString("")
            }
            else -> acc
        }
    }
}

// Plain-call form; its own JVM name keeps it apart from the extension above.
@JvmName("forceAsciiDigitsOf")
fun forceAsciiDigits(content: String): String = content.forceAsciiDigits()
