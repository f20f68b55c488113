/*
 * Immutable notification payload: every field is non-null, so callers need no null checks on them.
 * timestamp is a Long, configFlag an Int, and rc nests an Rc value.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

data class NotificationData(
        val appData: String,
        val appId: String,
        val channelId: String,
        val channelName: String,
        val channelType: String,
        val configFlag: Int,
        val content: String,
        val fromUserId: String,
        val fromUserName: String,
        val fromUserPo: String,
        val objectName: String,
        val packageName: String,
        val pushExt: String,
        val rc: Rc,
        val timestamp: Long,
        val title: String
)
