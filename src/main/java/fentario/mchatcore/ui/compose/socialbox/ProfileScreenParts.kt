/*
 * Small pieces of the profile list: a header wrapper, an empty-records row, one record row, and
 * the labels for the friend, chat and greeting buttons. The header passes its state holders
 * straight on to ProfileScreenItemContent and runs that object's invoke inside the item scope.
 * Records are drawn by index from the caller's list, with the caller's date format.
 */
package fentario.mchatcore.ui.compose.socialbox

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import fentario.mchatcore.ui.compose.socialbox.viewmodel.ProfileData
import fentario.mchatcore.ui.compose.socialbox.viewmodel.ProfileScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.Record
import fentario.mchatcore.ui.compose.socialbox.viewmodel.SayHiExpress
import fentario.mchatcore.ui.compose.socialbox.viewmodel.Viewer
import fentario.mchatcore.ui.compose.socialbox.widget.EmptyWidget
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.rings.R

/**
 * Friend actions, greetings and the records title of the profile list.
 */
@Composable
fun LazyItemScope.ProfileScreenHeader(
    isMyProfile: Boolean,
    displaySayHiText: List<SayHiExpress>,
    context: Context,
    displayExpressList: List<SayHiExpress>,
    selectedUserState: State<Viewer?>,
    profileDataState: State<ProfileData?>,
    vm: ProfileScreenVM,
    onChatClick: ((Viewer) -> Unit)?,
    selectedType: MutableState<Int>,
    selectedIndex: MutableState<Int>
) {
    // with makes the content object the receiver, and this@ProfileScreenHeader passes the item
    // scope as the receiver of its extension invoke.
    with(
        ProfileScreenItemContent(
            isMyProfile, displaySayHiText, context, displayExpressList, selectedUserState,
            profileDataState, vm, onChatClick, selectedType, selectedIndex
        )
    ) { this@ProfileScreenHeader.invoke() }
}

@Composable
fun ProfileScreenEmptyRecords() {
    // Shown in place of the records when the list is empty.
    EmptyWidget(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        R.drawable.ic_empty_message,
        stringResource(R.string.home_notice_no_data),
        34
    )
}

@Composable
fun ProfileScreenRecordItem(records: List<Record>, sdf: SimpleDateFormat, index: Int) {
    // The index must lie inside records. createTime goes through Date, so it is in epoch
    // milliseconds; the first row is compact, and no row reacts to a click.
    val record = records[index]
    RecordRow(date = sdf.format(Date(record.createTime)), score = record.score, onClick = {}, compact = index == 0)
}

@Composable
fun ProfileScreenAddFriendLabel(context: Context) {
    // The three friend labels differ only in text and colour: add, pending and accept.
    Text(text = context.getString(R.string.lobah_add_friend), color = SocialBoxTheme.Colors.TextOnPrimary, fontSize = 14.sp)
}

@Composable
fun ProfileScreenPendingLabel(context: Context) {
    Text(text = context.getString(R.string.pending_text), color = SocialBoxTheme.Colors.pendBtnText, fontSize = 14.sp)
}

@Composable
fun ProfileScreenAcceptFriendLabel(context: Context) {
    Text(text = context.getString(R.string.accept), color = Color.White, fontSize = 14.sp)
}

@Composable
fun ProfileScreenChatLabel(context: Context) {
    // The chat text is fixed here instead of coming from a string resource.
    Text(text = "Chat", color = Color.White, fontSize = 14.sp)
}

@Composable
fun ProfileScreenSendGiftLabel(canSendGreet: Boolean) {
    // Bold when a greeting can be sent, normal weight otherwise.
    Text(
        text = stringResource(R.string.send),
        fontSize = 12.sp,
        fontWeight = if (canSendGreet) FontWeight.Bold else FontWeight.Normal
    )
}
