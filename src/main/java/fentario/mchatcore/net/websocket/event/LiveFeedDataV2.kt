/*
 * Holds one second-form live-feed entry: id, icon, user, type code, title, content, highlight
 * strings, a score and gift data.
 */
package fentario.mchatcore.net.websocket.event

import java.io.Serializable

import fentario.mchatcore.net.websocket.chat.GiftMsg

class LiveFeedDataV2 : Serializable {
    var id: Long = 0
    var icon: String? = null
    var user: LiveFeedUserV2? = null
    var dataType = 0
    var title: String? = null
    var content: String? = null
    var highlightList: List<String>? = null
    /**
     * Read-only with a default of 0, though its type still allows null.
     */
    val score: Int? = 0
    var giftData: GiftMsg? = null
}
