/*
 * Manages the current user's microphone seat in a live room. connect asks the server for a seat,
 * records the returned position, starts publishing the RTC stream and starts a periodic heartbeat;
 * disconnect stops publishing and the heartbeat and clears the position. positionId doubles as the
 * seated flag, with -1 meaning no seat: exitRoom and onMicSeatChange do nothing while it is -1.
 * The heartbeat state (timer, in-flight request, retry counter, started flag) is shared by the
 * start, send and stop methods, which take the object's lock.
 */
package fentario.mchatcore.ui.compose.socialbox.manager

import android.annotation.SuppressLint
import android.util.Log
import com.obreren.rtc.core.RTCManager
import com.obreren.rtc.core.entity.RTCUserInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import fentario.mchatcore.Configs
import fentario.mchatcore.event.lobah.EBRoom
import fentario.mchatcore.firebase.database.FireBaseConfigs
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.ErrorBean
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean
import fentario.mchatcore.net.retrofit.entities.lobah.MicQueueConnectResp
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import okhttp3.ResponseBody

object MicManager {
    /**
     * Disposable of the repeating interval timer that triggers each heartbeat request.
     */
    private var micHeartbeatTask: Disposable? = null
    /**
     * Disposable of the request from the most recent tick, kept so stopMicHeartbeat can cancel a
     * request still in flight.
     */
    private var micHeartbeatRequest: Disposable? = null
    /**
     * Counts failures across retries; it is reset when a heartbeat starts and after each
     * successful response, not at each tick.
     */
    private var micRetryCount = 0
    private var isMicHeartbeatStarted = false
    /**
     * Seat position returned by the server, or -1 when the user holds no seat.
     */
    private var positionId = -1

    @SuppressLint("CheckResult")
    private fun sendMicHeartbeat(sessionId: String, gameId: Int) {
        // With an empty session ID no timer is created at all.
        if (sessionId.isEmpty()) return

        synchronized(this) {
            micRetryCount = 0
            // The first heartbeat fires only after one full interval, not at once. The interval is
            // in milliseconds and defaults to 30 * 1000 when the config is missing. Each tick
            // overwrites micHeartbeatRequest with that tick's request.
            micHeartbeatTask = Observable.interval(
                (FireBaseConfigs.getInstance().commonConfig?.broadcast_heartbeat_interval ?: 30 * 1000).toLong(),
                TimeUnit.MILLISECONDS
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    micHeartbeatRequest = LobahApiManager.getInstance()
                        .roomMicHeartbeat(sessionId, gameId, 1)
                        .retryWhen { throwableObservable ->
                            throwableObservable.flatMap<Long> { throwable ->
                                micRetryCount++
                                if (micRetryCount < FireBaseConfigs.getInstance().commonConfig.broadcast_heartbeat_retry_count) {
                                    Observable.timer(
                                        FireBaseConfigs.getInstance().commonConfig.broadcast_heartbeat_retry_interval.toLong(),
                                        TimeUnit.MILLISECONDS
                                    )
                                } else {
                                    Observable.error<Long>(throwable)
                                }
                            }
                        }
                        .subscribeWith(object : BaseHttpObserver<ResponseBody>() {
                            override fun onNext(responseBody: ResponseBody) {
                                // A success restores the full retry budget for the following
                                // ticks.
                                micRetryCount = 0
                            }

                            override fun onFailure(e: Int) {
                                // Only the flag is cleared here; the interval timer is not
                                // disposed and keeps firing new requests.
                                isMicHeartbeatStarted = false
                            }
                        })
                }
        }
    }

