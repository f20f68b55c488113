/*
 * Wraps a read-only, nullable list of second-form live-feed entries.
 */
package fentario.mchatcore.net.websocket.event

import java.io.Serializable

class LiveFeedMsgResp : Serializable {
    val liveFeedList: List<LiveFeedDataV2>? = null
}
