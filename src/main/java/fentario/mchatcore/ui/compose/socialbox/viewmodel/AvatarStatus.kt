/*
 * Has the same fields as ActivityStatus, but sessionId and statusSlogan are non-null, so both must
 * be given.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class AvatarStatus(
    val userId: Long,
    val roomId: String,
    val activityStatus: Int,
    val statusStartTime: Long,
    val statusLogicEndTime: Long,
    val enterRoomTime: Long,
    val sessionId: String,
    val statusSlogan: String
)
