/*
 * Carries one notification's sender, activity status, badge count, messages and tip; notiGroupType
 * defaults to 0, and badgeCount and messages can be reassigned.
 */
package fentario.mchatcore.net.websocket.event

import fentario.mchatcore.ui.compose.socialbox.viewmodel.ActivityStatus

data class UserNotification(
    val sender: UserMessageSender?,
    val activityStatus: ActivityStatus?,
    var badgeCount: Int?,
    var messages: List<UserNotificationMessage>?,
    val notiGroupType: Int = 0,
    val tip: String?,
)
