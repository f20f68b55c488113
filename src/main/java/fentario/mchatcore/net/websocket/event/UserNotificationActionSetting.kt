/*
 * Holds an action's clickable value and label texts; only labelText can be reassigned.
 */
package fentario.mchatcore.net.websocket.event

data class UserNotificationActionSetting(
    val clickable: String?,
    var labelText: String?,
    val labelTextAr: String?
)
