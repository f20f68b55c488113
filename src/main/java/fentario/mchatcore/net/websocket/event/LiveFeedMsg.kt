/*
 * Room message that carries a list of first-form live-feed entries.
 */
package fentario.mchatcore.net.websocket.event

import fentario.mchatcore.net.websocket.chat.RoomMsg

class LiveFeedMsg : RoomMsg() {
    var dataList: List<LiveFeedDataItem>? = null
}
