/*
 * Pairs a numeric friend state with an optional activity status.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class FriendStatusData(
    val friendState: Int,
    val activityStatus: ActivityStatus?
)
