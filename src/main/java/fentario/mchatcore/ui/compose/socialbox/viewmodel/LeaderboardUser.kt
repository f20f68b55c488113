/*
 * One leaderboard row; time holds an already formatted score, and avatarRes defaults to a
 * drawable.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import androidx.annotation.DrawableRes
import fentario.rings.R

data class LeaderboardUser(
    val rank: Int,
    val name: String,
    val time: String,
    val avatarUrl: String?,
    @DrawableRes val avatarRes: Int = R.drawable.ic_swipe_return,
    val id: Int = 0
)
