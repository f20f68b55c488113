/*
 * Shows an invite dialog with a list of friends to invite, an optional list of recommended friends
 * to add, and a row that copies a share link. InviteScreen gets InviteScreenVM from the current
 * ViewModelStoreOwner, collects three of its state flows and asks the VM once to load both lists.
 * Row taps go back to the VM by list position: invite for friends, addRecommendFriend for
 * recommendations. Invite taps, copy taps and the dialog's close, dismiss and back callbacks also
 * report a statistics event first. InviteListItem draws one row and picks its button text, colors
 * and enabled state from isRecommend, the VM's inviting set and the item's own status fields.
 * Avatar taps go through handleAvatarClick, which stores the friend in RoomInfoManager before
 * calling the caller's callback.
 */
package fentario.mchatcore.ui.compose.socialbox

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.InviteScreenVM
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.ui.compose.socialbox.widget.EmptyWidget
import fentario.mchatcore.ui.compose.socialbox.widget.SocialAvatar
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.mchatcore.ui.compose.socialbox.widget.SocialText
import fentario.mchatcore.ui.compose.utils.noRippleClickable
import fentario.mchatcore.util.ClipboardUtil
import fentario.rings.R

/**
 * 邀请面板
 */


@Composable
fun InviteScreen(
    onClose: () -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onAvatarClick: (FriendItem) -> Unit,
) {
    // The VM is scoped to whatever owner the composition provides, so its lists and inviting set
    // survive recomposition for as long as that owner lives. With no owner this throws rather than
    // creating an unscoped VM.
    val inviteFriendVM = LocalViewModelStoreOwner.current?.let {
        viewModel<InviteScreenVM>(viewModelStoreOwner = it)
    } ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    //邀请的好友列表
    val inviteList by inviteFriendVM.inviteList.collectAsState()
    //记录正在邀请的好友
    val invitingItems by inviteFriendVM.invitingItems.collectAsState()
    //推荐的好友列表
    val recommendFriendItem by inviteFriendVM.recommendFriendList.collectAsState()

    // Keyed on Unit, so both requests start once when InviteScreen enters composition.
    // Recomposition never restarts them, but leaving and re-entering composition does. The two
    // calls are independent, and each list renders as soon as its own flow emits.
    LaunchedEffect(Unit) {
        inviteFriendVM.requestList()  //这里去做好友列表接口请求
        inviteFriendVM.getRecommendFriendList() //这里去做推荐好友列表接口请求
    }

    // Close reports with the first argument 101, while dismiss and back both use 102. In every
    // case the report is sent before the caller's callback runs.
    CommonDialog(
        title = stringResource(R.string.lohab_invite_title),
        content = {
            if (inviteList.isEmpty() && recommendFriendItem.isEmpty()) {
                // The empty state is shown only when both lists are empty. If either list has
                // entries, the list layout below is used instead, even if the other list is empty.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp, bottom = 8.dp)
                        .height(SocialBoxTheme.CommonDialogHeight),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // EmptyWidget shows an empty-message image with the no-friends text, centred
                    // inside the fixed-height column.
                    EmptyWidget(
                        imageResId = R.drawable.ic_empty_message,
                        text = stringResource(R.string.no_friends_available),
                    )
                }
            } else {
                // The column has a fixed height. The LazyColumn takes the remaining space through
                // weight(1f), so the divider and the copy-link row stay pinned at the bottom
                // however many rows there are.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(SocialBoxTheme.CommonDialogHeight),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Both lists share one LazyColumn, so invites, the recommendation header and
                    // recommendations scroll together in that order. Items are built by count and
                    // index with no keys, so positions, not ids, identify rows.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        // 邀请列表
                        items(
                            count = inviteList.size,
                        ) { index ->
                            val friendItem = inviteList[index]
                            // isInvited compares invitingItems against this row's position in
                            // inviteList, not against the friend's id. isFirst and isLast give the
                            // first and last invite rows 12.dp outer padding instead of 8.dp. For
                            // example, with 3 invites, index 0 gets 12.dp on top and index 2 gets
                            // 12.dp on the bottom. The tap handler reports the event with the
                            // friend's id and gender before asking the VM to invite.
                            InviteListItem(
                                friendItem = friendItem,
                                index = index,
                                onInviteClick = {
                                    StatisticsFactory.getLoginStatIns().addEventReportLog(
                                        LogObject(58)
                                            .putParam("user_id", Configs.GetUserId())
                                            .putParam(
                                                "game_id",
                                                RoomInfoManager.getCurrentGameId()
                                            )
                                            .putParam(
                                                "session_id",
                                                RoomInfoManager.getCurrentSessionId()
                                            )
                                            .putParam("other_user_id ", friendItem.id)
                                            .putParam("gender", friendItem.gender)
                                            .putParam("status", 0)
                                            .putParam("type", 1)
                                    )
                                    inviteFriendVM.invite(index, friendItem)
                                },
                                onAvatarClick = {
                                    handleAvatarClick(onAvatarClick, friendItem)
                                },
                                isInvited = invitingItems.contains(index),
                                isFirst = index == 0,
                                isLast = index == inviteList.size - 1,
                                isRecommend = false,
                            )
                        }
                        // 推荐标题（仅在有推荐数据时显示）
                        if (recommendFriendItem.isNotEmpty()) {
                            // The header is a single extra item, added only when there is at least
                            // one recommendation, so an empty recommendation list adds nothing
                            // below the invites.
                            item {
                                SocialText(
                                    text = stringResource(R.string.recommend_friend_tips),
                                    fontSize = SocialBoxTheme.Typography.BodySmall,
                                    modifier = Modifier.padding(start = 12.dp, top = 4.dp)
                                )
                            }
                            // The index here counts from 0 within recommendFriendItem and is not
                            // offset by the invite count. With 3 invites and 2 recommendations,
                            // the second recommended row passes 1 to addRecommendFriend.
                            items(
                                count = recommendFriendItem.size,
                            ) { index ->
                                val friendItem = recommendFriendItem[index]
                                // Recommended rows always pass isInvited, isFirst and isLast as
                                // false. Their buttons therefore depend only on friendState, and
                                // every recommended row uses 8.dp vertical padding.
                                InviteListItem(
                                    friendItem = friendItem,
                                    index = index,
                                    onInviteClick = {
                                        inviteFriendVM.addRecommendFriend(
                                            index,
                                            friendItem
                                        )
                                    },
                                    onAvatarClick = {
                                        handleAvatarClick(
                                            onAvatarClick,
                                            friendItem
                                        )
                                    },
                                    isInvited = false,
                                    isFirst = false,
                                    isLast = false,
                                    isRecommend = true,
                                )
                            }
                        }
                    }

                    //分界线
                    Spacer(
                        modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(Color(0x12FFFFFF))
                    )


                    // The whole row is the tap target, with no ripple. Tapping first reports an
                    // event, this one carrying the signed-in user's own gender from the cached
                    // owner profile. It then copies the share page link and finally shows a
                    // confirmation note.
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp, horizontal = 16.dp)
                        .noRippleClickable {
                            // Unlike the invite event, this one carries the signed-in user's own
                            // gender and no other user id.
                            StatisticsFactory
                                .getLoginStatIns()
                                .addEventReportLog(
                                    LogObject(116)
                                        .putParam("user_id", Configs.GetUserId())
                                        .putParam(
                                            "game_id",
                                            RoomInfoManager.getCurrentGameId()
                                        )
                                        .putParam(
                                            "session_id",
                                            RoomInfoManager.getCurrentSessionId()
                                        )
                                        .putParam(
                                            "gender",
                                            ProfileDataManager
                                                .getInstance()
                                                .cachedOwnerProfile
                                                .gender
                                        )
                                        .putParam("type", 1)
                                )
                            // The text copied is whatever HtmlUrlRes.getSharePage() returns at tap
                            // time, so the link is read fresh on each tap.
                            ClipboardUtil.copyTextReal(HtmlUrlRes.getSharePage())
                            // The note text is resolved through the application instance, because
                            // this click lambda runs outside composition, where stringResource
                            // cannot be used.
                            CoreApp.showShortNote(
                                CoreApp
                                    .getInst()
                                    .getString(R.string.copy_success)
                            )
                        }
                        , verticalAlignment = Alignment.CenterVertically){
                        // weight(1f) lets the two text lines take all width left over, which
                        // pushes the link icon to the row's end.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                            , verticalArrangement = Arrangement.Top
                            , horizontalAlignment = Alignment.Start
                        ) {
                            // The title and subtitle use fixed sp sizes and colors rather than
                            // SocialBoxTheme typography, unlike the list rows.
                            Text(
                                text = stringResource(R.string.copy_invitation),
                                modifier = Modifier.padding(bottom = 4.dp),
                                color = Color.White,
                                fontSize = 14.sp
                            )
                            Text(
                                text = stringResource(R.string.copy_to_share),
                                color = SocialBoxTheme.Colors.pendBtn,
                                fontSize = 12.sp,
                            )
                        }
                        // The icon's content description reuses the copy-invitation title, so
                        // accessibility services read the same label as the visible title.
                        Image(
                            painter = painterResource(R.drawable.ic_link),
                            contentDescription = stringResource(R.string.copy_invitation),
                            modifier = Modifier.size(34.dp)
                        )
                    }
                }
            }
        },
        onClose = {
            reportCloseAndDismiss(101, 12)
            onClose()
        },
        onDismiss = { reportCloseAndDismiss(102, 12);onDismiss() },
        onBack = { reportCloseAndDismiss(102, 12);onBack() },
    )
}

