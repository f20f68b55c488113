/*
 * Loads pages of the swipe game list and hands each result to the view callbacks. Page 1 comes
 * from SwipeGameListManager's preloaded response when one exists. Every other request goes through
 * LobahApiManager on an IO thread, with the result delivered on the main thread. A success has its
 * records rewritten by SwipeGameListManager before the view sees it. A failure notifies the view,
 * shows a no-network toast and logs a statistics event.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import android.util.Log
import android.widget.Toast

import com.trello.rxlifecycle4.RxLifecycle
import com.trello.rxlifecycle4.android.FragmentEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import fentario.mchatcore.Configs
import fentario.mchatcore.game2.SwipeGameListManager
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.lobah.SwipeGameListResp
import fentario.mchatcore.ui.activity.lobah.SwipeGameFragment
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.util.NewToast
import fentario.rings.R

class SwipeGameListPresenter(fragment: SwipeGameFragment, mView : ISwipeRequest.ISwipeView){
    val fragment = fragment
    val mView = mView
    public fun loadGameList(page: Int) {
        Log.d("SwipeGame","loadGameList page: $page")
        // The preload is read but not cleared here, so every page-1 call gets the same preloaded
        // object while it stays non-null. It also skips the handleGameListUpdate step that network
        // results go through.
        if(page == 1 && SwipeGameListManager.preloadData != null) {
            mView.onLoadGameList(SwipeGameListManager.preloadData!!,page)
            Log.d("SwipeGame","loadGameList get preload")
        } else {
            // Bound to the fragment lifecycle until DESTROY, so the subscription is disposed then
            // and neither callback below runs after the fragment is destroyed.
            LobahApiManager.getInstance().getSwipeGameList(page)
                .compose(
                    RxLifecycle.bindUntilEvent(
                        fragment.lifecycle(),
                        FragmentEvent.DESTROY
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseHttpObserver<SwipeGameListResp>() {
                    override fun onFailure(error: Int) {
                        super.onFailure(error)
                        mView.loadGameFail();
                        Log.e("SwipeGame","loadGameList error: $error")
                        // context is null once the fragment is detached. The toast is then
                        // skipped, while the view callback above and the report below still run.
                        fragment.context?.run {
                            val content: String = getString(R.string.tips_no_net)
                            NewToast.showToast(this, content, Toast.LENGTH_LONG)
                        }
                        StatisticsFactory.getLoginStatIns().addEventReportLog(LogObject(170)
                            .putParam("user_id", Configs.GetUserId())
                            .putParam("type", 2)
                            , false
                        )
                    }
                    override fun onNext(resp: SwipeGameListResp) {
                        super.onNext(resp)
                        // Inside apply, this is the list handleGameListUpdate returned, and it
                        // replaces resp.records in place. If records is null, the response reaches
                        // the view unchanged.
                        SwipeGameListManager.handleGameListUpdate(resp.records).apply {
                            resp.records?.clear()
                            resp.records?.addAll(this)
                        }
                        mView.onLoadGameList(resp ,page)
                        Log.e("SwipeGame","loadGameList success")
                    }
                })
        }
    }
}
