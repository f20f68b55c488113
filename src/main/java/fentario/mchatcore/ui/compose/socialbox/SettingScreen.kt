/*
 * Renders a settings dialog with one on/off row whose value lives in
 * SettingViewModel.hideLiveFeed, and reports user actions to the statistics logger. Each exit path
 * (close button, back or dismiss) first calls reportCloseAndDismiss and then the matching caller
 * callback. Toggling the switch writes the new value into the view model and then logs it through
 * reportSwitchEvent.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import fentario.mchatcore.Configs
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.SettingViewModel
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.rings.R

/**
 * onCancel and onDismiss default to no-ops, so a caller may pass only onClose; the model defaults
 * to the view model scoped to the current ViewModelStoreOwner.
 */
@Composable
fun SettingScreen(
    onClose: () -> Unit,
    onCancel: () -> Unit = {},
    onDismiss: () -> Unit = {},

    model: SettingViewModel = viewModel(),
) {
    // Both the switch and the On/Off caption read this one holder, so they always show the same
    // value.
    val hideLiveFeed = model.hideLiveFeed

    // The close button passes 101 while back and dismiss both pass 102; the second argument is 13
    // in all three, and the report runs before the caller callback.
    CommonDialog(
        title = stringResource(R.string.navigation_settings),
        onClose = {
            reportCloseAndDismiss(101, 13)
            onClose()
        },
        onBack = {
            reportCloseAndDismiss(102, 13)
            onCancel()
        },
        onDismiss = {
            reportCloseAndDismiss(102, 13)
            onDismiss()
        },
    ) {
        // The fixed theme height keeps the dialog the same size no matter how many rows it holds.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(SocialBoxTheme.CommonDialogHeight)
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_social_setting_notica),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp)
                )
                Spacer(modifier = Modifier.width(16.dp))
                // weight(1f) lets the text column take all width the icon and switch leave, which
                // pushes the switch to the row's end.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.setting_message_content),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The caption shows setting_on when the value is true and setting_off when it
                    // is false, e.g. turning the switch on changes it to setting_on.
                    Text(
                        text = stringResource(if (hideLiveFeed.value) R.string.setting_on else R.string.setting_off),
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                }
                // The switch keeps no state of its own: it only moves once onCheckedChange writes
                // the new value into the view model.
                Switch(
                    checked = hideLiveFeed.value,
                    onCheckedChange = {
                        model.hideLiveFeed.value = it
                        reportSwitchEvent(it)
                    },
                    modifier = Modifier.padding(start = 8.dp),
                    colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFF00EE88))
                )

            }
        }
    }
}

/**
 * Logs a switch change as event 113 with the user, game, session and gender, plus type 1 when
 * turned on or 0 when turned off.
 */
fun reportSwitchEvent(open: Boolean) {
    // The game and session ids are read at call time, so the log holds the room current at the
    // moment of the toggle.
    StatisticsFactory.getLoginStatIns().addEventReportLog(
        LogObject(113)
            .putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.getCurrentGameId())
            .putParam("session_id", RoomInfoManager.getCurrentSessionId())
            .putParam("gender", ProfileDataManager.getInstance().cachedOwnerProfile.gender)
            .putParam("type", if (open) 1 else 0)
    )
}
