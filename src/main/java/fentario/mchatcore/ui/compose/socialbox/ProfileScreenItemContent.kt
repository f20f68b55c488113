package fentario.mchatcore.ui.compose.socialbox

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.ProfileData
import fentario.mchatcore.ui.compose.socialbox.viewmodel.ProfileScreenVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.SayHiExpress
import fentario.mchatcore.ui.compose.socialbox.viewmodel.Viewer
import fentario.mchatcore.ui.compose.socialbox.widget.EmojiButton
import fentario.mchatcore.ui.compose.socialbox.widget.SayHiButton
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme
import fentario.mchatcore.util.Navigator
import fentario.rings.R

/**
 * The selection state is shared through selectedType and selectedIndex. selectedType is 0 for
 * none, 1 for a say-hi text and 2 for an emoji, and selectedIndex holds that list's index, or -1
 * when nothing is selected. The caller owns both states, so the selection survives recomposition
 * of this item.
 */
internal class ProfileScreenItemContent(private val isMyProfile:Boolean,private val sayHiList: List<SayHiExpress>,private val context:Context,private val emojiList: List<SayHiExpress>,private val selectedUser:State<Viewer?>,private val profileData:State<ProfileData?>,private val viewModel:ProfileScreenVM,private val onChatClick:((Viewer)->Unit)?,private val selectedType:MutableState<Int>,private val selectedIndex:MutableState<Int>) {
    @Composable
    fun LazyItemScope.invoke(){
                if(!isMyProfile) {
                    // A null or empty remark is skipped, so the non-null assertion below only runs
                    // once the remark is known to be non-null.
                    if(selectedUser.value?.remark!="" && selectedUser.value?.remark!=null){
                        Text(
                            text =  selectedUser.value!!.remark,
                            color = SocialBoxTheme.Colors.signWhite,
                            fontSize = 12.sp,
                            modifier = Modifier.padding(bottom = 16.dp)
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // With no profile data or user yet, friendState is null and none of the
                        // branches match, so the row stays empty until the data arrives.
                        when (profileData.value?.user?.friendState) {
                            // States 0 and 2 both show the add button.
                            0,2-> { // 未添加
                                Button(
                                    onClick = {
                                        if (Configs.getGuest()) {
                                            Navigator.openLoginPage(context)

                                        } else {
                                            StatisticsFactory.getLoginStatIns().addEventReportLog(
                                                LogObject(4)
                                                    .putParam("user_id", Configs.GetUserId())
                                                    .putParam("game_id", RoomInfoManager.currentGameId)
                                                    .putParam("other_user_id", selectedUser.value?.user?.userId ?: 0)
                                                    .putParam("type", 9)
                                            )
                                            // A missing user id falls back to 0, and the request
                                            // is still sent with that id. Action 1 adds a friend,
                                            // while 3 in the accept branch accepts one.
                                            viewModel.requestFriend(selectedUser.value?.user?.userId?:0, 1)
                                        }

                                    },
                                    modifier = Modifier
                                        .fillMaxWidth(),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = SocialBoxTheme.Colors.Primary
                                    )
                                ) {
                                    ProfileScreenAddFriendLabel(context)
                                }
                            }

                            // The button is disabled and its disabled color matches its normal
                            // color, so the pending state looks like a normal button that does
                            // nothing.
                            1 -> { // 审核中
                                Button(
                                    onClick = { },
                                    modifier = Modifier
                                        .fillMaxWidth(),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = SocialBoxTheme.Colors.pendBtn,
                                        disabledContainerColor = SocialBoxTheme.Colors.pendBtn
                                    ),
                                    enabled = false
                                ) {
                                    ProfileScreenPendingLabel(context)
                                }
                            }

                            // Here the accept and chat buttons share the row evenly through
                            // weight(1f), separated by the spacer.
                            3 -> { // 已添加好友，待接受
                                Button(
                                    onClick = {
                                        reportProfileButtonClick(103,selectedUser.value?.user?.userId?:0)
                                        viewModel.requestFriend(selectedUser.value?.user?.userId?:0, 3)
                                    },
                                    modifier = Modifier.weight(1f),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor =SocialBoxTheme.Colors.Tertiary
                                    )
                                ) {
                                    ProfileScreenAcceptFriendLabel(context)
                                }
                                Spacer(modifier = Modifier.width(16.dp))

                                // The chat button prefers the viewer held in selectedUser.
                                // RoomInfoManager.getSelectedUser() is read only when selectedUser is
                                // null, and if that is also null the click does nothing.
                                Button(
                                    onClick = {
                                        selectedUser.value?.let {
                                            println("ProfileScreen: Chat button clicked, viewer: $it")
                                            onChatClick?.invoke(it)
                                        } ?: run {
                                            println("ProfileScreen: selectedUser is null")
                                            // 只在selectedUser为null时才尝试从RoomInfoManager获取
                                            val fallbackUser = RoomInfoManager.getSelectedUser()
                                            println("ProfileScreen: fallback user from RoomInfoManager: $fallbackUser")
                                            fallbackUser?.let {
                                                onChatClick?.invoke(it)
                                            }
                                        }
                                    },
                                    modifier = Modifier.weight(1f),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xFF19D900)
                                    )
                                ) {
                                    ProfileScreenChatLabel(context)
                                }
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // Each block renders only when its list is non-empty, and the send row appears
                    // only if at least one of the two lists has items.
                    if(sayHiList.isNotEmpty()){
                        Text(
                            text =  context.getString(R.string.social_say_hi),
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            sayHiList.chunked(2).forEachIndexed { chunkIndex, rowItems ->
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    rowItems.forEachIndexed { itemIndex, item ->
                                        val index = chunkIndex * 2 + itemIndex // 計算全域 index
                                        SayHiButton(
                                            text = item.textContent+"",
                                            selected = selectedType.value == 1 && selectedIndex.value == index,
                                            modifier = Modifier.clickable {
                                                // Tapping the selected item again clears the
                                                // selection back to type 0 and index -1. Tapping any
                                                // other item replaces the selection, so only one
                                                // choice exists at a time across both lists.
                                                if (selectedType.value == 1 && selectedIndex.value == index) {
                                                    selectedType.value = 0
                                                    selectedIndex.value = -1
                                                } else {
                                                    selectedType.value = 1
                                                    selectedIndex.value = index
                                                }
                                            }
                                        )
                                    }
                                }
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                        }

                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    if(emojiList.isNotEmpty()){
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color(0x1affffff), shape = RoundedCornerShape(12.dp))
                                .padding(5.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.Top
                            ) {
                                emojiList.forEachIndexed { index, item ->
                                    EmojiButton(
                                        emoji = item.imageUrl.toString(),
                                        selected = selectedType.value == 2&& selectedIndex.value == index,
                                        modifier = Modifier
                                            .weight(1f)
                                            .clickable {
                                                // This mirrors the text toggle with type 2. Because
                                                // both lists share selectedIndex, the type check
                                                // keeps emoji 0 and text 0 from both showing as
                                                // selected.
                                                if(selectedType.value == 2&& selectedIndex.value==index){
                                                    selectedType.value = 0
                                                    selectedIndex.value = -1

                                                }else{
                                                    selectedType.value = 2
                                                    selectedIndex.value = index
                                                }
                                            }
                                    )
                                }
                            }
                        }
                    }
                    if(sayHiList.isNotEmpty() || emojiList.isNotEmpty()){
                        Spacer(modifier = Modifier.height(12.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Sending needs both the server's canSend flag and a current
                            // selection. Clicks are still accepted while this is false and only
                            // show the limit note, which is why the button is dimmed with alpha
                            // instead of being disabled.
                            val canSendGreet = profileData.value?.canSend == true && selectedType.value!=0
                            Button(
                                onClick = {
                                    if (!canSendGreet) {
                                        // The same note is shown when nothing is selected as when
                                        // canSend is false, because both cases arrive here as
                                        // !canSendGreet.
                                        CoreApp.showNote(context.getString(R.string.greeting_limit_reached))
                                        return@Button
                                    }
                                    if(Configs.getGuest()){
                                        Navigator.openLoginPage(context)
                                    }else{
                                        var id :Int? = null
                                        when(selectedType.value){
                                            // The id is looked up in profileData's sayHiText and
                                            // sayHiExpress, not in the sayHiList and emojiList
                                            // that drew the buttons. getOrNull turns an index
                                            // outside the list, or -1 when nothing is selected,
                                            // into a null id, and no request is sent.
                                            1-> id = profileData.value?.sayHiText?.getOrNull(selectedIndex.value)?.id
                                            2-> id = profileData.value?.sayHiExpress?.getOrNull(selectedIndex.value)?.id
                                        }
                                        Log.e("======Emoji","type= ${selectedType.value}  index=${selectedIndex.value}")
                                        // The reported value numbers choices from 1 across both
                                        // lists: text index i becomes i+1 and emoji index i
                                        // becomes i+5, so emoji 0 reports as 5 and text 3 reports
                                        // as 4. With nothing selected it reports "0".
                                        reportGiftSendClick(104,selectedUser.value?.user?.userId?:0,1,("${if(selectedType.value==1) selectedIndex.value+1 else if(selectedType.value==2) selectedIndex.value+5 else "0"}"))
                                        // The click is reported before this check, so a send with
                                        // no matching id is still counted.
                                        if(id!=null){
                                            // A null user id or session id becomes the text "null"
                                            // through toString() rather than being skipped.
                                            viewModel.sendSayHi(id,selectedUser.value?.user?.userId.toString(), RoomInfoManager.currentSessionId.toString(),context)
                                        }
                                    }

                                },
                                modifier = Modifier
                                    .height(28.dp)
                                    .width(75.dp).then(if (!canSendGreet) Modifier.alpha(0.3f) else Modifier),
                                shape = RoundedCornerShape(20.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = SocialBoxTheme.Colors.TextGreen,
                                    contentColor = Color.Black
                                ),
                                contentPadding = PaddingValues(horizontal = 8.dp)
                            ) {
                                ProfileScreenSendGiftLabel(canSendGreet)
                            }
                        }
                    }

                }
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text =  stringResource(R.string.social_record),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
}
