/*
 * Pairs an action type with optional settings; image defaults to null.
 */
package fentario.mchatcore.net.websocket.event

data class UserNotificationAction(
    var type: String?,
    val actionSetting: UserNotificationActionSetting?,
    val image: Int? = null
)
