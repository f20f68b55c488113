/*
 * Drives a chat room's public message list. init loads stored messages for the session, falling
 * back to a leave, rejoin and history fetch when none are stored, and subscribes to live messages,
 * which are appended. sendMessage posts the trimmed input through RoomManager and appends the sent
 * message on success. onCleared drops the listener.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import io.rong.imlib.model.Message
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import fentario.mchatcore.game2.SwipeGameController
import fentario.mchatcore.ui.compose.socialbox.manager.RoomManager

class PublicChatVM : ChatViewModel() {

    /**
     * Starts from the game controller's session id and is overwritten by init.
     */
    private var sessionId = SwipeGameController.sessionId
    /**
     * Stays "0" until init runs; sendMessage posts to whatever room is current.
     */
    private var roomId = "0"

    private fun formatTime(timestamp: Long): String {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        return sdf.format(Date(timestamp))
    }

    fun init(roomId: String, sessionId: String) {
        this.roomId = roomId
        this.sessionId = sessionId

        viewModelScope.launch {
            RoomManager.getLocalChatRoomMessages(sessionId = sessionId, onSuccess = { messages, size ->
                if (messages.isEmpty()) {
                    // The nested callbacks fix the order: leave, then join, then fetch history,
                    // each started from the previous step's callback.
                    RoomManager.leaveIM {
                        RoomManager.joinIM {
                            // The retried history replaces the list outright; an error here is
                            // only logged, leaving the list as it was.
                            RoomManager.getChatRoomHistoryMessages(sessionId, onSuccess = { messages2, size2 ->
                                _messageList.value = messages2
                                android.util.Log.i("PublicChatVM", "getChatRoomHistoryMessages retry size: ${messages2.size}")
                            }, onError = { e ->
                                android.util.Log.i("PublicChatVM", "getChatRoomHistoryMessages error111: ${e?.message}")
                            })
                        }
                    }
                } else {
                    // Stored messages replace the list rather than being merged with anything
                    // already in it.
                    _messageList.value = messages
                    android.util.Log.i("PublicChatVM", "getChatRoomHistoryMessages size: ${messages.size}")
                }
            }, onError = { e ->
                android.util.Log.i("PublicChatVM", "getChatRoomHistoryMessages error222: ${e?.message}")
            })

            // 注册新消息监听器
            RoomManager.registerChatRoomMessageListener(roomId) { message ->
                _messageList.value = _messageList.value + message
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        RoomManager.unregisterChatRoomMessageListener()
    }

    /**
     * Blank or whitespace-only input is ignored; on error the input text stays in place.
     */
    override fun sendMessage() {
        val content = input.value.trim()
        if (content.isEmpty()) return

        RoomManager.sendChatRoomMessage(
            roomId = roomId,
            sessionId = sessionId,
            text = content,
            onSuccess = { message ->
                _messageList.value = _messageList.value + message
                _input.value = ""
            },
            onError = { error ->
                android.util.Log.e("ChatVM", "onError: ${error?.message}")
            }
        )
    }
}
