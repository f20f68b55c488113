/*
 * Shows a dialog that lists live feed entries taken from the view model's liveFeedDataList state.
 * FeedsScreen collects that list and shows either an empty placeholder or a fixed-height lazy
 * list, and each entry is drawn by FeedsItem. FeedsItem builds one styled text line from the
 * entry's user name plus either its content or a gift phrase naming the first receiver. When the
 * current user is that receiver, it adds a "Send Gift" button underneath. Profile and gift actions
 * go to caller callbacks, while close, back and dismiss each report an event before calling the
 * caller's handler.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import fentario.mchatcore.Configs
import fentario.mchatcore.net.websocket.event.LiveFeedDataV2
import fentario.mchatcore.ui.compose.socialbox.viewmodel.LeaderboardUser
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.ui.compose.socialbox.widget.EmptyWidget
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.rings.R

/**
 * Emits up to two sibling rows with no wrapping container, so the caller's layout (here the
 * LazyColumn item) stacks them. onAvatarClick is never invoked; it only decides whether the avatar
 * gets an empty click handler when onProfileClick is null.
 */
@Composable
fun FeedsItem(
    feeds: LiveFeedDataV2, index: Int, onAvatarClick: ((LeaderboardUser) -> Unit)? = null,
    onSendGift: ((GiftSender) -> Unit)? = null,
    onProfileClick: ((LiveFeedDataV2) -> Unit)? = null,
    isFirst: Boolean = false, isLast: Boolean = false
) {
    // isFirst and isLast enlarge only the outer edges of the list: the first row gets 12 dp on top
    // and the last row 12 dp at the bottom, while every other edge gets 8 dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = if (isFirst) 12.dp else 8.dp, end = 20.dp, bottom = if (isLast) 12.dp else 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Falls back to the bundled profile avatar when the user is null or the avatar is null or
        // empty.
        val imagePainter = if (!feeds.user?.avatar.isNullOrEmpty()) rememberAsyncImagePainter(feeds.user?.avatar) else painterResource(R.drawable.profile_avatar)
        var imgModifier = Modifier.size(34.dp).clip(CircleShape)
        // onProfileClick takes precedence over onAvatarClick. On a tap it runs the caller's
        // callback first and then reports a profile click with source 3.
        if (onProfileClick != null) {
            imgModifier = imgModifier.clickable {
                onProfileClick(feeds)
                reportProfileClick(3)
            }
        } else if (onAvatarClick != null && feeds.user != null) {
            // clickable, but without any action
            imgModifier = imgModifier.clickable { }
        }
        Image(
            painter = imagePainter,
            contentDescription = "avatar",
            modifier = imgModifier,
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Each span is styled from the length recorded before its append to the length after it.
        // For example, user name "Ann" is bold white over 0..3, and " send a gift to" is grey over
        // 3..18.
        val annotatedText = buildAnnotatedString {
            val start1 = this.length
            append(feeds.user?.userName ?: "")
            addStyle(
                style = SpanStyle(
                    fontSize = 12.sp, color = Color.White, fontWeight = FontWeight.Bold
                ), start = start1, end = this.length
            )
            val start2 = this.length
            // Any non-null giftData switches to the gift phrase, and feed content is then ignored.
            // Null content yields a lone space.
            append(if (feeds.giftData != null) " send a gift to" else " ${feeds.content ?: ""}")
            addStyle(
                style = SpanStyle(
                    fontSize = 12.sp, color = Color(0xFFB0B0B0)
                ), start = start2, end = this.length
            )

            val receiver1 = feeds.giftData?.receivers?.firstOrNull()
            if (feeds.giftData != null) {
                // Only the first receiver is considered. A match with Configs.GetUserId() prints "
                // You" in orange, and any other receiver prints its name in grey, or nothing if
                // the name is null.
                val isMe = receiver1?.userId == Configs.GetUserId()
                val start = this.length
                append(if (isMe) " You" else " ${receiver1?.name ?: ""}")
                addStyle(
                    style = SpanStyle(
                        fontSize = 12.sp,
                        color = if (isMe) Color(0xFFFF6A00) else Color(0xFFB0B0B0),
                        fontWeight = FontWeight.Bold
                    ), start = start, end = this.length
                )
            }
        }
        // weight(1f) gives the text whatever width remains after the 34 dp avatar and the 12 dp
        // spacer, and overflow is cut with an ellipsis.
        Text(
            text = annotatedText, modifier = Modifier.weight(1f), overflow = TextOverflow.Ellipsis, maxLines = 2, softWrap = false
        )

    }
    // Repeats the first-receiver check outside the text row, so the button shows only for gift
    // entries addressed to the current user.
    val receiver = feeds.giftData?.receivers?.firstOrNull()
    if (feeds.giftData != null && receiver?.userId == Configs.GetUserId()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 68.dp, top = 2.dp), verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = "Send Gift",
                modifier = Modifier
                    .background(Color(0x33FFFFFF), shape = RoundedCornerShape(16.dp))
                    .padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 4.dp)
                    .clickable {
                        // Sender id, name and avatar are passed as they are and may each be null.
                        // Nothing happens when no onSendGift callback was supplied.
                        onSendGift?.invoke(
                            GiftSender(
                                feeds.giftData?.senderId,
                                feeds.giftData?.senderName,
                                feeds.giftData?.senderAvatar
                            )
                        )
                    },
                color = Color.White,
                fontSize = 10.sp
            )
        }
    }
}


/**
 * Recomposes whenever the view model's feed list emits. It delegates title, close, back and
 * dismiss handling to CommonDialog.
 */
@Composable
fun FeedsScreen(
    onClose: () -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onAvatarClick: ((LeaderboardUser) -> Unit)? = null,
    onSendGift: ((GiftSender) -> Unit)? = null,
    onProfileClick: ((LiveFeedDataV2) -> Unit)? = null,
    vm: MainScreenVM = viewModel(),
) {
    // collectAsState ties recomposition to the flow, so new feed entries appear without any extra
    // wiring.
    val feeds = vm.liveFeedDataList.collectAsState().value
    // Close reports code 101, while back and dismiss both report 102, each with source 3 and
    // before the caller's handler runs.
    CommonDialog(title = stringResource(id = R.string.feeds), content = {
        if (feeds.isEmpty()) {
            // The placeholder uses the shared dialog height from SocialBoxTheme, so an empty
            // dialog keeps a consistent size.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 12.dp)
                    .height(SocialBoxTheme.CommonDialogHeight),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                EmptyWidget(
                    imageResId = R.drawable.ic_empty_message,
                    text = stringResource(R.string.social_no_feeds)
                )
            }
        } else {
            // The list is fixed at 480 dp high whatever the number of entries, and rows beyond
            // that scroll.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(480.dp)
            ) {
                // isFirst and isLast come from the position in this snapshot of the list, so with
                // one entry both are true and the row gets 12 dp on top and bottom.
                items(feeds.size) { index ->
                    FeedsItem(
                        feeds = feeds[index],
                        index = index, onAvatarClick = onAvatarClick,
                        onSendGift = onSendGift,
                        onProfileClick = onProfileClick,
                        isFirst = index == 0, isLast = index == feeds.size - 1
                    )
                }
            }
        }
    }, onClose = {
        reportCloseAndDismiss(101, 3)
        onClose()
    }, onBack = {
        reportCloseAndDismiss(102, 3)
        onBack()
    }, onDismiss = {
        reportCloseAndDismiss(102, 3)
        onDismiss()
    })
}
