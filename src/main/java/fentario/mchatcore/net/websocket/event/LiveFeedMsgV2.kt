/*
 * Room message that carries one second-form live-feed entry and its room id.
 */
package fentario.mchatcore.net.websocket.event

import fentario.mchatcore.net.websocket.chat.RoomMsg

class LiveFeedMsgV2 : RoomMsg() {
    var roomId: Long = 0
    var data: LiveFeedDataV2? = null
}
