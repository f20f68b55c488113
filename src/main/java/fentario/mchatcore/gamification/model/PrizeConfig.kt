/*
 * Immutable holder for a single prize name, compared and copied by value.
 */
package fentario.mchatcore.gamification.model

data class PrizeConfig (
    val prizeName: String
)
