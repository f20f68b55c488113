/*
 * Renders one row of a lazy notification list, picked from items by index, as either a spin icon
 * or a user icon. Clicking the user icon only flips the caller's shared MutableState flags, so the
 * hosting composable decides which screen or dialog to show.
 */
package fentario.mchatcore.ui.compose.socialbox

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fentario.mchatcore.event.EBHome
import fentario.mchatcore.net.websocket.event.UserNotification
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM
import org.greenrobot.eventbus.EventBus

internal class NotificationItemContent(
    private val items: MutableList<UserNotification>,
    private val notifications: MutableList<UserNotification>,
    private val viewModel: MainScreenVM,
    private val space: Int,
    private val context: Context,
    private val showSpinTip: MutableState<Boolean>,
    private val showFab: MutableState<Boolean>,
    private val showDialog: MutableState<Boolean>,
    private val selectedNotify: MutableState<UserNotification?>,
    private val profileScreenFrom: MutableState<String?>,
    private val showProfileScreen: MutableState<Boolean>,
    private val showMessageScreen: MutableState<Boolean>,
    private val userIconSize: Int,
    private val userNotifyUnreadList: MutableList<UserNotification>
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val item = items[index]
        // Group type 1 rows show the spin icon, and badgeCount must be non-null for them or the !!
        // throws.
        if (item.notiGroupType == 1) {
            // This is posted on every composition of such a row, not just once.
            EventBus.getDefault().post(EBHome.UpdateSpins())
            SpinIcon(viewModel, context, showSpinTip, item.badgeCount!!)
        } else {
            Spacer(Modifier.height(12.dp))
            UserIcon(userIconSize, userNotifyUnreadList, index, item,{
                reportToolbarEvent(2)
                showFab.value = false
                showDialog.value = false
                // The item is stored before sender is read below, so the profile path uses this
                // row's sender.
                selectedNotify.value = item
                // Status 1006 opens the profile screen, and any other status, including a null
                // activityStatus, opens the message screen.
                if (item.activityStatus?.activityStatus == 1006) {
                    val toUserInfo = selectedNotify.value?.sender

                    handleOnMicUserAvatarClick(profileScreenFrom, toUserInfo!!)

                    showProfileScreen.value = true
                } else {
                    showMessageScreen.value = true
                }

                // Runs after either branch, once the screen flag is already set.
                handleNotificationCleanup(notifications, viewModel, item)

            })
        }
        // The trailing gap of space dp follows every row of both kinds.
        Spacer(Modifier.height(space.dp))
    }
}
