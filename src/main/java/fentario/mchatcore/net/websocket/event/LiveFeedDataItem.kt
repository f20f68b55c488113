/*
 * Holds one live-feed entry with a type code, title, content and optional users.
 */
package fentario.mchatcore.net.websocket.event

class LiveFeedDataItem {
    var dataType = 0
    var title: String? = null
    var content: String? = null
    var userList: List<LiveFeedUser>? = null
}
