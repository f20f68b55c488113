/*
 * Holds the state of a gift-sending screen as StateFlows: the coin balance, the users who can
 * receive gifts, the gift catalogue, the chosen receiver ids and an optional developer entry.
 * Network calls through LobahApiManager, GiftManager and ProfileDataManager fill these flows from
 * their observer callbacks. The coin balance changes only through an EventBus event, so the
 * instance registers on creation and unregisters in onCleared. The receiver list is shared:
 * getGiftUsers and getGiftDeveloper each replace it with one id when they succeed, the user
 * methods edit it, and sendGiftRequest reads it, so whichever load finishes last sets the default
 * receiver.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.event.EBUser
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.ErrorBean
import fentario.mchatcore.net.retrofit.entities.NewGiftList
import fentario.mchatcore.net.retrofit.entities.SendGiftBean
import fentario.mchatcore.net.retrofit.entities.lobah.GiftAbleUserResp
import fentario.mchatcore.net.retrofit.entities.lobah.GiftObject
import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo
import fentario.mchatcore.net.websocket.event.CheckedBlockedEvent
import fentario.mchatcore.ui.activity.lobah.gift.GiftManager
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.util.Util
import fentario.rings.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GiftScreenVM : ViewModel() {

    /**
     * Starts at 0 until the first coin update event arrives; updateCoins does not write it.
     */
    private val _coins = MutableStateFlow(0)
    val coins: StateFlow<Int> = _coins.asStateFlow()

    private val _giftAbleUsers = MutableStateFlow<List<SimpleUserInfo>>(emptyList())
    val giftAbleUsers: StateFlow<List<SimpleUserInfo>> = _giftAbleUsers.asStateFlow()

    private val _giftList = MutableStateFlow<List<GiftObject>>(emptyList())
    val giftList: StateFlow<List<GiftObject>> = _giftList.asStateFlow()

    /**
     * Ids of chosen receivers; addUser keeps them free of duplicates and toggleUser caps them at
     * five, but setSelectedUsers and the load callbacks bypass both rules.
     */
    private val _receiverIds = MutableStateFlow<List<Int>>(emptyList())
    val receiverIds: StateFlow<List<Int>> = _receiverIds.asStateFlow()

    /**
     * Null until getGiftDeveloper succeeds, and reset to null when that request fails.
     */
    private val _developerInfo = MutableStateFlow<PublicRoomGift?>(null)
    val developerInfo: StateFlow<PublicRoomGift?> = _developerInfo.asStateFlow()

    init {
        // Paired with the unregister in onCleared; without it the bus would keep a reference to
        // the cleared view model and keep delivering events to it.
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; the event's coin count replaces the balance rather than adding
     * to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCoinsUpdateEvent(coinsUpdateEvent: EBUser.CoinsUpdateEvent) {
        _coins.value = coinsUpdateEvent.coins
    }

    fun setGiftAbleUsers(users: List<SimpleUserInfo>) {
        _giftAbleUsers.value = users
    }

    fun setSelectedUsers(userIds: List<Int>) {
        _receiverIds.value = userIds
    }

    /**
     * Works on a copy and assigns a new list so the StateFlow sees a changed value; an id already
     * present leaves the flow untouched.
     */
    fun addUser(userId: Int) {
        val currentList = _receiverIds.value.toMutableList()
        if (!currentList.contains(userId)) {
            currentList.add(userId)
            _receiverIds.value = currentList
        }
    }

    fun removeUser(userId: Int) {
        val currentList = _receiverIds.value.toMutableList()
        // Removes only the first match; an absent id yields an equal list, which the StateFlow
        // does not emit again.
        currentList.remove(userId)
        _receiverIds.value = currentList
    }

    /**
     * Removes a chosen receiver, or adds one while fewer than five are chosen.
     */
    fun toggleUser(userId: Int) {
        // With [3, 7, 9, 11, 12] chosen, toggling 7 leaves four ids, while toggling 20 does
        // nothing because five are already chosen.
        if (userId in _receiverIds.value) removeUser(userId) else if (_receiverIds.value.size < 5) addUser(userId)
    }

    /**
     * Sends to the current receiver list; both overloads show the same note when no receiver is
     * chosen.
     */
    fun sendGiftRequest(choosenGift: GiftObject, onSuccess: (() -> Unit)? = null) {
        if (_receiverIds.value.isEmpty()) {
            CoreApp.showNote("At least choose one person")
        } else {
            sendGiftRequest(choosenGift, _receiverIds.value, onSuccess)
        }
    }

    fun sendGiftRequest(choosenGift: GiftObject, receiverIds: List<Int>, onSuccess: (() -> Unit)? = null) {
        if (receiverIds.isEmpty()) {
            CoreApp.showNote("At least choose one person")
        } else {
            // The event is logged before the request is made, so it is recorded even when no host
            // id exists or the request fails. The amount is the gift price times the receiver
            // count, e.g. a 20-coin gift to 3 receivers logs 60.
            StatisticsFactory.getLoginStatIns().addEventReportLog(
                LogObject(51)
                    .putParam("user_id", Configs.GetUserId())
                    .putParam("other_user_id", choosenGift.id)
                    .putParam("game_id", RoomInfoManager.getCurrentGameId())
                    .putParam("session_id", RoomInfoManager.getCurrentSessionId())
                    .putParam("amount", choosenGift.coins * receiverIds.size)
                    .putParam("number", 1)
                    .putParam("type", 1)
            )
            // Without a current host id nothing is sent and no note is shown, so onSuccess never
            // runs.
            RoomInfoManager.getCurrentHostId()?.let { hostId ->
                LobahApiManager.getInstance().sendGiftMessage(
                    choosenGift.id,
                    hostId.toInt(),
                    RoomInfoManager.getCurrentSessionId(),
                    RoomInfoManager.getCurrentRoomId(),
                    System.currentTimeMillis(),
                    1,
                    receiverIds
                ).subscribe(object : BaseHttpObserver<SendGiftBean>() {
                    // Every rejected request is logged with its error code first; returning true
                    // marks codes 1021, 1022, 1023 and 1026 as handled here, and any other code
                    // returns false.
                    override fun onBadRequest(errorBean: ErrorBean): Boolean {
                        StatisticsFactory.getLoginStatIns().addLogObject(
                            LogObject(14178)
                                .putParam("reason", errorBean.code)
                        )
                        if (errorBean.code == 1021) {
                            CoreApp.showNote(Util.getText(R.string.you_are_blocked))
                            // Besides the note, posts CheckedBlockedEvent so other subscribers can
                            // react to the blocked state.
                            EventBus.getDefault().post(CheckedBlockedEvent())
                            return true
                        } else if (errorBean.code == 1022) {
                            CoreApp.showNote(Util.getText(R.string.not_enough_coins_str))
                            return true
                        } else if (errorBean.code == 1023) {
                            // Handled without showing any note.
                            return true
                        } else if (errorBean.code == 1026) {
                            // Shows the server's own message text instead of a local string.
                            CoreApp.showNote(errorBean.msg)
                            return true
                        }
                        return false
                    }

                    override fun onNext(sendGiftBean: SendGiftBean) {
                        // Runs only after a successful response, never on failure.
                        onSuccess?.invoke()
                    }
                })
            }
        }
    }

    fun updateCoins() {
        // The balance response is not read here; _coins changes only when a CoinsUpdateEvent
        // arrives.
        ProfileDataManager.getInstance().balanceFromServer.subscribe(BaseHttpObserver())
    }

    fun getGiftDeveloper() {
        // Without a current game id no request is made and developerInfo keeps its value.
        RoomInfoManager.getCurrentGameId()?.let { gameId ->
            LobahApiManager.getInstance()
                .getGiftDeveloper(RoomInfoManager.getCurrentSessionId(), gameId.toInt())
                .subscribe(object : BaseHttpObserver<GameRoomGiftResponse>() {
                    override fun onFailure(errorCode: Int) {
                        _developerInfo.value = null
                    }

                    override fun onNext(gameRoomGiftResponse: GameRoomGiftResponse) {
                        super.onNext(gameRoomGiftResponse)
                        _developerInfo.value = gameRoomGiftResponse.developer
                        // Replaces any chosen receivers with the developer alone, so this call and
                        // getGiftUsers overwrite each other's default receiver.
                        _receiverIds.value = listOf(gameRoomGiftResponse.developer.userId.toInt())
                    }
                })
        }
    }

    fun getGiftUsers() {
        RoomInfoManager.getCurrentHostId()?.let { hostId ->
            LobahApiManager.getInstance()
                .getGiftAbleUsers(RoomInfoManager.getCurrentSessionId(), hostId.toInt())
                .subscribe(object : BaseHttpObserver<GiftAbleUserResp>() {
                    override fun onFailure(code: Int) {
                        super.onFailure(code)
                        // A failure clears the user list but leaves receiverIds as it was.
                        _giftAbleUsers.value = emptyList()
                    }

                    override fun onNext(giftAbleUserResp: GiftAbleUserResp) {
                        super.onNext(giftAbleUserResp)
                        val simpleUserList = giftAbleUserResp.simpleUserInfos
                        // An empty or null list leaves both flows unchanged; otherwise the first
                        // user is flagged selected and becomes the only receiver.
                        if (simpleUserList != null && !simpleUserList.isEmpty()) {
                            simpleUserList[0].setSelected(true)
                            _giftAbleUsers.value = simpleUserList
                            _receiverIds.value = listOf(simpleUserList[0].userId)
                        }
                    }
                })
        }
    }

    fun getAllGifts() {
        GiftManager.getIns().fetchGifts().subscribe(object : BaseHttpObserver<NewGiftList>() {
            override fun onFailure(code: Int) {
                _giftList.value = emptyList()
            }

            override fun onNext(data: NewGiftList) {
                // The response argument is not read; gifts come from GiftManager's cached
                // allGiftsBean, and if that is null the list keeps its previous value.
                val allGifts = GiftManager.getIns().allGiftsBean
                allGifts?.let { giftList ->
                    val categories = giftList.giftCategory
                    val list = mutableListOf<GiftObject>()
                    categories?.forEach { cate ->
                        cate.giftItems?.let { items ->
                            for (bean in items) {
                                // Flattens all categories into one list in category order,
                                // skipping items that doParse turns into null; e.g. a category of
                                // three items with one unparseable item yields two gifts.
                                val gift = GiftObject.doParse(bean, cate)
                                if (gift != null) {
                                    list.add(gift)
                                }
                            }
                        }
                    }
                    _giftList.value = list
                }
            }
        })
    }
}
