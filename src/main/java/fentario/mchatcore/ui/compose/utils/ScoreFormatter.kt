/*
 * Shortens a score into K, M or B units with at most one decimal place, and drops the decimal when
 * the scaled value is whole.
 */
package fentario.mchatcore.ui.compose.utils

object ScoreFormatter {
    fun formatScore(score: Long): String {
        return when {
            score < 1000 -> score.toString()
            score < 1000000 -> {
                val value = score / 1000.0
                // For example, 1500 gives 1.5K and 2000 gives 2K. String.format uses the default
                // locale, so the decimal mark can differ between devices.
                if (value % 1 == 0.0) "${value.toInt()}K" else String.format("%.1fK", value)
            }

            score < 1000000000 -> {
                val value = score / 1000000.0
                if (value % 1 == 0.0) "${value.toInt()}M" else String.format("%.1fM", value)
            }

            else -> {
                val value = score / 1000000000.0
                if (value % 1 == 0.0) "${value.toInt()}B" else String.format("%.1fB", value)
            }
        }
    }
}
