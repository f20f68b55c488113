/*
 * Draws the live feed bar from observable state. Reading the current list on each composition
 * keeps the bar in step with updates.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fentario.mchatcore.net.websocket.event.LiveFeedDataV2

class LiveFeedPanelContent(private val liveFeedDataList: State<List<LiveFeedDataV2>>) {
    @Composable operator fun invoke(scope: BoxScope) {
        LiveFeedBar(liveFeedDataList.value)
    }
}
