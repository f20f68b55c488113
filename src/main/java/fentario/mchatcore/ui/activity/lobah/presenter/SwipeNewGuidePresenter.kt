/*
 * Drives the first-use guide overlays on the swipe game screen. The constructor finds the overlay
 * views in the fragment's root view, starts the swipe animation, and asks the host to show or hide
 * its mask depending on a stored new-guide value. Swipe changes hide the tap-play hint, send a
 * one-time report when the list is empty, and end the first-use guide. When the list settles on a
 * new landscape item (layout 1), the landscape guide moves one step through states kept in
 * SharedPreferencesFactory strings. Play clicks and destruction mark the item guide closed, so
 * behaviour across sessions depends on those stored strings as much as on view visibility.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import fentario.mchatcore.Configs
import fentario.mchatcore.SharedPreferencesFactory
import fentario.mchatcore.imageloader.FrescoProxy
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.entities.GameInfosBean
import fentario.mchatcore.ui.activity.lobah.SwipeGameFragment
import fentario.rings.R

class SwipeNewGuidePresenter(
    fragment: SwipeGameFragment,
    mAdapter: SwipeGameFragment.SwipeGameAdapter,
    recyclerView: RecyclerView,
    onBackMaskListener: OnBackMaskListener
) : ISwipeFragment.ISwipePresenter {
    private var ivLandGuideText: TextView? = null
    private var ivGuideText: TextView? = null
    private var ivGuideSwipe: SimpleDraweeView? = null
    private var groupGuide: Group? = null
    private var groupGuideExit: Group? = null
    private var ivReturn: ImageView? = null
    private var groupTopPlay: Group? = null
    private var ivGuideSwipeExit: SimpleDraweeView? = null
    private var viewGuideMaskExit: View? = null
    private var ivFiveSecond: SimpleDraweeView? = null
    private var viewTopPlay: SimpleDraweeView? = null
    private var ivLandFiveSecond: SimpleDraweeView? = null
    private val mAdapter = mAdapter as SwipeGameFragment.SwipeGameAdapter
    private val fragment = fragment
    private val recyclerView = recyclerView
    private val onBackMaskListener = onBackMaskListener;
    /**
     * Guards the empty-list report in onSwipeChanged. It is set on the first swipe change whether
     * or not a report is sent, so each presenter sends at most one.
     */
    private var hasEmptyReport = false

    /**
     * Runs at construction, so fragment.rootView must already be inflated; if it is null every
     * view field stays null and the ?.-guarded updates skip them. An empty stored new-guide value
     * means the guide was never finished: two events are reported and the host shows its mask.
     * Otherwise the guide group is hidden and the mask removed.
     */
    init {
        ivLandGuideText = fragment.rootView?.findViewById(R.id.ivLandGuideText)
        ivGuideText = fragment.rootView?.findViewById(R.id.ivGuideText)
        ivGuideSwipe = fragment.rootView?.findViewById(R.id.ivGuideSwipe)
        groupGuide = fragment.rootView?.findViewById(R.id.groupGuide)
        groupGuideExit = fragment.rootView?.findViewById(R.id.groupGuideExit)
        ivReturn = fragment.rootView?.findViewById(R.id.ivReturn)
        groupTopPlay = fragment.rootView?.findViewById(R.id.groupTopPlay)
        ivGuideSwipeExit = fragment.rootView?.findViewById(R.id.ivGuideSwipeExit)
        viewGuideMaskExit = fragment.rootView?.findViewById(R.id.viewGuideMaskExit)
        ivFiveSecond = fragment.rootView?.findViewById(R.id.ivFiveSecond)
        viewTopPlay = fragment.rootView?.findViewById(R.id.viewTopPlay)
        ivLandFiveSecond = fragment.rootView?.findViewById(R.id.ivLandFiveSecond)

        FrescoProxy.autoPlayResource(
            ivGuideSwipe,
            R.drawable.ic_swipe_game_anim
        )
        if (SharedPreferencesFactory.getShowNewGuide(fragment.context).isEmpty()) {
            reportEvent(92)
            reportEvent(93)
            onBackMaskListener.onShowMaskView()
        } else {
            groupGuide?.visibility = View.GONE
            onBackMaskListener.onHideMaskView()
        }
    }

    /**
     * Ends the first-use guide by hiding it, dropping the host mask and storing a non-empty
     * new-guide value, so init takes the hidden branch next time. It runs on every swipe change
     * and on play clicks while the guide is visible, so it also runs when the guide is already
     * gone.
     */
    private fun finishFirstAni() {
        groupGuide?.visibility = View.GONE
        onBackMaskListener.onHideMaskView()
        SharedPreferencesFactory.setShowNewGuide(fragment.context, "new_guide")
    }

    /**
     * First landscape step. It stores show_swipe_land and shows the rotate-phone text and
     * animation. After 6000 ms it hides them and, if the value is still show_swipe_land, runs
     * playLandScrollAmin for the same position. A play click in between stores
     * close_show_swipe_land, which stops that second step. position must index a GameInfosBean in
     * dataSource.
     */
    private fun playLandRotateAmin(position: Int) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(78)
                .putParam("user_id", Configs.GetUserId())
                .putParam(
                    "game_id",
                    (mAdapter.dataSource[position] as GameInfosBean).gameId
                ).putParam("status_game", 1)
                .putParam("status_user", 1), true
        )
        SharedPreferencesFactory.setShowSwipeLandAmin(fragment.context, "show_swipe_land")
        ivLandGuideText?.visibility = View.GONE
        groupGuide?.visibility = View.VISIBLE
        ivGuideText?.text = fragment.context?.getString(R.string.swipe_rotate_your_phone)
        FrescoProxy.autoPlayResource(
            ivGuideSwipe,
            R.drawable.ic_swipe_land_rotate_amin
        )
        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one, in practice the main thread.
        Handler().postDelayed({
            ivLandGuideText?.visibility = View.GONE
            groupGuide?.visibility = View.GONE
            if (SharedPreferencesFactory.getShowSwipeLandAmin(fragment.context)
                    .equals("show_swipe_land")
            ) {
                playLandScrollAmin(position)
            }
        }, 6000L)
    }

    /**
     * Second and last landscape step. It shifts the swipe animation 65 px from the left; the cast
     * needs ivGuideSwipe present with ConstraintLayout params. It then stores
     * close_show_swipe_land so neither step plays again, and shows the scroll animation with the
     * landscape hint for 4300 ms.
     */
    private fun playLandScrollAmin(position: Int) {
        var params: ConstraintLayout.LayoutParams =
            ivGuideSwipe?.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(65, 0, 0, 0)
        ivGuideSwipe?.layoutParams = params
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(79)
                .putParam("user_id", Configs.GetUserId())
                .putParam(
                    "game_id",
                    (mAdapter.dataSource[position] as GameInfosBean).gameId
                ).putParam("status_game", 1)
                .putParam("status_user", 1), true
        )
        SharedPreferencesFactory.setShowSwipeLandAmin(
            fragment.context,
            "close_show_swipe_land"
        )
        groupGuide?.visibility = View.VISIBLE;
        ivLandGuideText?.visibility = View.VISIBLE;
        ivGuideText?.text = ""
        FrescoProxy.autoPlayResource(
            ivGuideSwipe,
            R.drawable.ic_swipe_land_scroll_amin
        )
        Handler().postDelayed({
            ivLandGuideText?.visibility = View.GONE
            groupGuide?.visibility = View.GONE
        }, 4300L)
    }

    private fun reportEvent(reportType: Int) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(reportType)
                .putParam("user_id", Configs.GetUserId()), true
        )
    }

    /**
     * Only hides the exit guide group; nothing in this class makes it visible.
     */
    fun hideGuideExit() {
        if (groupGuideExit?.visibility == View.VISIBLE) {
            groupGuideExit?.visibility = View.GONE
        }
    }

    public override fun onViewCreated(view: View) {
    }

    /**
     * Shows the tap-to-play hint for the item at position unless the five-second page flag is set.
     * Layout 1 items get the landscape five-second view. Other items get the top play group, where
     * the tap-play animation plays only the first time; the flag is then stored, and later calls
     * pass 1 instead of that resource.
     */
    override fun playTapPlayAmin(position: Int) {
        if (!SharedPreferencesFactory.isPageForFiveSecond(fragment.context)) {
            reportEvent(94)
            if (((mAdapter.dataSource[position]) as GameInfosBean).layout == 1) {
                ivLandFiveSecond?.visibility = View.VISIBLE
                ivFiveSecond?.visibility = View.GONE
            } else {
                groupTopPlay?.visibility = View.VISIBLE
                ivLandFiveSecond?.visibility = View.GONE
                if (!SharedPreferencesFactory.getShowTapPlayAnimation(fragment.context)) {
                    FrescoProxy.autoPlayResource(
                        viewTopPlay,
                        R.drawable.ic_swipe_click_tap_play
                    )
                    SharedPreferencesFactory.setShowTapPlayAnimation(
                        fragment.context,
                        true
                    );
                } else {
                    FrescoProxy.autoPlayResource(
                        viewTopPlay,
                        1
                    )
                }
            }
        }
    }

    /**
     * Counterpart of playTapPlayAmin. Each view is hidden only if it is visible, so repeated calls
     * change nothing.
     */
    override fun hideTapPlayAmin() {
        if (groupTopPlay?.visibility == View.VISIBLE) {
            groupTopPlay?.visibility = View.GONE
        }
        if (ivLandFiveSecond?.visibility == View.VISIBLE) {
            ivLandFiveSecond?.visibility = View.GONE
        }
    }

    override fun onEnterGame() {
    }

    override fun onExitGame() {
    }

    /**
     * Stores the same closed item-guide value as onPlayClick, so the item guide counts as closed
     * after destruction even without a play click.
     */
    override fun onDestroy() {
        SharedPreferencesFactory.setItemShowNewGuide(
            fragment.context,
            "close_item_first_guide"
        );
    }

    /**
     * Dismisses the first-use guide only if it is on screen. For layout 1 it also stores
     * close_show_swipe_land, which ends the landscape sequence: a pending rotate timer no longer
     * chains to the scroll step, and later swipes only hide the guide. The item guide is closed on
     * every click.
     */
    override fun onPlayClick(gameInfo: GameInfosBean, layout: Int) {
        if (layout == 1) {
            if (groupGuide?.visibility == View.VISIBLE) {
                SharedPreferencesFactory.setShowSwipeLandAmin(
                    fragment.context,
                    "close_show_swipe_land"
                )
                ivLandGuideText?.visibility = View.GONE;
                finishFirstAni()
            }
        } else if (groupGuide?.visibility == View.VISIBLE) {
            ivLandGuideText?.visibility = View.GONE;
            finishFirstAni()
        }
        SharedPreferencesFactory.setItemShowNewGuide(
            fragment.context,
            "close_item_first_guide"
        );
    }

    /**
     * Runs on each scroll state change. Hiding the tap hint, the one-time report and ending the
     * first-use guide happen on every state. Only when scrolling settles on a different fully
     * visible item does the landscape guide advance.
     */
    override fun onSwipeChanged(recyclerView: RecyclerView, newState: Int, videoTime: Long) {
        hideTapPlayAmin()
        if (!hasEmptyReport) {
            hasEmptyReport = true
            // Report type depends on the guide state and the return button visibility
            var type = 1;
            // Example: guide value stored and ivReturn visible gives 3; stored but hidden gives 2;
            // value still empty, or ivReturn not found, keeps 1.
            if (ivReturn != null && !SharedPreferencesFactory.getShowNewGuide(
                    fragment.context
                ).isEmpty()
            ) {
                type = 2
                if (ivReturn?.visibility == View.VISIBLE) {
                    type = 3
                }
                if (ivReturn?.visibility != View.VISIBLE) {
                    type = 2
                }
            }
            // Sent only when the adapter holds no games; game_id and number are -1, and videoTime
            // goes out as second_diff.
            if (mAdapter.dataSource.isEmpty()) {
                StatisticsFactory.getLoginStatIns()
                    .addEventReportLog(
                        LogObject(8)
                            .putParam("user_id", Configs.GetUserId())
                            .putParam("game_id", -1)
                            .putParam("status_game", 2).putParam("status_user", 2)
                            .putParam("type", type)
                            .putParam("number", -1).putParam("status", 1)
                            .putParam("second_diff", videoTime), true
                    )
            }
        }
        finishFirstAni()
        // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible, so the
        // check below ignores half-scrolled states and settling back on the current item.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val layoutManager: LinearLayoutManager =
                recyclerView.getLayoutManager() as LinearLayoutManager? ?: return
            val firstVisibleItemPosition =
                layoutManager.findFirstCompletelyVisibleItemPosition()
            if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition != fragment.mCurrentPosition) {
                if (((mAdapter.dataSource[firstVisibleItemPosition]) as GameInfosBean).layout == 1) {
                    if (ivLandGuideText?.visibility == View.VISIBLE) {
                        ivLandGuideText?.visibility = View.GONE;
                    }
                    // Steps through the stored landscape value: empty plays the rotate step,
                    // show_swipe_land plays the scroll step, and any other value only hides the
                    // guide. Example: the first landscape item reached stores show_swipe_land. The
                    // next one plays the scroll step and stores the closing value, unless the 6000
                    // ms timer already did.
                    if (SharedPreferencesFactory.getShowSwipeLandAmin(fragment.context)
                            .isEmpty()
                    ) {
                        playLandRotateAmin(firstVisibleItemPosition)
                    } else if (SharedPreferencesFactory.getShowSwipeLandAmin(
                            fragment.context
                        ).equals("show_swipe_land")
                    ) {
                        playLandScrollAmin(firstVisibleItemPosition)
                    } else {
                        ivLandGuideText?.visibility = View.GONE
                        groupGuide?.visibility = View.GONE
                    }
                }
                finishFirstAni()
                ivLandGuideText?.visibility = View.GONE
                Handler(Looper.getMainLooper()).removeCallbacksAndMessages(null)
            }
        }
    }

    override fun onStartLoadGame(gameInfo: GameInfosBean, position: Int) {
    }

    /**
     * Back only hides the exit guide; it leaves the first-use guide and the host mask as they are.
     */
    override fun onBackPressed() {
        hideGuideExit()
    }

    /**
     * Implemented by the host to cover or uncover the screen around the first-use guide. The
     * constructor calls one of the two, and finishFirstAni calls onHideMaskView.
     */
    interface OnBackMaskListener {
        fun onShowMaskView()
        fun onHideMaskView()
    }


}
