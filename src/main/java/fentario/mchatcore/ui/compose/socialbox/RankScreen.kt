/*
 * Shows a game leaderboard inside a shared dialog. RankDialog reads the participants of a
 * GameRankingResponse and shows an empty-state widget when there are none. Otherwise it maps each
 * ranking entry into a LeaderboardUser, which RankingItem draws as a row. When the current user's
 * entry is present and flagged for display, it is drawn again in a darkened strip below the
 * scrolling list. Closing, going back or dismissing each call a reporting helper before the
 * caller's callback.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import fentario.mchatcore.ui.compose.socialbox.viewmodel.GameRankingResponse
import fentario.mchatcore.ui.compose.socialbox.viewmodel.LeaderboardUser
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.ui.compose.socialbox.widget.EmptyWidget
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.rings.R

/**
 * A null gameRankingResponse takes the same empty-state path as an empty list. onAvatarClick and
 * onProfileClick are passed unchanged to every row, including the own-rank row, so leaving both
 * null makes the avatars non-clickable.
 */
@Composable
fun RankDialog(
    gameRankingResponse: GameRankingResponse?,
    onClose: () -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onAvatarClick: ((LeaderboardUser) -> Unit)? = null,
    onProfileClick: ((LeaderboardUser) -> Unit)? = null,
) {
    // Each of onClose, onBack and onDismiss calls reportCloseAndDismiss before forwarding to the
    // caller; onBack and onDismiss pass identical arguments.
    CommonDialog(
        title = stringResource(R.string.ranking),
        content = {
            if (gameRankingResponse?.participants?.ranking.isNullOrEmpty()) {
                // 无参与者，展示空状态
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp)
                        .height(SocialBoxTheme.CommonDialogHeight),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Both the empty column and the list column use CommonDialogHeight, so the
                    // dialog keeps one height whether or not there are participants.
                    EmptyWidget(
                        imageResId = R.drawable.ic_online_ranking,
                        text = stringResource(R.string.social_no_online_players),
                    )
                }
            } else {
                // 有参与者数据，展示列表
                reportRank(1, 53)
                // This branch runs only when the null-or-empty check failed, which is why
                // participants and ranking are read below without safe calls.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(SocialBoxTheme.CommonDialogHeight),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 排名列表
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        content = {
                            items(gameRankingResponse.participants.ranking.size) { index ->
                                val item = gameRankingResponse.participants.ranking[index]
                                // avatarRes is a fixed drawable that RankingItem uses only when
                                // the entry's avatar URL is null or empty. For a three-entry list,
                                // index 0 gets 12dp top padding, index 2 gets 12dp bottom padding,
                                // and index 1 keeps 4dp on both sides.
                                RankingItem(
                                    user = LeaderboardUser(
                                        rank = item.ranking,
                                        name = item.name,
                                        time = item.scoreText,
                                        avatarUrl = item.avatar,
                                        avatarRes = R.drawable.ic_swipe_return,
                                        id=item.uid.toInt()
                                    ),
                                    index = index,
                                    onAvatarClick = onAvatarClick,
                                    onProfileClick = onProfileClick,
                                    isFirst = index == 0,
                                    isLast = index == gameRankingResponse.participants.ranking.size - 1,
                                )
                            }
                        }
                    )
                    // 底部自己的排名（有则显示）
                    if (gameRankingResponse.participants.displayMyRanking && gameRankingResponse.participants.myRanking != null) {
                        // The strip is shown only when displayMyRanking is true and myRanking is
                        // non-null, and that null check permits the direct field access below. The
                        // LazyColumn above has weight(1f), so this strip keeps its natural height
                        // and stays pinned to the bottom of the fixed-height column while the list
                        // scrolls.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color(0x80000000)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // An index of -1 tells RankingItem to use the own-rank styling.
                            // isFirst stays false, so this row gets 4dp top padding and 12dp
                            // bottom padding.
                            RankingItem(
                                user = LeaderboardUser(
                                    rank = gameRankingResponse.participants.myRanking.ranking,
                                    name = gameRankingResponse.participants.myRanking.name,
                                    time = gameRankingResponse.participants.myRanking.scoreText,
                                    avatarUrl = gameRankingResponse.participants.myRanking.avatar,
                                    avatarRes = R.drawable.ic_swipe_return,
                                    id=gameRankingResponse.participants.myRanking.uid.toInt()
                                ),
                                index = -1,
                                onAvatarClick = onAvatarClick,
                                onProfileClick = onProfileClick,
                                isLast = true,
                            )
                        }
                    }
                }
            }
        },
        onClose = {
            reportCloseAndDismiss(101, 4)
            onClose()
        },
        onBack = {
            reportCloseAndDismiss(102, 4)
            onBack()
        },
        onDismiss = {
            reportCloseAndDismiss(102, 4)
            onDismiss()
        }
    )
}

