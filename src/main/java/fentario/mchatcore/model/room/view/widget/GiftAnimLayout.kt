/*
 * Queues incoming gift messages and live feed items and plays them one at a time as overlays in a
 * frame that stacks three inflated layouts: a gift view, a high-score card and a rank-first card.
 * Items enter through addGiftMsg or the EventBus handler, are deduplicated by id, and pollNextAnim
 * takes the head of the queue when no overlay is showing. Each show method calls showAnimView,
 * which sets isAnimating and the start time. It then arranges for a remove method to clear
 * isAnimating and for scheduleNext to post the next poll. The event handler runs on the main
 * thread, and every queue advance is posted to this view's handler.
 */
package fentario.mchatcore.model.room.view.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo

import java.util.HashSet
import java.util.concurrent.LinkedBlockingQueue

import fentario.mchatcore.SharedPreferencesFactory
import fentario.mchatcore.event.EBSocial
import fentario.mchatcore.imageloader.FrescoProxy
import fentario.mchatcore.net.websocket.chat.GiftMsg
import fentario.mchatcore.net.websocket.event.LiveFeedDataV2
import fentario.rings.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GiftAnimLayout : FrameLayout {
    /**
     * View references are filled once by initView from the three inflated layouts; the show and
     * remove methods dereference them with !! and rely on that.
     */
    private var ivSmallGiftAnim: SimpleDraweeView? = null


    private var bigGiftAnimView: SimpleDraweeView? = null
    private var ivAvatarScore: SimpleDraweeView? = null
    private var ivAvatarRank: SimpleDraweeView? = null
    private var tvNameScore: TextView? = null
    private var tvNameRank: TextView? = null
    private var tvScore: TextView? = null
    private var viewGiftRoot: View? = null
    private var viewScoreRoot: View? = null
    private var viewRankRoot: View? = null

    /**
     * When true, rank-first items are dropped without display; reset sets it back to false.
     */
    private var isPlayingGame: Boolean = false


    private val TAG = "GiftAnimLayout"

    /**
     * FIFO in arrival order; with a capacity of Integer.MAX_VALUE, offer effectively never rejects
     * an item.
     */
    private val dataQueue = LinkedBlockingQueue<Any>(Integer.MAX_VALUE) // giftMsg or liveFeedData
    /**
     * Ids already queued or shown. An id stays here until reset or detach, so a repeat of that id
     * is ignored even after its overlay has finished.
     */
    private val giftIdSet = HashSet<Long>()

    /**
     * Guards pollNextAnim: set by showAnimView and cleared only by the three remove methods.
     */
    private var isAnimating: Boolean = false
    /**
     * Caches only a true result of the guide check; a false result is looked up again on the next
     * poll.
     */
    private var showedNewGuide: Boolean = false
    /**
     * Time at which showAnimView started the current overlay, read by
     * remainingDelayForFixedInterval.
     */
    private var animStartAtMs: Long = 0L
    /**
     * True while a scheduleNext runnable is pending, so calls made before it runs are ignored.
     */
    private var nextScheduled: Boolean = false

    // Total time a static gift, score or rank overlay stays visible.
    private val FIXED_INTERVAL_MS: Long = 3000L


    /**
     * Every constructor inflates the layouts, so the view references are set before any show
     * method can run.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Pops the given view in by scaling it from half size to full and fading alpha from zero to
     * one, all together over 500 ms. Null is ignored.
     */
    private fun addAnimView(view: View?) {
        if (view != null) {
            view.scaleX = 0.5f
            view.scaleY = 0.5f
            view.alpha = 0f
            val ofFloatX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f)
            val ofFloatY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)
            val ofFloatAlpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(ofFloatX, ofFloatY, ofFloatAlpha)
            animatorSet.duration = 500 //设置动画时间
            animatorSet.start()
        }
    }

    /**
     * Handles an event feed item: skips ids already seen, starts prefetching the big gift image
     * for gift items, then queues the item and tries to start playback.
     */
    private fun addFeedData(liveFeedDataV2: LiveFeedDataV2?) {
        val contain = giftIdSet.contains(liveFeedDataV2?.id)
        Log.d(TAG, "addData--222--> ${liveFeedDataV2?.dataType}, contains--> $contain ,id -> ${liveFeedDataV2?.id}")
        if (contain) {
            return
        }
        preloadBigGiftRes(liveFeedDataV2)
        dataQueue.offer(liveFeedDataV2!!)
        giftIdSet.add(liveFeedDataV2.id)
        pollNextAnim()
    }

    /**
     * Returns true once the stored guide value is non-empty and the five-second page flag is set;
     * pollNextAnim discards items while this returns false.
     */
    private fun hasShowedNewGuide(): Boolean {
        if (showedNewGuide) {
            return true
        }
        showedNewGuide = SharedPreferencesFactory.getShowNewGuide(context).isNotEmpty() && SharedPreferencesFactory.isPageForFiveSecond(context)
        return showedNewGuide
    }


    /**
     * Inflates the gift, score and rank layouts into this frame in that order and looks up their
     * children; each findViewById must run after its own inflate.
     */
    private fun initView(context: Context) {
        Log.d(TAG, "intView")
        setBackgroundColor(resources.getColor(R.color.transparent))
        LayoutInflater.from(context).inflate(R.layout.layout_anim_gift, this)
        viewGiftRoot = findViewById(R.id.layout_root)
        bigGiftAnimView = findViewById(R.id.ivBigGiftAnim)
        ivSmallGiftAnim = findViewById(R.id.ivSmallGiftAnim)

        LayoutInflater.from(context).inflate(R.layout.layout_anim_high_score, this)
        viewScoreRoot = findViewById(R.id.layout_high_score)
        ivAvatarScore = findViewById(R.id.iv_avatar_score)
        tvNameScore = findViewById(R.id.tv_name_score)
        tvScore = findViewById(R.id.tv_score)

        LayoutInflater.from(context).inflate(R.layout.layout_anim_rank_first, this)
        viewRankRoot = findViewById(R.id.layout_rank_first)
        ivAvatarRank = findViewById(R.id.iv_avatar_rank)
        tvNameRank = findViewById(R.id.tv_name_rank)
    }

    // Shows the next queued item unless an animation is already running.
    private fun pollNextAnim() {
        Log.d(TAG, "startBigAnim--> ${dataQueue.size} , isAnimating-> $isAnimating, showedNewGuide -> $showedNewGuide")
        if (dataQueue.isEmpty()) {
            return
        }

        if (isAnimating) {
            return
        }

        // A null head is skipped by polling again.
        val dataItem = dataQueue.poll()
        if (dataItem == null) {
            pollNextAnim()
            return
        }

        // Until the guide check passes, each polled item is dropped without being shown, and the
        // recursion works through the queue one item per call.
        if (!hasShowedNewGuide()) {
            pollNextAnim()
            return
        }
        dataItem.let {
            when (it) {
                is GiftMsg -> {
                    showGiftAnim(it)
                }
                is LiveFeedDataV2 -> {
                    // Feed type 1 plays its embedded gift, 5 shows the high-score card and 9 the
                    // rank-first card; any other type is taken off the queue and nothing is shown.
                    when (it.dataType) {
                        1 -> {
                            showGiftAnim(it.giftData!!)
                        }
                        5 -> {
                            showHighScore(it)
                        }
                        9 -> {
                            showRankFirst(it)
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
        }
    }


    /**
     * Only gift feed items (type 1) that have a dynamic URL are prefetched through the Fresco
     * pipeline, ahead of the later autoPlayAnimation for the same URL.
     */
    private fun preloadBigGiftRes(liveFeedDataV2: LiveFeedDataV2?) {
        if (liveFeedDataV2 == null || liveFeedDataV2.dataType != 1) {
            return
        }

        val bigGiftUrlDynamic = liveFeedDataV2.giftData?.bigGiftUrlDynamic ?: return
        Log.d(TAG, "startBigAnim--> preloadBigGiftRes , id--> ${liveFeedDataV2.id}")
        FrescoProxy.prefetchImage(Fresco.getImagePipeline(), bigGiftUrlDynamic, null)
    }

    /** Remaining delay to keep the overlay visible for a fixed total duration. */
    private fun remainingDelayForFixedInterval(): Long {
        // Example: if the overlay started 1200 ms ago, remaining is 3000 - 1200 = 1800 ms; after
        // 3500 ms it would be -500, which is clamped to 0.
        val elapsed = System.currentTimeMillis() - animStartAtMs
        val remaining = FIXED_INTERVAL_MS - elapsed
        return if (remaining > 0) remaining else 0L
    }

    /** Serialize queue advancement to avoid accidental reentrancy. */
    internal fun scheduleNext(delay: Long = 0L) {
        // The flag is cleared before pollNextAnim runs, so a show method started by that poll can
        // schedule the following advance.
        if (nextScheduled) return
        nextScheduled = true
        postDelayed({
            nextScheduled = false
            pollNextAnim()
        }, delay)
    }

    /**
     * Makes the given root the only visible overlay. isAnimating is set first, so any pollNextAnim
     * reached before the matching remove returns early.
     */
    private fun showAnimView(view: View?) {
        isAnimating = true
        // Each show method reads this start time right after this call, so its remaining delay
        // comes out close to the full 3000 ms.
        animStartAtMs = System.currentTimeMillis()
        viewGiftRoot!!.visibility = View.GONE
        viewScoreRoot!!.visibility = View.GONE
        viewRankRoot!!.visibility = View.GONE


        view!!.visibility = View.VISIBLE
        // Keep the overlay above sibling views regardless of view tree order.
        try {
            this.bringToFront()
            view.translationZ = 1000f
            view.elevation = 1000f
            view.bringToFront()
            this.invalidate()
            this.requestLayout()
            Log.d(TAG, "showAnimView, z-order adjusted. " +
                "giftVis=${viewGiftRoot?.visibility} scoreVis=${viewScoreRoot?.visibility} rankVis=${viewRankRoot?.visibility} " +
                "contentH=${view.height} contentW=${view.width}")
        } catch (e: Throwable) {
            Log.w(TAG, "showAnimView bringToFront failed: ${e.message}")
        }
    }


    /**
     * Plays a gift. With no dynamic URL it shows the static image for the fixed interval, or skips
     * to the next item when that URL is empty too. Otherwise it autoplays the dynamic image and
     * advances when Fresco reports the end or a failure.
     */
    private fun showGiftAnim(liveGiftMsg: GiftMsg) {
        Log.d(TAG, "showGiftAnim--> ${dataQueue.size} , isAnimating-> $isAnimating , id ->${liveGiftMsg.id}")
        val url = liveGiftMsg.bigGiftUrlDynamic
        if (url == null || url.isEmpty()) {
            if (TextUtils.isEmpty(liveGiftMsg.giftUrlStatic))
                pollNextAnim()
            else {
                showAnimView(viewGiftRoot)
                bigGiftAnimView!!.visibility = View.GONE
                ivSmallGiftAnim!!.visibility = View.VISIBLE
                FrescoProxy.displayImage(ivSmallGiftAnim, liveGiftMsg.giftUrlStatic, null)
                val delay = remainingDelayForFixedInterval()
                viewGiftRoot!!.postDelayed({ removeGiftView(); scheduleNext(0) }, delay)
            }
            return
        }
        showAnimView(viewGiftRoot)
        ivSmallGiftAnim!!.visibility = View.GONE
        bigGiftAnimView!!.visibility = View.VISIBLE
        FrescoProxy.autoPlayAnimation(bigGiftAnimView, url,
            object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?,
                                             imageInfo: ImageInfo?,
                                             anim: Animatable?) {
                    super.onFinalImageSet(id, imageInfo, anim)
                    // AnimatedDrawable2 results advance the queue on their last frame. Any other
                    // result, including null, stays visible for the fixed interval and then advances.
                    if (anim is AnimatedDrawable2) {
                        anim.setAnimationListener(object : AnimationListener {
                            override fun onAnimationStart(drawable: Drawable) {
                            }

                            override fun onAnimationStop(drawable: Drawable) {
                            }

                            override fun onAnimationReset(drawable: Drawable) {
                            }

                            override fun onAnimationRepeat(drawable: Drawable) {
                            }

                            override fun onAnimationFrame(drawable: Drawable,
                                                          frameNumber: Int) {
                                // The last frame index is frameCount - 1, e.g. 39 for a 40-frame
                                // animation. If the animation loops, each pass over that frame
                                // repeats the remove and scheduleNext calls, and scheduleNext
                                // ignores a call while one is pending.
                                if (frameNumber == (drawable as AnimatedDrawable2).frameCount - 1) {
                                    removeGiftView()
                                    scheduleNext(0)
                                }
                            }
                        })
                        // The listener is attached before start so the first frames are reported.
                        anim.start()
                    } else {
                        val delay = remainingDelayForFixedInterval()
                        viewGiftRoot!!.postDelayed({ removeGiftView(); scheduleNext(0) }, delay)
                    }
                }

                // A failed load clears the overlay and advances at once; without this, isAnimating
                // would stay true and block the queue.
                override fun onFailure(id: String?, throwable: Throwable?) {
                    super.onFailure(id, throwable)
                    removeGiftView()
                    scheduleNext(0)
                }
            })
    }

    /**
     * Shows the high-score card with the feed user's name, avatar and score; when user is null,
     * the text fields keep their earlier values.
     */
    private fun showHighScore(feed: LiveFeedDataV2) {
        Log.d(TAG, "showHighScore--> ${dataQueue.size} , isAnimating-> $isAnimating")
        showAnimView(viewScoreRoot)
        if (feed.user != null) {
            tvNameScore!!.text = feed.user!!.userName
            FrescoProxy.displayImage(ivAvatarScore, feed.user!!.avatar)
            tvScore!!.text = feed.score?.toString()
        }
        // Ensure score overlay is visible for a fixed duration, with a minimum of ~0.8s
        val rawDelay = remainingDelayForFixedInterval()
        // Example: a rawDelay of 3000 stays 3000, while 500 is raised to 800.
        val delay = if (rawDelay < 800L) 800L else rawDelay
        viewScoreRoot!!.postDelayed(object : Runnable {
            override fun run() {
                removeHighScoreView()
                scheduleNext(0)
            }
        }, delay)
        // The pop-in animation starts after the hide has already been posted, so both run on the
        // same clock.
        addAnimView(viewScoreRoot)
    }

    /**
     * During a game, rank-first items are dropped and the next item is polled at once; otherwise
     * the card is filled in before it is made visible.
     */
    private fun showRankFirst(feed: LiveFeedDataV2) {
        Log.d(TAG, "showRankFirst, isPlayingGame--> $isPlayingGame")
        if (isPlayingGame) {
            pollNextAnim()
            return
        }
        Log.d(TAG, "showRankFirst--> ${dataQueue.size} , isAnimating-> $isAnimating")
        if (feed.user != null) {
            tvNameRank!!.text = feed.user!!.userName
            FrescoProxy.displayImage(ivAvatarRank, feed.user!!.avatar)
        }
        showAnimView(viewRankRoot)
        // Ensure rank overlay is visible for a fixed duration, with a minimum of ~0.8s
        val rawDelay = remainingDelayForFixedInterval()
        val delay = if (rawDelay < 800L) 800L else rawDelay
        viewRankRoot!!.postDelayed(object : Runnable {
            override fun run() {
                removeRankFirstView()
                scheduleNext(0)
            }
        }, delay)
        addAnimView(viewRankRoot)
    }

    /**
     * Internal so that other code in the module can end the gift overlay; clearing isAnimating
     * lets the next pollNextAnim proceed.
     */
    internal fun removeGiftView() {
        //动画完毕关闭
        Log.d(TAG, "removeGiftView")
        viewGiftRoot?.visibility = View.GONE
        isAnimating = false
    }

    /**
     * Each remove method hides only its own overlay and clears the shared isAnimating flag; reset
     * calls all three.
     */
    private fun removeHighScoreView() {
        //动画完毕关闭
        Log.d(TAG, "removeHighScoreView")
        if (viewScoreRoot != null) {
            //动画完毕关闭
            isAnimating = false
            viewScoreRoot!!.visibility = View.GONE
        }
    }

    private fun removeRankFirstView() {
        Log.d(TAG, "removeRankFirstView")
        if (viewRankRoot != null) {
            viewRankRoot!!.visibility = View.GONE
            isAnimating = false
        }
    }

    fun isPlayingGame(): Boolean {
        return isPlayingGame
    }

    /**
     * Affects only rank-first items polled after the change.
     */
    fun setPlayingGame(playingGame: Boolean) {
        this.isPlayingGame = playingGame
    }

    /**
     * Public entry for chat gift messages: ignores null and repeated ids, queues the message and
     * tries to start playback. Unlike feed items, no prefetch is done.
     */
    fun addGiftMsg(liveGiftMsg: GiftMsg?) {
        if (liveGiftMsg == null) {
            return
        }

        val contain = giftIdSet.contains(liveGiftMsg.id)
        Log.d(TAG, "addData--111--> ${liveGiftMsg.id}, contains--> $contain ,id -> ${liveGiftMsg.id}")
        if (contain) {
            return
        }

        dataQueue.offer(liveGiftMsg)
        giftIdSet.add(liveGiftMsg.id)
        pollNextAnim()

    }

    /**
     * Registration is needed for onEvent to receive UpdateGift events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    /**
     * Clearing the id set here lets the same ids play again after the view is attached anew.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dataQueue.clear()
        giftIdSet.clear()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Delivered on the main thread, so queue changes from events happen on the same thread that
     * runs the posted advances.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(updateGift: EBSocial.UpdateGift) {
        Log.d(TAG, "UpdateGift,gifttype --> ${updateGift.msg.dataType},id-> ${updateGift.msg.id}")
        addFeedData(updateGift.msg)
    }

    /**
     * Hides every overlay, clears isAnimating, empties the queue and id set, and ends game mode.
     */
    fun reset() {
        Log.d(TAG, "addFeedData--> reset all resource")
        removeGiftView()
        removeHighScoreView()
        removeRankFirstView()
        dataQueue.clear()
        giftIdSet.clear()
        isPlayingGame = false
    }

}
