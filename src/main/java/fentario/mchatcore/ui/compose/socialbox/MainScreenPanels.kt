/*
 * Thin entry points for the main screen: each one wraps its arguments in a content class and calls
 * it in the caller's scope, so BoxScope or LazyItemScope modifiers stay open to the body. Lists
 * are passed through rememberUpdatedState, so the content object holds one State and reads the
 * latest list on every recomposition. The avatar placeholder and a single live feed line are drawn
 * right here.
 */
package fentario.mchatcore.ui.compose.socialbox

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import fentario.mchatcore.net.websocket.event.LiveFeedDataV2
import fentario.mchatcore.ui.compose.socialbox.viewmodel.AvatarUser
import fentario.mchatcore.ui.compose.socialbox.viewmodel.LeaderboardUser
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.PublicChatVM
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.rings.R

// The main screen's panels; each hands its data to the panel body class that draws it.

@Composable
fun BoxScope.MainScreenAvatarPanel(avatars: List<AvatarUser>, mainVM: MainScreenVM) {
    // rememberUpdatedState keeps one State per call site and updates its value on every
    // recomposition.
    AvatarPanelContent(rememberUpdatedState(avatars), mainVM)(this)
}

@Composable
fun BoxScope.MainScreenLiveFeedPanel(liveFeedDataList: List<LiveFeedDataV2>) {
    LiveFeedPanelContent(rememberUpdatedState(liveFeedDataList))(this)
}

@Composable
fun BoxScope.MainScreenLeaderboardPanel(leaderboard: List<LeaderboardUser>) {
    LeaderboardPanelContent(rememberUpdatedState(leaderboard))(this)
}

@Composable
fun MainScreenPanelContent(
    context: Context,
    onOpenChat: (Boolean?) -> Unit,
    publicChatVM: PublicChatVM,
    mainVM: MainScreenVM
) {
    // Called with no receiver, unlike the panel wrappers above.
    ChatEntryContent(context, onOpenChat, publicChatVM, mainVM)()
}

@Composable
fun LazyItemScope.AvatarRowItem(avatar: AvatarUser, onClick: (AvatarUser) -> Unit) {
    // One avatar becomes a one-item list at index 0, so the list-based item content can be reused.
    AvatarItemContent(listOf(avatar), onClick)(this, 0)
}

@Composable
fun AvatarPlaceholderItem() {
    // An empty circle with the large avatar size and the tertiary colour.
    Box(
        modifier = Modifier
            .size(SocialBoxTheme.Dimensions.MainAvatarLarge)
            .clip(CircleShape)
            .background(SocialBoxTheme.Colors.Tertiary)
    )
}

/**
 * One live feed line: the user's avatar and name, then the feed text.
 */
@Composable
fun LiveFeedItem(feed: LiveFeedDataV2) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The feed user's avatar is used first, then the feed icon; a missing or failing image
        // shows the default profile avatar.
        AsyncImage(
            model = feed.user?.avatar ?: feed.icon,
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape),
            placeholder = painterResource(R.drawable.profile_avatar),
            error = painterResource(R.drawable.profile_avatar),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(6.dp))
        // A weight without fill lets a long name shrink and end in an ellipsis instead of pushing
        // the content text out, while a short name takes only its own width.
        Text(
            text = feed.user?.userName ?: "",
            color = SocialBoxTheme.Colors.TextGreen,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f, fill = false)
        )
        Spacer(modifier = Modifier.width(4.dp))
        // The content falls back to the title, and then to an empty string.
        Text(
            text = feed.content ?: feed.title ?: "",
            color = Color.White,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
