/*
 * Drives a private chat with the user selected in RoomInfoManager, using the message list and
 * input held by ChatViewModel. getChatHistoryMessages reads that user's name and id and loads
 * locally stored private messages. When the local list is empty, it fetches remote history
 * instead. It then registers a listener that appends each incoming message. init stores the
 * session id that sendMessage passes as the room id, so it should run before sending. onCleared
 * unregisters the listener.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import android.util.Log

import androidx.lifecycle.viewModelScope

import io.rong.imlib.model.Conversation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomManager

/**
 * 私聊页面的 View-Model
 */
class PrivateChatVM : ChatViewModel() {

    private var targetId: String = ""
    /**
     * Stays "0" until init replaces it with a session id.
     */
    private var roomId: String = "0"


    private val _userName: MutableStateFlow<String> = MutableStateFlow("")

    val userName: StateFlow<String> = _userName


    fun getChatHistoryMessages() {
        viewModelScope.launch {
            _userName.value = RoomInfoManager.getSelectedUser()?.user?.userName ?: ""
            targetId = RoomInfoManager.getSelectedUser()?.user?.userId.toString()
            RoomManager.getLocalChatRoomMessages(
                type = Conversation.ConversationType.PRIVATE,
                sessionId = targetId,
                onSuccess = { messages, timeStamp ->
                    if (messages.isEmpty()) {
                        // Runs only when no local messages exist; the remote result replaces the
                        // message list, and a remote error leaves the list unchanged.
                        RoomManager.getPrivateChatHistoryMessages(targetId, onSuccess = { messages, timeStamp ->
                            _messageList.value = messages
                            Log.i(
                                "PrivateChatVM",
                                "getPrivateChatHistoryMessages retry size: ${messages.size}"
                            )
                        }, onError = {
                        })
                    } else {
                        _messageList.value = messages
                        Log.i(
                            "PrivateChatVM",
                            "getPrivateChatHistoryMessages size: ${messages.size}"
                        )
                    }
                },
                onError = {
                    Log.e(
                        "PrivateChatVM",
                        "getPrivateChatHistoryMessages-onError: ${it.message}"
                    )
                }
            )

            // Each message the listener delivers for targetId is appended to the end of the
            // current list.
            RoomManager.registerPrivateChatMessageListener(targetId) {
                _messageList.value += it
            }
        }
    }

    fun init(sessionId: String) {
        roomId = sessionId
    }


    override fun onCleared() {
        super.onCleared()
        RoomManager.unregisterPrivateChatMessageListener()
    }

    /**
     * 发送房间消息
     */
    override fun sendMessage() {
        // Input that is empty or only whitespace returns before any send; otherwise the trimmed
        // text is sent.
        val message = input.value.trim().also {
            if (it.isEmpty()) {
                return
            }
        }
        // On success, the message returned by the send is appended and the input is cleared; on
        // error, the input is kept.
        RoomManager.sendChatRoomMessage(
            true,
            roomId,
            targetId,
            message,
            Conversation.ConversationType.PRIVATE,
            onSuccess = {
                Log.e(
                    "PrivateChatVM",
                    "sendMessage-onSuccess: $message"
                )
                _messageList.value += it
                _input.value = ""
            },
            onError = {
                Log.e("PrivateChatVM", "sendMessage-onError: ${it.message}")
            }
        )
    }
}
