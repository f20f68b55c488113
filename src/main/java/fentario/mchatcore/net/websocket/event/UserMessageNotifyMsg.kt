/*
 * Room message carrying user notifications and an online count, both nullable.
 */
package fentario.mchatcore.net.websocket.event

import fentario.mchatcore.net.websocket.chat.RoomMsg

class UserMessageNotifyMsg : RoomMsg() {
    var userNotifications: List<UserNotification>? = null
    var onlineUserCount: Int? = null
}
