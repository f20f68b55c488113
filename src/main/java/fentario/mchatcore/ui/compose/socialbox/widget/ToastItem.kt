package fentario.mchatcore.ui.compose.socialbox.widget

import fentario.mchatcore.net.websocket.event.LiveFeedDataV2

/**
 * Toast 数据项
 */
data class ToastItem(
    val data: LiveFeedDataV2,
    val id: String = data.id.toString()
)