    /**
     * 连麦 / 连麦（观众）
     */
    suspend fun connect(
        roomId: String,
        hostId: Int,
        sessionId: String,
        gameId: Int = -1,
        onSuccess: ((Int) -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null
    ) = suspendCancellableCoroutine<Unit> { cont ->
        LobahApiManager.getInstance()
            .micQueueConnect(roomId, hostId, sessionId)
            .subscribe(object : BaseHttpObserver<MicQueueConnectResp>() {
                override fun onNext(response: MicQueueConnectResp) {
                    super.onNext(response)
                    // The position is stored before the heartbeat and the callback run, so that a
                    // later disconnect or exitRoom can use it.
                    setPositionId(response.position)
                    RTCManager.getInstance().engin.startPublishingStream(null)
                    startMicHeartbeat(sessionId, gameId)
                    onSuccess?.invoke(response.position)
                    // The isActive checks stop the continuation from being resumed a second time
                    // or after it was cancelled.
                    if (cont.isActive) cont.resume(Unit)
                }

                override fun onFailure(e: Int) {
                    val msg = "connect failed: $e"
                    onFailure?.invoke(msg)
                    if (cont.isActive) cont.resumeWithException(Exception(msg))
                }

                override fun onBadRequest(errorBean: ErrorBean?): Boolean {
                    // A null error body or a null message falls back to a generic text, which goes
                    // both to the callback and into the thrown exception.
                    val msg = errorBean?.getMsg() ?: "Unknown error"
                    onFailure?.invoke(msg)
                    if (cont.isActive) cont.resumeWithException(Exception(msg))
                    return super.onBadRequest(errorBean)
                }
            })

        // The HTTP subscription is not disposed when the coroutine is cancelled. The side effects
        // in onNext (seat, publishing, heartbeat) can still run afterwards; only the resume is
        // skipped.
        cont.invokeOnCancellation {
            // Nothing to clean up on cancellation
        }
    }

    /**
     * 下麦 / 断开连麦（观众，嘉宾）
     */
    suspend fun disconnect(
        roomId: String,
        hostId: Int,
        sessionId: String,
        position: Int = positionId,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null
    ) = suspendCancellableCoroutine<Unit> { cont ->
        LobahApiManager.getInstance()
            .roomMicDisconnect(
                roomId,
                hostId,
                sessionId,
                position
            )
            .subscribe(object : BaseHttpObserver<ResponseBody>() {
                override fun onNext(response: ResponseBody) {
                    super.onNext(response)
                    RTCManager.getInstance().engin.stopPublishingStream()
                    stopMicHeartbeat()
                    onSuccess?.invoke()
                    // Resetting to -1 makes exitRoom and onMicSeatChange treat the user as no
                    // longer seated.
                    setPositionId(-1)
                    if (cont.isActive) cont.resume(Unit)
                }

                override fun onFailure(e: Int) {
                    val msg = "disconnect failed: $e"
                    onFailure?.invoke(msg)
                    if (cont.isActive) cont.resumeWithException(Exception(msg))
                }

                override fun onBadRequest(errorBean: ErrorBean?): Boolean {
                    val msg = errorBean?.getMsg() ?: "Unknown error"
                    onFailure?.invoke(msg)
                    if (cont.isActive) cont.resumeWithException(Exception(msg))
                    return super.onBadRequest(errorBean)
                }
            })

        cont.invokeOnCancellation {
            // Nothing to clean up on cancellation
        }
    }


    suspend fun exitRoom(roomInfo: LobahLiveBean?) {
        // When the user is not seated this returns early, so the RTC room logout below is skipped
        // too.
        if (positionId < 0) return
        roomInfo?.apply {
            // disconnect suspends until the server answers. If the request fails it throws, so the
            // heartbeat stop, the logout and the reset below do not run. A null roomInfo skips the
            // server call but still runs them.
            disconnect(roomId, hostId, sessionId, positionId)
        }
        stopMicHeartbeat()
        RTCManager.getInstance().engin.logoutRoom()
        positionId = -1
    }

    fun joinRoom(sessionId: String) {
        // This throws if no current user is set.
        val loginUser = RoomManager.getCurrentUser()!!
        val user = RTCUserInfo(
            "${loginUser.userId}",
            loginUser.userName,
            loginUser.getAvatar()
        )
        RTCManager.getInstance().engin.loginRoom(10, sessionId, user)
    }

    fun onMicSeatChange(seat: EBRoom.MicSeatChange) {
        Log.e("MicManager", "onMicSeatChange >>>")
        // Seat updates are ignored until this user holds a seat.
        if (positionId == -1) return
        // The local ID is turned into a string because seat users carry string IDs.
        val userId = "${Configs.GetUserId()}"
        val engin = RTCManager.getInstance().engin
        seat.micSeatList.forEach { lobahRoomMicStatus ->
            lobahRoomMicStatus.user?.let {
                if (it.id == userId) {
                    // 自己
                    if (!engin.isPublishing) {
                        engin.startPublishingStream(lobahRoomMicStatus.streamId)
                    }
                } else {
                    // A stream is played for each other occupied seat; seats with no user are
                    // skipped.
                    engin.startPlayingStream(lobahRoomMicStatus.streamId)
                }
            }
        }
    }

    fun setPositionId(positionId: Int) {
        this.positionId = positionId
    }

    fun setSpeakerOnOff(isOn: Boolean) {
        // The engine takes a mute flag, so "on" maps to mute = false.
        RTCManager.getInstance().engin.muteSpeaker(!isOn)
    }

    fun startMicHeartbeat(sessionId: String, gameId: Int) {
        // The method returns without doing anything when the started flag is set or the session ID
        // is empty.
        if (isMicHeartbeatStarted || sessionId.isEmpty()) return

        synchronized(this) {
            isMicHeartbeatStarted = true
            // Any earlier timer and in-flight request are disposed before sendMicHeartbeat creates
            // a new interval.
            stopMicHeartbeat()
            sendMicHeartbeat(sessionId, gameId)
        }
    }

    fun stopMicHeartbeat() {
        synchronized(this) {
            isMicHeartbeatStarted = false

            // Both references are nulled after disposal, so calling stop again does nothing
            // further.
            micHeartbeatTask?.apply {
                dispose()
                micHeartbeatTask = null
            }
            micHeartbeatRequest?.apply {
                dispose()
                micHeartbeatRequest = null
            }
        }
    }
}
