/*
 * Immutable value pairing a prize's coin amount, type and index with a top-up percentage.
 */
package fentario.mchatcore.gamification.model

data class Prize (
    val prizeCoin: Int,
    val type: Int,
    val index: Int,
    val topupPercent: Int
)
