/*
 * Holds the fields of one user notification; every field is nullable, and only actions is var, so
 * it alone can be replaced after construction.
 */
package fentario.mchatcore.net.websocket.event

data class UserNotificationMessage(
    val id: Long?,
    val senderId: Long?,
    val targetId: Long?,
    val type: String?,
    val title: String?,
    val msg: String?,
    val msgAr: String?,
    val timeStamp: Long?,
    val icon: String?,
    var actions: List<UserNotificationAction>?,
    val extras: UserNotificationGiftIcon?,
    val extra: Any?,
    val badgeCounted: Int?,
    val sessionId: String?
)
