/*
 * Keeps a paged list of room watchers, fetched from LobahApiManager with the host, session and
 * room ids held by RoomInfoManager. getRoomParticipants loads one page, which loadMore and refresh
 * drive. An isLoading guard drops calls while a request is pending. The add, update and remove
 * methods edit the list locally by user id, publishing a new copy each time.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.lobah.RoomPartivipantResp
import fentario.mchatcore.net.retrofit.entities.lobah.RoomWatcherBean
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager

class RoomParticipantScreenVM : ViewModel() {

    private val _participants = MutableStateFlow<List<RoomWatcherBean>>(emptyList())
    val participants: StateFlow<List<RoomWatcherBean>> = _participants.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    /**
     * Page last requested, set before the response arrives; loadMore asks for currentPage + 1.
     */
    private var currentPage = 1
    private val pageSize = 20

    fun getRoomParticipants(pageIndex: Int = 1) {
        // Calls made while a request is pending are ignored, including the fetch inside refresh.
        if (_isLoading.value) return
        
        _isLoading.value = true
        currentPage = pageIndex

        val hostUserId = RoomInfoManager.getCurrentHostId()
        val sessionId = RoomInfoManager.getCurrentSessionId()
        val liveId = RoomInfoManager.getCurrentRoomId()

        // If any id is missing, no request is made and paging stops until refresh.
        if (hostUserId != null && sessionId != null && liveId != null) {
            LobahApiManager.getInstance().getRoomWatchers(
                hostUserId,
                sessionId,
                liveId,
                pageIndex,
                pageSize
            )
                .subscribe(object : BaseHttpObserver<RoomPartivipantResp>() {
                    override fun onFailure(error: Int) {
                        super.onFailure(error)
                        _isLoading.value = false
                        // A failed page stops paging; only refresh sets hasMore back to true.
                        _hasMore.value = false
                    }

                    override fun onNext(response: RoomPartivipantResp) {
                        super.onNext(response)
                        _isLoading.value = false
                        
                        val newPeople = response.getList() ?: emptyList()
                        
                        // Page 1 replaces the list and later pages append, so page 2 with 20
                        // watchers grows the list from 20 to 40 entries.
                        if (pageIndex == 1) {
                            _participants.value = newPeople
                        } else {
                            _participants.value = _participants.value + newPeople
                        }
                        
                        // A short page ends paging: 20 of 20 keeps hasMore true, while 7 sets it
                        // false. A full last page therefore costs one extra request that comes
                        // back short.
                        _hasMore.value = newPeople.size >= pageSize
                    }
                })
        } else {
            _isLoading.value = false
            _hasMore.value = false
        }
    }

    fun loadMore() {
        if (!_isLoading.value && _hasMore.value) {
            getRoomParticipants(currentPage + 1)
        }
    }

    fun refresh() {
        currentPage = 1
        _hasMore.value = true
        getRoomParticipants(1)
    }

    fun removeParticipant(userId: Int) {
        val current = _participants.value.toMutableList()
        // The stored id is compared after toInt; entries with no user or id are kept.
        current.removeAll { it.getUser()?.getUserId()?.toInt() == userId }
        _participants.value = current
    }

    fun addParticipant(watcher: RoomWatcherBean) {
        val current = _participants.value.toMutableList()
        // Works as an upsert: a watcher with the same user id is replaced in place, otherwise the
        // new one is appended at the end. Two null ids count as a match.
        val index = current.indexOfFirst { it.getUser()?.getUserId() == watcher.getUser()?.getUserId() }
        if (index != -1) {
            current[index] = watcher
        } else {
            current.add(watcher)
        }
        _participants.value = current
    }

    fun updateParticipant(watcher: RoomWatcherBean) {
        val current = _participants.value.toMutableList()
        val index = current.indexOfFirst { it.getUser()?.getUserId() == watcher.getUser()?.getUserId() }
        // Unlike addParticipant, an unknown watcher is ignored and no new list is published.
        if (index != -1) {
            current[index] = watcher
            _participants.value = current
        }
    }
}
