/*
 * Receives the recommended room feeds and, after base handling, publishes the feed list on the
 * default EventBus as UpdateFeeds.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import android.util.Log
import fentario.mchatcore.event.EBSocial
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.websocket.event.LiveFeedMsgResp
import org.greenrobot.eventbus.EventBus

internal class RecommendRoomFeedsObserver : BaseHttpObserver<LiveFeedMsgResp>() {
    override fun onNext(msg: LiveFeedMsgResp) {
        super.onNext(msg)
        val liveFeedList = msg.liveFeedList
        // A null list posts no event and the log shows null, while an empty list is still posted.
        if (liveFeedList != null) {
            EventBus.getDefault().post(EBSocial.UpdateFeeds(liveFeedList))
        }
        Log.d("getRecommendSwipeData", "getRecommendRoomFeeds--> size-->${msg.liveFeedList?.size}")
    }
}
