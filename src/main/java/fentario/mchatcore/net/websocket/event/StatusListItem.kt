/*
 * Immutable status record for one user in a room; equality and hashing compare all eight fields.
 */
package fentario.mchatcore.net.websocket.event

data class StatusListItem(
    val userId: Int,
    val roomId: String,
    val activityStatus: Int,
    val statusStartTime: Long,
    val statusLogicEndTime: Long,
    val enterRoomTime: Long,
    val sessionId: String,
    val statusSlogan: String?
)
