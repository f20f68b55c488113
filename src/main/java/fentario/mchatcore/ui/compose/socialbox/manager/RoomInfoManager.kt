/*
 * Keeps the current room as process-wide state shared across screens. setRoomInfo replaces the
 * LobahLiveBean in a StateFlow, and the current* properties read fields from that snapshot,
 * returning null while no room is set. The selected viewer is a second StateFlow that callers can
 * collect. The rank room id is held separately in a LiveData written with postValue.
 */
package fentario.mchatcore.ui.compose.socialbox.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean
import fentario.mchatcore.ui.compose.socialbox.viewmodel.Viewer

object RoomInfoManager {
    /**
     * Each current* getter reads roomInfo.value at call time, so callers get the latest room
     * rather than a copy cached earlier.
     */
    val currentRoomInfo: LobahLiveBean?
        get() = roomInfo.value


    val currentRoomId: String?
        get() = roomInfo.value?.roomId

    val currentSessionId: String?
        get() = roomInfo.value?.sessionId

    val currentGameId: Int?
        get() = roomInfo.value?.gameId

    val currentHostId: Int?
        get() = roomInfo.value?.hostId


    var canRequestGameReadyParam: Boolean = false


    private val _roomInfo = MutableStateFlow<LobahLiveBean?>(null)
    private val roomInfo: StateFlow<LobahLiveBean?> = _roomInfo.asStateFlow()

    private val _selectedUser = MutableStateFlow<Viewer?>(null)
    val selectedUser: StateFlow<Viewer?> = _selectedUser.asStateFlow()

    private val _currentRoomId: MutableLiveData<String?> = MutableLiveData()
    private val rankRoomIdLiveData: LiveData<String?> = _currentRoomId

    var rankRoomId: String?
        get() = _currentRoomId.value
        set(value) {
            // postValue hands the write to the main thread, so reading rankRoomId right after
            // setting it may still return the previous id.
            _currentRoomId.postValue(value)
        }

    fun setRoomInfo(roomInfo: LobahLiveBean?) {
        _roomInfo.value = roomInfo
    }

    fun clearRankRoomId() {
        _currentRoomId.postValue(null)
    }

    fun setSelectedUser(user: Viewer?) {
        _selectedUser.value = user
    }

    fun clearSelectedUser() {
        _selectedUser.value = null
    }

    fun getSelectedUser(): Viewer? {
        return _selectedUser.value
    }

    // Java-style accessors, as the Kotlin callers write them
    @JvmName("currentRoomIdOf") fun getCurrentRoomId() = currentRoomId
    @JvmName("currentSessionIdOf") fun getCurrentSessionId() = currentSessionId
    @JvmName("currentGameIdOf") fun getCurrentGameId() = currentGameId
    @JvmName("currentHostIdOf") fun getCurrentHostId() = currentHostId
    @JvmName("rankRoomIdOf") fun getRankRoomId() = rankRoomId
    @JvmName("rankRoomIdTo") fun setRankRoomId(value: String?) { rankRoomId = value }
    @JvmName("canRequestGameReadyParamTo") fun setCanRequestGameReadyParam(value: Boolean) { canRequestGameReadyParam = value }
}
