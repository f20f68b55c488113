/*
 * Holds the state of a room invite screen: the invitable friends, the list positions whose invite
 * requests are still running, and a list of recommended friends. Each method starts a request
 * through LobahApiManager and writes the result into a StateFlow from the observer callbacks.
 * Items are addressed by list position, and a changed item is replaced by a clone rather than
 * edited in place, so each update produces a new list value.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem
import fentario.mchatcore.net.retrofit.entities.lobah.FriendsListResp
import fentario.mchatcore.net.retrofit.entities.lobah.InviteResp
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import okhttp3.ResponseBody

class InviteScreenVM : ViewModel() {

    private val _inviteList = MutableStateFlow<List<FriendItem>>(emptyList())
    val inviteList: StateFlow<List<FriendItem>> = _inviteList.asStateFlow()

    /**
     * Positions in inviteList with an invite request pending; a position is added before the
     * request and removed when it fails or gets any response.
     */
    private val _invitingItems = MutableStateFlow<Set<Int>>(emptySet())
    val invitingItems: StateFlow<Set<Int>> = _invitingItems.asStateFlow()

    private val _recommendFriendList = MutableStateFlow<List<FriendItem>>(emptyList())
    val recommendFriendList: StateFlow<List<FriendItem>> = _recommendFriendList.asStateFlow()

    /**
     * Marks the position pending first, so the row can show as busy while the request runs.
     */
    fun invite(position: Int, friendItem: FriendItem) {
        val currentSet = _invitingItems.value.toMutableSet()
        currentSet.add(position)
        _invitingItems.value = currentSet

        RoomInfoManager.getCurrentHostId()?.let { hostId ->
            LobahApiManager.getInstance()
                .roomInvite(hostId.toInt(), RoomInfoManager.getCurrentSessionId(), RoomInfoManager.getCurrentRoomId(), friendItem.id)
                .subscribe(object : BaseHttpObserver<InviteResp>() {
                    override fun onFailure(code: Int) {
                        super.onFailure(code)
                        val updatedSet = _invitingItems.value.toMutableSet()
                        updatedSet.remove(position)
                        _invitingItems.value = updatedSet
                    }

                    override fun onNext(inviteResp: InviteResp) {
                        super.onNext(inviteResp)
                        // Only a result of 0 updates the item; any other result just clears the
                        // pending mark below.
                        if (inviteResp.getInviteResult() == 0) {
                            val currentList = _inviteList.value.toMutableList()
                            // Guards against a position past the end, e.g. if requestList replaced
                            // the list with a shorter one while the invite ran; the list is then
                            // left unchanged.
                            if (position < currentList.size) {
                                // A copy of the item is changed and put into a new list.
                                // The changed copy makes the new list unequal to the old one, so the StateFlow emits.
                                val clone = currentList[position].clone() as FriendItem
                                clone.setInviteStatus(1)
                                currentList[position] = clone
                                _inviteList.value = currentList.toList()
                            }
                        }
                        // Cleared on every response, whether or not the invite succeeded.
                        val updatedSet = _invitingItems.value.toMutableSet()
                        updatedSet.remove(position)
                        _invitingItems.value = updatedSet
                    }
                })
        }
    }

    fun requestList() {
        // Always requests page 1 with an empty string argument and replaces the whole list; a
        // failure empties it.
        LobahApiManager.getInstance().getRoomInviteList(1, "", RoomInfoManager.getCurrentSessionId())
            .subscribe(object : BaseHttpObserver<FriendsListResp>() {
                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    _inviteList.value = emptyList()
                }

                override fun onNext(friendsListResp: FriendsListResp) {
                    super.onNext(friendsListResp)
                    _inviteList.value = friendsListResp.getContent() ?: emptyList()
                }
            })
    }

    fun addRecommendFriend(position: Int, friendItem: FriendItem) {
        // Passes 1 as the second argument of requestOrRejectFriend; on success the item at
        // position gets friend state 1.
        LobahApiManager.getInstance().requestOrRejectFriend(friendItem.id, 1)
            .subscribe(object : BaseHttpObserver<ResponseBody>() {
                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    // A failure is only logged; the recommended list keeps its items.
                    Log.d("invite friends", "invite friends addRecommendFriend error: $code")
                }

                override fun onNext(responseBody: ResponseBody) {
                    super.onNext(responseBody)
                    // Replace the item at position with a copy marked as requested
                    _recommendFriendList.update { currentList ->
                        currentList.mapIndexed { index, item ->
                            if (index == position) {
                                val clone = item.clone() as FriendItem
                                clone.setFriendState(1)
                                clone
                            } else {
                                item
                            }
                        }
                    }
                }
            })
    }

    /**
     * Each call replaces the list with the requested page rather than appending, so loading page 2
     * drops the items of page 1.
     */
    fun getRecommendFriendList(page: Int = 1) {
        LobahApiManager.getInstance().getRecommendFriendList(page)
            .subscribe(object : BaseHttpObserver<FriendsListResp>() {
                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    Log.d("invite friends", "invite friends getRecommendFriendList error: $code")
                }

                override fun onNext(friendsListResp: FriendsListResp) {
                    super.onNext(friendsListResp)
                    // A null content becomes an empty list.
                    _recommendFriendList.value = friendsListResp.getContent() ?: emptyList()
                }
            })
    }
}
