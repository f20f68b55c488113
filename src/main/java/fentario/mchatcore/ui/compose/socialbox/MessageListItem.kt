/*
 * Renders one row of a lazy message list from shared mutable state and wires its callbacks to the
 * view model. When an accept succeeds, the local friend state, the add button and
 * FriendStatusManager are updated, and a copy of selectedNotify with ACCEPT actions turned into
 * CHAT is passed to onUpdateSelectedNotify. A failed accept resets the status to 0 and shows the
 * add button again. A notice update either removes the target row or replaces its actions, and
 * then writes a new list back to messagesState.
 */
package fentario.mchatcore.ui.compose.socialbox

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import fentario.mchatcore.net.websocket.event.UserMessageSender
import fentario.mchatcore.net.websocket.event.UserNotification
import fentario.mchatcore.net.websocket.event.UserNotificationMessage
import fentario.mchatcore.ui.compose.socialbox.manager.FriendStatusManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MessageScreenVM

/**
 * 消息列表项渲染类，将消息行创建逻辑独立出来
 */
class MessageListItem(
    private val sender: UserMessageSender,
    private val onSendGift: (UserMessageSender) -> Unit,
    private val onChatClick: () -> Unit,
    private val vm: MessageScreenVM,
    private val selectedNotify: UserNotification?,
    private val onUpdateSelectedNotify: ((UserNotification) -> Unit)?,
    private val context: Context,
    private val messagesState: MutableState<List<UserNotificationMessage>>,
    private val friendState: MutableState<Int?>,
    private val showAddButton: MutableState<Boolean>,
    private val debugState: MutableState<String>
) {
    /**
     * Called with a position in messagesState, so the index must be valid for the list at the time
     * the row is composed.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val message = messagesState.value[index]
        // Padding follows the current list size: with 3 messages, index 0 gets top padding and
        // index 2 gets bottom padding.
        MessageRowV2(
            msg = message,
            sender = sender,
            friendState = friendState.value,
            onSendGift = onSendGift,
            onChatClick = onChatClick,
            onAcceptFriend = { senderUserId ->
                vm.requestFriend(
                    senderUserId,
                    onSuccess = {
                        // 更新本地状态和全局状态
                        friendState.value = 3
                        showAddButton.value = false
                        FriendStatusManager.setFriendStatus(senderUserId, 3)
                        System.out.println("ACCEPT success: friendState set to 3, showAddButton set to false, saved to global")
                        // 更新 selectedNotify，将所有消息的 ACCEPT 按钮改为 CHAT
                        if (selectedNotify != null) {
                            // If messages is null, the result stays null and the copy below keeps
                            // messages null.
                            val updatedMessages = selectedNotify.messages?.map { msg ->
                                val actions = msg.actions?.map { action ->
                                    if (action.type == "ACCEPT") {
                                        // Only the type and the label change, and the label
                                        // changes only when actionSetting is non-null.
                                        action.copy(
                                            type = "CHAT",
                                            actionSetting = action.actionSetting?.copy(labelText = "Chat")
                                        )
                                    } else {
                                        action
                                    }
                                }
                                // A message with null actions keeps null actions after the copy.
                                msg.copy(actions = actions)
                            }
                            val updatedSelectedNotify = selectedNotify.copy(messages = updatedMessages)
                            // selectedNotify is fixed when this item is built and is never changed
                            // here, so without a callback the updated copy is dropped.
                            onUpdateSelectedNotify?.invoke(updatedSelectedNotify)
                        }
                    },
                    onFailure = {
                        System.out.println("ACCEPT request failed")
                        friendState.value = 0
                        showAddButton.value = true
                        FriendStatusManager.setFriendStatus(senderUserId, 0)
                    }
                )
            },
            onAddClick = {
                handleAddButtonClick(context, vm, sender, showAddButton, friendState, debugState)
            },
            position = index,
            onUpdateNotice = { type, noticeId, messageIndex, _ ->
                val targetMessage = messagesState.value.getOrNull(messageIndex)
                vm.updateNotice(type, noticeId, messageIndex) { responseMessage ->
                    // 更新或移除消息的 actions
                    val currentMessages = messagesState.value.toMutableList()
                    // Uses an identity match with the row captured before the request. A row that
                    // was replaced by a copy, or a messageIndex that was out of range, gives -1.
                    val currentIndex = currentMessages.indexOfFirst { it === targetMessage }
                    if (responseMessage?.type == null) {
                        // The row is located again in the current list, since an earlier callback
                        // may have shortened it. A row that is no longer present is skipped.
                        if (currentIndex >= 0) currentMessages.removeAt(currentIndex)
                    } else {
                        // When currentIndex is -1 nothing changes, and null actions in the
                        // response become an empty list.
                        currentMessages.getOrNull(currentIndex)?.let { currentMessage ->
                            currentMessages[currentIndex] = currentMessage.copy(
                                actions = responseMessage.actions ?: emptyList()
                            )
                        }
                    }
                    // A fresh list is assigned instead of changing the state's list in place, so
                    // readers of messagesState get the new value.
                    messagesState.value = currentMessages
                }
            },
            vm = vm,
            showTopPadding = index == 0,
            showBottomPadding = index == messagesState.value.size - 1
        )
    }
}
