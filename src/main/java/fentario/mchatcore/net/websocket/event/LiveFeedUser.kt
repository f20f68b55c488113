/*
 * Holds a live-feed user: an Int id, a name and an avatar.
 */
package fentario.mchatcore.net.websocket.event

class LiveFeedUser {
    var userId = 0
    var userName: String? = null
    var avatar: String? = null
}
