/*
 * Keeps the current room's viewer list in a state flow. gameRoomUserList loads it with the host,
 * room and session ids from RoomInfoManager and replaces the whole list, and any
 * FriendListUpdateEvent on the event bus runs that load again. requestFriend sends a friend action
 * and, on a response, edits only the matching viewer in the list held now. setFriendsData sets the
 * list directly.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import androidx.lifecycle.ViewModel

import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendListScreenVM : ViewModel() {
    /**
     * Stays null until a load succeeds or setFriendsData runs; setFriendsData may also reset it to
     * null.
     */
    private val _friendsData = MutableStateFlow<List<Viewer>?>(null)
    val friendsData: StateFlow<List<Viewer>?> = _friendsData.asStateFlow()
    private val compositeDisposable = CompositeDisposable()

    init {
        EventBus.getDefault().register(this)
    }

    fun gameRoomUserList() {
        compositeDisposable.add(
            LobahApiManager.getInstance()
                .gameRoomUserList(
                    RoomInfoManager.currentHostId.toString(), // 主播ID
                    RoomInfoManager.currentRoomId, // 房间ID
                    RoomInfoManager.currentSessionId
                )
                .subscribe({
                    _friendsData.value = it.viewers
                }, {
                    it.printStackTrace()
                })
        )
    }

    override fun onCleared() {
        // Unregistering stops the event bus from keeping this cleared instance and calling it;
        // clear() disposes the pending list load.
        EventBus.getDefault().unregister(this)
        compositeDisposable.clear()
        super.onCleared()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendListUpdateEvent(event: FriendListUpdateEvent) {
        gameRoomUserList()
    }

    fun requestFriend(userId: Int, friendState: Int) {
        LobahApiManager.getInstance().requestOrRejectFriend(
            userId,
            friendState,
            RoomInfoManager.currentSessionId
        )
            .subscribe(object : BaseHttpObserver<ResponseBody>() {
                override fun onFailure(code: Int) {
                    super.onFailure(code)
                }

                override fun onNext(t: ResponseBody) {
                    super.onNext(t)

                    // If the list is still null this leaves it null. Example: for userId 7, state
                    // 1 or 2 sets that viewer's friendState to 1, state 3 sets it to 0, and other
                    // states keep it; a null remark becomes an empty string.
                    _friendsData.value = _friendsData.value?.map { viewer ->
                        if (viewer.user.userId == userId) {
                            when (friendState) {
                                1, 2 -> {
                                    viewer.copy(friendState = 1, remark = viewer.remark ?: "")
                                }

                                3 -> {
                                    viewer.copy(friendState = 0, remark = viewer.remark ?: "")
                                }

                                else -> viewer
                            }
                        } else {
                            viewer
                        }
                    }
                }
            })
    }

    fun setFriendsData(viewers: List<Viewer>?) {
        _friendsData.value = viewers
    }
}
