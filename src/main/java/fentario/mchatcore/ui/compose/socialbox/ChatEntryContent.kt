/*
 * Builds the chat entry panel. A tap on the panel sends guests to the login page; for other users
 * it reports the click and calls onOpenChat with false. The inner chat panel's callbacks open a
 * user's avatar through the view model or call onOpenChat with true.
 */
package fentario.mchatcore.ui.compose.socialbox

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fentario.mchatcore.Configs
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.PublicChatVM
import fentario.mchatcore.ui.compose.socialbox.widget.CommonPanel
import fentario.mchatcore.ui.compose.utils.noRippleClickable
import fentario.mchatcore.util.Navigator

class ChatEntryContent(
    private val context: Context,
    private val onOpenChat: (Boolean) -> Unit,
    private val chatVM: PublicChatVM,
    private val mainVM: MainScreenVM
) {
    @Composable
    operator fun invoke() {
        CommonPanel(
            modifier = Modifier
                .fillMaxWidth(0.85f)
                .height(200.dp)
                .noRippleClickable {
                    // Guests never reach the click report or onOpenChat from this tap.
                    if (Configs.getGuest()) {
                        Navigator.openLoginPage(context)
                    } else {
                        reportMainClick(4)
                        onOpenChat(false)
                    }
                },
        ) {
            // These inner callbacks carry no guest check of their own. The user id reaches the
            // view model as an Int.
            ChatPanel(chatVM, { userId ->
                mainVM.onAvatarClick(userId.toInt())
            }, {
                onOpenChat(true)
            })
        }
    }
}
