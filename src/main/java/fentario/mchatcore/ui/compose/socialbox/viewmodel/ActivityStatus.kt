/*
 * Holds an immutable snapshot of one user's activity in a room, with timing fields and a nullable
 * session id and slogan; the companion defines named integer status codes.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class ActivityStatus(
    val userId: Long,
    val roomId: String,
    val activityStatus: Int,
    val statusStartTime: Long,
    val statusLogicEndTime: Long,
    val enterRoomTime: Long,
    val sessionId: String?,
    val statusSlogan: String?
) {
    companion object {
        const val STATUS_NONE = 0
        const val STATUS_CHAT = 1005
        const val STATUS_ON_MIC = 1006
        const val STATUS_SEND_GIFT = 1007
    }
}
