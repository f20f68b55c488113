/*
 * Shows a chat conversation as a bottom-anchored scrolling list of text bubbles, with the caller's
 * input bar underneath. ChatMessageWidget collects the message list from ChatViewModel, reverses
 * it and feeds each message to ChatBubble. ChatBubble works out the sender's avatar and name from
 * the message's user info, the cached owner profile and, in private chats, the user selected in
 * RoomInfoManager. It draws a bubble only for TextMessage content. Avatar taps report a user id
 * through onAvatarClick.
 */
package fentario.mchatcore.ui.compose.socialbox.widget

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import fentario.mchatcore.Configs
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.ChatViewModel
import fentario.mchatcore.ui.compose.utils.noRippleClickable
import fentario.rings.R

@Composable
fun ChatMessageWidget(
    privateChat: Boolean = false,
    modifier: Modifier,
    inputBar: @Composable () -> Unit,
    vm: ChatViewModel = viewModel(),
    onAvatarClick: (userId: String) -> Unit
) {
    // Reading the collected state here recomposes the widget each time the view model publishes a
    // new list.
    val list = vm.messageList.collectAsState()
    val messages = list.value

    // Reverse a message list only when it changes
    val reversedMessages = remember(messages) {
        // The result is a reversed view backed by messages, so index 0 is the last element of the
        // view model's list.
        messages.asReversed()
    }

    val scrollState = rememberLazyListState()

    Box(
        modifier = modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With reverseLayout item 0 is drawn at the bottom, so the two reversals cancel. The
            // view model's last message sits just above the input bar, and a short list hugs the
            // bottom edge.
            LazyColumn(
                modifier = Modifier
                    .weight(weight = 1f)
                    .fillMaxWidth()
                    .padding(start = 10.dp, end = 10.dp),
                state = scrollState,
                reverseLayout = true,
                verticalArrangement = Arrangement.Top
            ) {
                items(reversedMessages.size) { index ->
                    val message = reversedMessages[index]

                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Space between bubble
                        Spacer(modifier = Modifier.height(10.dp))
                        ChatBubble(message, privateChat = privateChat, onAvatarClick = onAvatarClick)
                    }
                }
            }

            inputBar()
        }

        // This box comes after the Column inside the Box, so it is drawn over the list's top 36dp
        // as a fade from half-transparent black to transparent.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .align(Alignment.TopCenter)
                .background(brush = Brush.verticalGradient(listOf(Color(0x80000000), Color.Transparent)))
        )

        // The placeholder is drawn over the list area in place of bubbles while the list is empty.
        if (reversedMessages.isEmpty()) {
            EmptyWidget(
                Modifier.padding(bottom = 20.dp),
                R.drawable.ic_empty_message,
                stringResource(id = R.string.social_no_messages),
                34
            )
        }
    }
}

@Composable
fun ChatBubble(message: Message, privateChat: Boolean = false, onAvatarClick: (userId: String) -> Unit) {
    // Whether the message is the current user's decides the alignment, which side the avatar goes
    // on and which header is shown.
    val isMe = Configs.GetUserId().toString() == message.senderUserId
    // The avatar and name come from the message's own user info first. For the current user's
    // messages, gaps fall back to the cached owner profile. Any other sender gets empty strings.
    // For example, an own message whose user info has a null portraitUri takes
    // ownerProfile.avatar, while another sender's gets "".
    val (avatarUrl, displayName) = if (message.content.userInfo != null) {
        val avatar = message.content.userInfo.portraitUri?.toString() ?: if (isMe) {
            val ownerProfile = ProfileDataManager.getInstance().cachedOwnerProfile
            if (ownerProfile != null) ownerProfile.avatar else ""
        } else {
            ""
        }
        val name = message.content.userInfo.name ?: ""
        avatar to name
    } else if (isMe) {
        val ownerProfile = ProfileDataManager.getInstance().cachedOwnerProfile
        ownerProfile?.let {
            it.avatar to it.nameToDisplay
        } ?: ("" to "")
    } else {
        "" to ""
    }

    val selectedUser = RoomInfoManager.getSelectedUser()
    var avatar = avatarUrl
    var name = displayName
    // In a private chat the selected user fills only values that are still empty; values taken
    // from the message are never overwritten.
    if (privateChat && selectedUser != null) {
        if (TextUtils.isEmpty(name)) {
            name = selectedUser.user.userName ?: ""
        }
        if (TextUtils.isEmpty(avatar)) {
            avatar = selectedUser.user.avatar ?: ""
        }
    }
    // This is the last fallback when no source gave a name, e.g. sender "123" is shown as
    // "ID:123".
    if (TextUtils.isEmpty(name)) {
        name = "ID:" + message.senderUserId
    }
    // Non-text content draws a zero-size spacer and returns early. The caller's 10dp spacer above
    // it still takes up room.
    val txt = (message.content as? TextMessage)
    if (txt == null) {
        Spacer(modifier = Modifier.size(0.dp))
        return
    }
    val text = txt.content ?: "[Unsupported Message]"
    // sentTime is read as epoch milliseconds and formatted as 24-hour hours and minutes in the
    // device locale, e.g. "14:05".
    val timeText = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(message.sentTime)) ?: ""

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 4.dp),
        horizontalArrangement = if (isMe) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Other senders get their avatar on the left, and tapping it reports the message's sender
        // id.
        if (!isMe) {
            // Avatar
            AsyncImage(
                model = avatar,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
                    .align(Alignment.Top)
                    .noRippleClickable { onAvatarClick(message.senderUserId) },
                placeholder = painterResource(id = R.drawable.profile_avatar),
                error = painterResource(id = R.drawable.profile_avatar),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(8.dp))
        }

        // The column is capped at 260dp, so long text wraps instead of stretching across the row.
        Column(
            modifier = Modifier.widthIn(max = 260.dp),
            horizontalAlignment = if (isMe) Alignment.End else Alignment.Start
        ) {
            // Name and time
            Row(
                modifier = Modifier.padding(bottom = 2.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Own messages show the time first and then the fixed label "Me". The resolved
                // name is not shown here.
                if (isMe) {
                    // Time and name
                    Text(
                        text = timeText,
                        color = Color(0x80FFFFFF),
                        fontSize = 10.sp
                    )
                    Spacer(modifier = Modifier.width(6.dp))

                    Text(
                        text = "Me",
                        color = Color(0xFF00EE88),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                } else {
                    // weight with fill = false lets a long name shrink and ellipsize, so the time
                    // beside it stays visible.
                    Text(
                        text = name,
                        color = Color(0x80FFFFFF),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.weight(1f, fill = false)
                    )
                    Spacer(modifier = Modifier.width(6.dp))

                    Text(
                        text = timeText,
                        color = Color(0x80FFFFFF),
                        fontSize = 10.sp
                    )
                }
            }

            // 消息内容
            Text(
                text = text,
                color = Color.White,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                modifier = Modifier.align(if (isMe) Alignment.End else Alignment.Start),
                textAlign = if (isMe) TextAlign.End else TextAlign.Start
            )
        }

        // The current user's avatar goes on the right after the bubble. Tapping it reports the
        // current user id rather than the message's sender field.
        if (isMe) {
            Spacer(modifier = Modifier.width(8.dp))

            // Avatar
            AsyncImage(
                model = avatar,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
                    .align(Alignment.Top)
                    .noRippleClickable { onAvatarClick(Configs.GetUserId().toString()) },
                placeholder = painterResource(id = R.drawable.profile_avatar),
                error = painterResource(id = R.drawable.profile_avatar),
                contentScale = ContentScale.Crop
            )
        }
    }
}