/**
 * Each row shows the rank, a 32dp circular avatar, a single-line name that takes the remaining
 * width and is ellipsized, and the score text. Only index -1 switches to the own-rank styling;
 * list positions start at 0 and never match.
 */
@Composable
fun RankingItem(
    user: LeaderboardUser,
    index: Int,
    onAvatarClick: ((LeaderboardUser) -> Unit)? = null,
    onProfileClick: ((LeaderboardUser) -> Unit)? = null,
    isFirst: Boolean = false,
    isLast: Boolean = false
) {
    val isMe = index == -1

    // 第一个和最后一个的边距大一些
    val paddingTop: Dp
    val paddingBottom: Dp

    if (isFirst) {
        paddingTop = 12.dp
    } else {
        paddingTop = 4.dp
    }

    if (isLast) {
        paddingBottom = 12.dp
    } else {
        paddingBottom = 4.dp
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = paddingTop, end = 20.dp, bottom = paddingBottom),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The own-rank badge is a 21dp circle plus a 4dp spacer, 25dp in all, close to the 24dp
        // fixed width of the plain rank text, so avatars line up roughly between list rows and the
        // bottom row.
        if (isMe) {
            // 我的排名：显示在圆形背景中，背景为0xFF5B07C8
            Box(
                modifier = Modifier
                    .size(21.dp)
                    .background(Color(0xFF5B07C8), shape = CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = user.rank.toString(),
                    color = Color.White,
                    fontSize = SocialBoxTheme.Typography.BodySmall,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.width(4.dp))
        } else {
            // 排序：根据排名设置颜色
            Text(
                text = user.rank.toString(),
                modifier = Modifier.width(24.dp),
                color = when (user.rank) {
                    // Any rank other than 1 to 3, including 0 or a negative value, falls back to
                    // white.
                    1 -> SocialBoxTheme.Colors.Gold
                    2 -> SocialBoxTheme.Colors.Silver
                    3 -> SocialBoxTheme.Colors.Bronze
                    else -> Color.White
                },
                fontWeight = FontWeight.Bold,
            )
        }

        // 头像：前3名显示对应颜色的边框，使用 user.avatarUrl，没有则用 avatarRes
        val avatarBorderColor: Color =
            when (user.rank) {
                1 -> SocialBoxTheme.Colors.Gold
                2 -> SocialBoxTheme.Colors.Silver
                3 -> SocialBoxTheme.Colors.Bronze
                else -> Color.Transparent
            }
        // The border is applied only for ranks 1 to 3, so the transparent fallback colour above is
        // never drawn; a rank-4 row has no border at all.
        val isTop3 = user.rank in 1..3
        // A non-null, non-empty avatar URL takes precedence and is loaded asynchronously through
        // Coil. Otherwise the local avatarRes drawable is painted.
        val painter =
            if (!user.avatarUrl.isNullOrEmpty()) {
                rememberAsyncImagePainter(user.avatarUrl)
            } else {
                painterResource(user.avatarRes)
            }
        // 构建头像修饰符：仅在设置了点击回调时才添加点击事件
        val avatarModifier = Modifier
            .size(32.dp)
            .then(if (isTop3) Modifier.border(2.dp, avatarBorderColor, CircleShape) else Modifier)
            .clip(CircleShape)
            .then(
                when {
                    // When both callbacks are set, only onProfileClick is wired; onAvatarClick is
                    // used only when onProfileClick is null. In either case reportProfileClick
                    // runs after the callback. clickable comes after clip, so the press indication
                    // is confined to the circle.
                    onProfileClick != null -> Modifier.clickable {
                        onProfileClick(user)
                        reportProfileClick(4)
                    }
                    onAvatarClick != null -> Modifier.clickable {
                        onAvatarClick(user)
                        reportProfileClick(4)
                    }
                    else -> Modifier
                }
            )

        Image(
            painter = painter,
            contentDescription = "avatar",
            modifier = avatarModifier,
            contentScale = ContentScale.Crop
        )

        Spacer(Modifier.width(10.dp))

        // 名字：我的排名用 0xFFFF6D0C，其他用白色
        Text(
            text = user.name,
            modifier = Modifier.weight(1f),
            color = if (isMe) Color(0xFFFF6D0C) else Color.White,
            fontSize = SocialBoxTheme.Typography.BodySmall,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        // The name has weight(1f) and the score has none, so a long name is shortened with an
        // ellipsis instead of pushing the score text out of the row.
        Spacer(modifier = Modifier.width(8.dp))

        // 时间，灰色
        Text(
            text = user.time,
            color = Color.LightGray,
            fontSize = SocialBoxTheme.Typography.BodySmall
        )
    }
}