// 处理头像点击事件的辅助函数
private fun handleAvatarClick(
    onAvatarClick: (FriendItem) -> Unit,
    inviteListItem: FriendItem
) {
    // The tapped friend becomes the selected user as a Viewer of its own, so the room's viewer
    // list is left as it is.
    RoomInfoManager.setSelectedUser(viewerOf(inviteListItem.id, inviteListItem.profileUrl, inviteListItem.name))
    // The selected user is set before the callback runs, so a callback that reads RoomInfoManager
    // already sees the tapped friend.
    onAvatarClick(inviteListItem)
}

/**
 * 邀请列表项
 */
@Composable
fun InviteListItem(
    friendItem: FriendItem,
    index: Int,
    onInviteClick: () -> Unit,
    onAvatarClick: () -> Unit,
    isInvited: Boolean = false,
    isFirst: Boolean = false,
    isLast: Boolean = false,
    isRecommend: Boolean = false, // 是否推荐数据
) {
    // Vertical padding is 12.dp on the outer edge of the first and last rows and 8.dp elsewhere.
    // Two adjacent middle rows are therefore 16.dp apart.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = if (isFirst) 12.dp else 8.dp,
                end = 16.dp,
                bottom = if (isLast) 12.dp else 8.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 头像
        SocialAvatar(
            url = friendItem.profileUrl,
            size = SocialBoxTheme.Dimensions.AvatarLarge,
            online = friendItem.isOnline,
            onClick = {
                reportProfileClick(2)
                onAvatarClick()
            }
        )

        Spacer(modifier = Modifier.width(12.dp))

        // 用户名和ID
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The name is cut to one line with an ellipsis, so long names never push the button
            // out of the row.
            SocialText(
                text = friendItem.name,
                fontSize = SocialBoxTheme.Typography.BodySmall,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(6.dp))
            // Recommended rows show the item's reason text, and other rows show the id, for
            // example "ID: 123". This line sets no maxLines, so a long reason can wrap to several
            // lines.
            SocialText(
                text = if(isRecommend) friendItem.reason else "ID: ${friendItem.id}",
                fontSize = SocialBoxTheme.Typography.BodyXSmall,
                color = SocialBoxTheme.Colors.TextSecondary,
            )
        }
        Log.e("=====invite",friendItem.name + "   id= "+friendItem.id+ "   inviteStatus = "+ friendItem.inviteStatus)
        // 邀请按钮
        val leadingIconButtonText: String
        // These values are declared without initial values, and each branch of the when below
        // assigns all four. Kotlin requires that definite assignment, so a new branch must set
        // every one of them.
        val buttonColor: Color
        val buttonTextColor: Color
        val enabled:Boolean
        // Branch order matters. isRecommend is checked first, so recommended rows never look at
        // isInvited or inviteStatus. isInvited comes before inviteStatus, so a position in the
        // VM's inviting set shows the invited state whatever inviteStatus says. Otherwise
        // inviteStatus 0 gives an enabled invite button, 1 gives invited, and any other value
        // gives joined.
        when {
            isRecommend -> {
                Log.e("=====isRecommend",friendItem.name + "   id= "+friendItem.id+ "   friendState = "+ friendItem.friendState)
               // friendState 0 or 2 gives an enabled add button. Any other value gives a disabled
               // pending button.
               if(friendItem.friendState == 0 || friendItem.friendState == 2)
               {
                   leadingIconButtonText = stringResource(R.string.add_text)
                   buttonColor = SocialBoxTheme.Colors.Primary
                   buttonTextColor = SocialBoxTheme.Colors.TextOnPrimary
                   enabled = true
               }else{
                   leadingIconButtonText = stringResource(R.string.pending_text)
                   buttonColor = SocialBoxTheme.Colors.Disabled
                   buttonTextColor = SocialBoxTheme.Colors.TextTertiary
                   enabled = false
               }

            }
            isInvited -> {
                leadingIconButtonText = stringResource(R.string.invited)
                buttonColor = SocialBoxTheme.Colors.Disabled
                buttonTextColor = SocialBoxTheme.Colors.TextTertiary
                enabled = false
            }
            friendItem.inviteStatus == 0 -> {
                leadingIconButtonText = stringResource(R.string.invite)
                buttonColor = SocialBoxTheme.Colors.Primary
                buttonTextColor = SocialBoxTheme.Colors.TextOnPrimary
                enabled = true
            }
            friendItem.inviteStatus == 1 -> {
                leadingIconButtonText = stringResource(R.string.invited)
                buttonColor = SocialBoxTheme.Colors.Disabled
                buttonTextColor = SocialBoxTheme.Colors.TextTertiary
                enabled = false
            }
            else -> {
                leadingIconButtonText = stringResource(R.string.joined)
                buttonColor = SocialBoxTheme.Colors.Disabled
                buttonTextColor = SocialBoxTheme.Colors.TextTertiary
                enabled = false
            }
        }
        // The disabled colors are set to the same values as the enabled ones. Each state's chosen
        // colors therefore show as is, instead of Material's default dimmed disabled look.
        val buttonColors = ButtonDefaults.buttonColors(
            containerColor = buttonColor,
            contentColor = buttonTextColor,
            disabledContainerColor = buttonColor,
            disabledContentColor = buttonTextColor,
        )
        // When enabled is false the Button does not call onClick. Invited, joined and pending rows
        // therefore cannot trigger invite or addRecommendFriend again. The fixed 70.dp width is
        // why the label is limited to one ellipsized line.
        Button(
            onClick = onInviteClick,
            modifier = Modifier.height(28.dp).width(70.dp),
            enabled = enabled,
            shape = RoundedCornerShape(20.dp),
            colors = buttonColors,
            contentPadding = PaddingValues(horizontal = 8.dp),
        ) {
            Text(
                text = leadingIconButtonText,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

    }
}
