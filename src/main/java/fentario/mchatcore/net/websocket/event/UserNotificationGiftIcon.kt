/*
 * Holds gift icon fields as nullable strings; only giftUrlStatic can be reassigned.
 */
package fentario.mchatcore.net.websocket.event

data class UserNotificationGiftIcon(
    val sayHiIcon: String?,
    var giftUrlStatic: String?,
    val giftId: String?,
    val giftName: String?
)
