/*
 * Immutable batch of user statuses with host, sequence, session, room and trigger values.
 */
package fentario.mchatcore.net.websocket.event

data class StatusListMsg(
    val statusList: List<StatusListItem>,
    val msgType: Int,
    val hostId: Int,
    val sequenceId: Long,
    val sessionId: String,
    val roomId: String,
    val trigger: String
)
