/*
 * Same shape as LiveFeedUser, but with a Long id and Serializable.
 */
package fentario.mchatcore.net.websocket.event

import java.io.Serializable

class LiveFeedUserV2 : Serializable {
    var userId: Long = 0
    var userName: String? = null
    var avatar: String? = null
}
