/*
 * Ranking block of a game ranking response; myRanking may be null.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class Participants(
    val ranking: List<RankingItem>,
    val minDisplayCount: Int,
    val displayMyRanking: Boolean,
    val myRanking: RankingItem?,
)
