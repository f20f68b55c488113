/*
 * Wraps the participants of a game ranking as one response.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class GameRankingResponse(
    val participants: Participants
)
