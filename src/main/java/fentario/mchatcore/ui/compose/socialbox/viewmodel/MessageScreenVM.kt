/*
 * Wraps social API calls for the message screen, and hands each response to a callback. Every
 * request goes through LobahApiManager and is subscribed with a BaseHttpObserver, whose own
 * handlers run before the caller's callback. A success passes the response, or just calls
 * onSuccess. A failure passes null, or calls the onFailure lambda. The class keeps no state and
 * adds no subscription to a disposable, so each call runs until its request ends.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import androidx.lifecycle.ViewModel

import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.websocket.event.UserNotificationMessage
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager

import okhttp3.ResponseBody

class MessageScreenVM : ViewModel() {

    fun updateNotice(type: String, noticeId: Int, position: Int, onResult: (UserNotificationMessage?) -> Unit) {
        LobahApiManager.getInstance().updateSocialNotice(type,noticeId).subscribe(object : BaseHttpObserver<UserNotificationMessage>() {
            override fun onNext(response: UserNotificationMessage) {
                super.onNext(response)
                onResult(response)
            }

            override fun onFailure(error: Int) {
                super.onFailure(error)
                onResult(null)
            }
        })
    }

    fun requestFriend(userId: Int,onSuccess:()->Unit = {},onFailure:()->Unit = {}) {
        // The current room session id from RoomInfoManager is sent along with the target user id
        // and the fixed value 1.
        LobahApiManager.getInstance().requestOrRejectFriend(userId, 1, RoomInfoManager.getCurrentSessionId()).subscribe(object : BaseHttpObserver<ResponseBody>() {
            override fun onNext(response: ResponseBody) {
                super.onNext(response)
                onSuccess()
            }

            override fun onFailure(error: Int) {
                super.onFailure(error)
                onFailure()
            }
        })
    }

    fun getFriendStatus(userId: String, onResult: (FriendStatusData?) -> Unit) {
        LobahApiManager.getInstance().getFriendStatus(userId).subscribe(object : BaseHttpObserver<FriendStatusData>() {
            override fun onNext(response: FriendStatusData) {
                super.onNext(response)
                onResult(response)
            }

            override fun onFailure(error: Int) {
                super.onFailure(error)
                onResult(null)
            }
        })
    }

    /**
     * The observer overrides nothing, so the result and any failure reach only BaseHttpObserver's
     * own handlers.
     */
    fun clearRedCount(userId: Int) {
        LobahApiManager.getInstance().clearRoomRedCount(userId, RoomInfoManager.getCurrentSessionId())
            .subscribe(object : BaseHttpObserver<ResponseBody?>() {})
    }
}
