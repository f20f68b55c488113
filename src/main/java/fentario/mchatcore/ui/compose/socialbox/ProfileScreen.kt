/*
 * Shows a profile dialog for the user currently selected in RoomInfoManager, with avatar, name, ID
 * and a gender icon above a fixed-height scrolling list. When the selected user's id changes, an
 * effect clears the view model's profile data and requests it again. The profileData flow then
 * supplies the say-hi lists and records. The selection state (selectedType, selectedIndex) is
 * owned here and shared with ProfileScreenHeader. Each dialog exit path sends a report first and
 * then calls the caller's callback. RecordRow draws one clickable date/score line.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.text.SimpleDateFormat
import java.util.Locale
import fentario.mchatcore.Configs
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.ProfileScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.Viewer
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.ui.compose.socialbox.widget.SocialAvatar
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.rings.R

@Composable
fun ProfileScreen(
    onClose: () -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onChatClick: ((Viewer) -> Unit)? = null
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same view
    // model and its flows are kept across recompositions.
    val vm: ProfileScreenVM = viewModel()
    vm.canSend.collectAsState()
    val context = LocalContext.current

    // Collecting the shared StateFlow makes every read of selectedUserState.value recompose this
    // screen when another part of the app selects a different viewer.
    val selectedUserState = RoomInfoManager.selectedUser.collectAsState()
    // Compares the selected user's id with the signed-in id from Configs. With no selected user
    // the left side is null, so the check is true only if GetUserId also matches null.
    val isMyProfile = selectedUserState.value?.user?.userId == Configs.GetUserId()

    // Keyed on the whole viewer value, not just the id, so it runs again on any change to the
    // viewer, such as online or activity status, and only logs it.
    LaunchedEffect( selectedUserState.value) {
        println("ProfileScreen: selectedUser changed: ${selectedUserState.value}")
    }

    // Keyed on the id alone, so a status change of the same user does not reload. Clearing first
    // removes the previous user's profile before the new request is made.
    LaunchedEffect(selectedUserState.value?.user?.userId) {
        vm.clearProfileData()
        val currentRoomInfo = RoomInfoManager.currentRoomInfo
        val selectedUserId = selectedUserState.value?.user?.userId
        // Kotlin's toString on a null id produces the text "null", and that text is what gets
        // passed when no user is selected.
        vm.getProfileInfo(currentRoomInfo, selectedUserId.toString())
    }


    // remember keeps one formatter for the life of this composition instead of building it on each
    // recomposition. It is handed to every record item.
    val sdf = remember { SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()) }

    val profileDataState = vm.profileData.collectAsState()
    // Falling back to empty lists means the header always gets non-null lists, even before profile
    // data arrives or after clearProfileData.
    val displaySayHiList = profileDataState.value?.sayHiText ?: emptyList()
    val displayExpressList = profileDataState.value?.sayHiExpress ?: emptyList()

    // Both values are passed as MutableState objects, so this screen and the header read and write
    // the same selection.
    val selectedType = remember { mutableStateOf(0) }
    val selectedIndex = remember { mutableStateOf(0) } // selected index in the list

    val records = profileDataState.value?.records ?: emptyList()
    val sayHiExpress = profileDataState.value?.sayHiExpress

    // preselect the first express entry once express data is available
    LaunchedEffect(sayHiExpress) {
        val express = profileDataState.value?.sayHiExpress
        // Only the non-empty case acts. For example, a new list of three entries sets type 2 and
        // index 0, while a null or empty list leaves the current selection as it was.
        when {
            !express.isNullOrEmpty() -> {
                selectedType.value = 2
                selectedIndex.value = 0
            }
        }
    }
    val title = context.getString(R.string.profile_str)
    // Close reports with 101, while back and dismiss both report with 102. All three pass 7 and
    // report before calling the callback.
    CommonDialog(
        onClose = {
            reportCloseAndDismiss(
                101,
                7
            )
            onClose()
        },
        onBack = {
            reportCloseAndDismiss(
                102,
                7
            )
            onBack()
        },
        onDismiss = {
            reportCloseAndDismiss(
                102,
                7
            )
            onDismiss()
        },
        title = title,
    ) {
        // The viewer is read inside the dialog content, so a null viewer falls back to "Unknown
        // User" and "N/A" instead of hiding the header.
        val viewer = selectedUserState.value
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SocialAvatar(
                    url = viewer?.user?.avatar,
                    size = SocialBoxTheme.Dimensions.AvatarLarge,
                    online = viewer?.online == true,
                    type = viewer?.activityStatus?.activityStatus
                )
                Spacer(Modifier.width(12.dp))
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        text = viewer?.user?.userName ?: "Unknown User",
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(Modifier.height(8.dp))

                    // add gender icon
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "ID: ${viewer?.user?.userId ?: "N/A"}",
                            color = SocialBoxTheme.Colors.half_white,
                            fontSize = 12.sp
                        )
                        // Only the values 1 and 2 add a spacer and icon. Any other or null gender
                        // shows the ID text alone.
                        when (viewer?.user?.gender) {
                            1 -> {
                                // male
                                Spacer(Modifier.width(4.dp))
                                Image(
                                    painter = painterResource(id = R.drawable.ic_social_profile_male),
                                    contentDescription = "Male",
                                    modifier = Modifier.size(14.dp)
                                )
                            }

                            2 -> {
                                // female
                                Spacer(Modifier.width(4.dp))
                                Image(
                                    painter = painterResource(id = R.drawable.ic_social_profile_female),
                                    contentDescription = "Female",
                                    modifier = Modifier.size(14.dp)
                                )
                            }

                        }
                    }
                }
            }

            Spacer(Modifier.height(8.dp))

            // The fixed 420dp height bounds the lazy list inside the dialog, and items outside
            // that height scroll.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(420.dp)
            ) {
                item {
                    ProfileScreenHeader(
                        isMyProfile = isMyProfile,
                        displaySayHiText = displaySayHiList,
                        context = context,
                        displayExpressList = displayExpressList,
                        selectedUserState = selectedUserState,
                        profileDataState = profileDataState,
                        vm = vm,
                        onChatClick = onChatClick,
                        selectedType = selectedType,
                        selectedIndex = selectedIndex
                    )
                }
                // The header item always comes first. It is followed by either one placeholder
                // item or one item per record, never both.
                if (records.isEmpty()) {
                    item {
                        ProfileScreenEmptyRecords()
                    }
                } else {
                    // Each item gets the whole list plus its index, and ProfileScreenRecordItem
                    // picks its own entry by that index.
                    items(records.size) { index ->
                        ProfileScreenRecordItem(records, sdf, index)
                    }
                }
            }

        }
    }
}

/**
 * Draws a full-width clickable row with the date on the left and the localized score label plus
 * the score on the right. Clicking anywhere on the row calls onClick.
 */
@Composable
fun RecordRow(
    date: String,
    score: Int,
    onClick: () -> Unit,
    compact: Boolean = false,
    extra: Boolean = false,
) {
    // Compact rows get more top padding, 12dp instead of the default 8dp.
    val rowPaddingTop = if (compact) 12.dp else 8.dp
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = rowPaddingTop)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(text = date, color = Color.White, fontSize = 10.sp)
        Text(
            text = "${stringResource(id = R.string.social_score)}  $score",
            color = Color.White,
            fontSize = 10.sp
        )
    }
}
