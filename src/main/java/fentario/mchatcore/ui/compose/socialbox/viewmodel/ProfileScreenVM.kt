/*
 * Loads a profile through LobahApiManager into a nullable state flow, then patches that state
 * after friend requests and greetings succeed. Each call subscribes to an observable and writes
 * the flow only from onNext, replacing ProfileData with a new copy rather than mutating it.
 * requestFriend changes nothing while the flow is null. clearProfileData resets it to null.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import fentario.mchatcore.CoreApp
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.rings.R
import okhttp3.ResponseBody

class ProfileScreenVM : ViewModel() {
    /**
     * Null until getProfileInfo succeeds, and again after clearProfileData; a failed load leaves
     * the previous value in place.
     */
    private val _profileData = MutableStateFlow<ProfileData?>(null)
    val profileData: StateFlow<ProfileData?> = _profileData.asStateFlow()

    private val _canSend = MutableStateFlow<Boolean>(true)
    val canSend: StateFlow<Boolean> = _canSend.asStateFlow()

    fun clearProfileData() {
        _profileData.value = null
    }

    @SuppressLint("CheckResult")
    fun getProfileInfo(roomInfo: LobahLiveBean?, targetId: String) {
        // When roomInfo is null, the safe call turns the game id into the string "null" and passes
        // a null session id.
        LobahApiManager.getInstance()
            .getProfileInfo(targetId, roomInfo?.gameId.toString(), roomInfo?.sessionId)
            .subscribe(object : BaseHttpObserver<ProfileData>() {
                override fun onNext(response: ProfileData) {
                    super.onNext(response)
                    // The whole response replaces the state, discarding any friendState or canSend
                    // changes made locally before it.
                    _profileData.value = response
                }

                override fun onFailure(error: Int) {

                }
            })
    }

    @SuppressLint("CheckResult")
    fun requestFriend(userId: Int, friendState: Int) {
        LobahApiManager.getInstance()
            .requestOrRejectFriend(userId, friendState, RoomInfoManager.getCurrentSessionId())
            .subscribe(object : BaseHttpObserver<ResponseBody>() {
                override fun onNext(response: ResponseBody) {
                    super.onNext(response)
                    val value = _profileData.value
                    if (value != null) {
                        // A user with no name or picture URL is left untouched, even though the
                        // server call succeeded.
                        if (value.user.name.isNullOrEmpty() || value.user.profile_url.isNullOrEmpty()) {
                            return
                        }
                        // Only the nested user's friendState is rewritten; ProfileData.friendState
                        // keeps its loaded value, and request values other than 1, 2 and 3 change
                        // nothing.
                        when (friendState) {
                            // For example, sending friendState 2 still stores 1 on the user.
                            1, 2 -> {
                                _profileData.value = value.copy(
                                    user = value.user.copy(
                                        friendState = 1
                                    )
                                )
                            }

                            // Sending 3 resets the user's friendState to 0.
                            3 -> {
                                _profileData.value = value.copy(
                                    user = value.user.copy(
                                        friendState = 0
                                    )
                                )
                            }
                        }
                    }
                }

                override fun onFailure(error: Int) {
                    super.onFailure(error)
                }
            })

    }

    @SuppressLint("CheckResult")
    fun sendSayHi(sayHiId: Int, targetId: String, sessionId: String, context: Context) {
        LobahApiManager.getInstance()
            .sendSayHi(sayHiId, targetId, sessionId)
            .subscribe(object : BaseHttpObserver<SendSayData>() {
                override fun onNext(response: SendSayData) {
                    super.onNext(response)
                    // Code 0 copies the server's canSendMore into canSend, and code 1 forces
                    // canSend to false; any other code updates nothing and shows no note. With no
                    // loaded profile the copy yields null, yet the note still appears.
                    if (response.code == 0) {
                        _profileData.value =
                            _profileData.value?.copy(canSend = response.canSendMore)
                        CoreApp.showNote(context.getString(R.string.sent_successfully))
                    } else if (response.code == 1) {
                        _profileData.value = _profileData.value?.copy(
                            canSend = false
                        )
                        CoreApp.showNote(context.getString(R.string.greeting_limit_reached))
                    }
                }

                override fun onFailure(error: Int) {

                }
            })
    }
}
