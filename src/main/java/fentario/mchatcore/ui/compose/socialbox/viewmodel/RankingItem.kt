/*
 * Immutable ranking row holding a user's score, its display text and position.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class RankingItem(
    val uid: Long,
    val score: Long,
    val scoreText: String,
    val name: String,
    val avatar: String,
    val ranking: Int
)
