/*
 * Draws the leaderboard panel from observable state, passing the current user list so the panel
 * recomposes whenever that list changes.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fentario.mchatcore.ui.compose.socialbox.viewmodel.LeaderboardUser

class LeaderboardPanelContent(private val leaderboard: State<List<LeaderboardUser>>) {
    @Composable operator fun invoke(scope: BoxScope) {
        LeaderboardPanel(leaderboard.value)
    }
}
