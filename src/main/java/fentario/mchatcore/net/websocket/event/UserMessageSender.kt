/*
 * Immutable sender record whose three fields may each be null.
 */
package fentario.mchatcore.net.websocket.event

data class UserMessageSender(
    val userId: Int?,
    val name: String?,
    val avatar: String?
)
