/*
 * Receives the recommended-players response and lets the base observer handle it first. It then
 * broadcasts the whole message on the default EventBus as UpdateNotificationMsg and logs the
 * notification count.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import android.util.Log
import fentario.mchatcore.event.EBSocial
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.websocket.event.UserMessageNotifyMsg
import org.greenrobot.eventbus.EventBus

internal class RecommendPlayersObserver : BaseHttpObserver<UserMessageNotifyMsg>() {
    override fun onNext(msg: UserMessageNotifyMsg) {
        super.onNext(msg)
        EventBus.getDefault().post(EBSocial.UpdateNotificationMsg(msg))
        Log.d("getRecommendSwipeData", "getRecommendPlayers--> size-->${msg.userNotifications?.size}")
    }
}
