/*
 * Shows the avatar row from observable state and sends each click to the view model by avatar id.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fentario.mchatcore.ui.compose.socialbox.viewmodel.AvatarUser
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM

class AvatarPanelContent(private val avatars: State<List<AvatarUser>>, private val mainVM: MainScreenVM) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // Reading avatars.value here makes the row recompose whenever the list in the state
        // changes.
        AvatarRow(avatars.value, { avatar ->
            mainVM.onAvatarClick(avatar.id)
            reportMainClick(1)
        })
    }
}
