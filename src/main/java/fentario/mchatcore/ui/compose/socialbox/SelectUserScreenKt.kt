/*
 * Shows a dialog for picking up to five recipients from the users held by SelectUserScreenVM, with
 * already selected users listed first. The view model supplies allUsers as observed state and
 * selectedUserIds as the current selection. A row tap goes through toggleUser unless it would add
 * a sixth user. The chosen ids leave the screen only as a list copy: through onDone from the Done
 * button, or through onBack from both the dialog's back and close actions. Dismissing the dialog
 * runs the onClose callback stored on the view model.
 */
@file:JvmName("SelectUserScreenKt")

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import fentario.mchatcore.CoreApp
import fentario.mchatcore.ui.compose.socialbox.viewmodel.SelectUserScreenVM
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.rings.R

/**
 * Callers get the selected ids through onDone and onBack, while onClose takes no arguments and is
 * reached only through the dialog's dismissal.
 */
@Composable
fun SelectUserScreen(
    onDone: (List<Int>) -> Unit,
    onBack: (List<Int>) -> Unit,
    onClose: () -> Unit
) {
    // viewModel() scopes the instance to the current ViewModelStoreOwner, so the selection
    // outlives recomposition for as long as that owner lives.
    val viewModel = viewModel<SelectUserScreenVM>()

    // Reading through the delegate subscribes this composable, so a new user list causes
    // recomposition.
    val allUsers by viewModel.allUsers
    val selectedUserIds = viewModel.selectedUserIds
    // Reassigned on every recomposition so the stored callback always calls the latest onClose
    // passed in; onDismiss below reads it back from the view model.
    viewModel.onClose = { onClose() }
    val context = LocalContext.current

    CommonDialog(
        onDismiss = {
            viewModel.onClose?.invoke()
        },
        onBack = {
            onBack.invoke(selectedUserIds.toList())
        },
        onClose = {
            onBack.invoke(selectedUserIds.toList())
        },
        title = "Select Recipients",
        content = {
            // Selected users are listed first
            val list = remember(selectedUserIds, allUsers) {
                // sortedBy is stable, so each group keeps the order of allUsers; for example,
                // users A, B, C with only C selected come out as C, A, B.
                return@remember allUsers.sortedBy {
                    if (selectedUserIds.contains(it.userId)) {
                        0
                    } else {
                        1
                    }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(SocialBoxTheme.CommonDialogHeight)
                    .padding(start = 15.dp, end = 15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Counter against the cap of five that the row click handler below enforces.
                    Text(
                        text = "${selectedUserIds.size} / 5",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    val color = Color(0xFFFFFFFF)
                    // Done is disabled while nothing is selected, so onDone always receives at
                    // least one id.
                    Text(
                        "Done",
                        modifier = Modifier
                            .clickable(
                                enabled = selectedUserIds.isNotEmpty()
                            ) {
                                // toList hands the caller a new list, so later toggles do not
                                // change what it received.
                                onDone.invoke(selectedUserIds.toList())
                            },
                    color = color,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold)
                }
                Spacer(modifier = Modifier.height(6.dp))
                LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Rows index into the sorted list, not into allUsers, so selected users appear
                    // at the top.
                    items(list.size) { index ->
                        val item = list[index]
                        // The click handler below uses this value as read during composition, and
                        // the same value chooses the check icon.
                        val checked = selectedUserIds.contains(item.userId)
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    top = if (index == 0) 12.dp else 8.dp,
                                    bottom = if (index == list.size - 1) 12.dp else 8.dp
                                )
                                .clickable {
                                    // The cap applies only when adding. With five selected,
                                    // tapping an unchecked row shows the note and leaves the
                                    // selection as it is, while tapping a checked row still
                                    // reaches toggleUser, so deselecting always works.
                                    if (!checked && selectedUserIds.size >= 5) {
                                        CoreApp.showNote(context.getString(R.string.you_can_select_five))
                                    } else {
                                        viewModel.toggleUser(item.userId)
                                    }
                                },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // Coil loads the avatar asynchronously from item.avatar, and the
                            // painter is remembered per row.
                            val avatar = rememberAsyncImagePainter(model = item.avatar)
                            Image(
                                painter = avatar,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(34.dp)
                                    .clip(CircleShape),
                                contentScale = ContentScale.Crop
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            // weight(1f) gives this column the remaining width, so a long name is
                            // ellipsized instead of pushing the check icon out of the row.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Text(
                                    text = item.userName,
                                    color = Color.White,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                // The raw user id is shown under the name so users with the same
                                // name can be told apart.
                                Text(
                                    text = "ID: ${item.userId}",
                                    color = Color.Gray,
                                    fontSize = 10.sp
                                )
                            }
                            Spacer(modifier = Modifier.width(8.dp))
                            // The icon mirrors the same checked value the click handler tests.
                            val icon = if (checked) {
                                R.drawable.ic_social_avatat_check
                            } else {
                                R.drawable.ic_social_avarat_no_ckeck
                            }
                            Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(20.dp))
                        }
                    }
                }
            }
        },
    )
}
