/*
 * Runs a spin-wheel screen that grants one or two spins from a ticket count passed in its
 * arguments, then sends the user to a login page or a product list. newInstance packs the tickets
 * and wheel options into a Bundle. onViewCreated reads them, and initParams turns the count into
 * realSpinCount and firstSpin, which onClick uses up. Each spin posts a request through
 * LobahApiManager while viewSpin animates, and a failed request re-reads the ticket count from
 * taskStatus. After the final spin a congratulation layout and a fireworks animation play, and the
 * fireworks' last frame or load failure calls gotoNextStep.
 */
package fentario.mchatcore.ui.activity.lobah.spin

import android.annotation.SuppressLint
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.compose.runtime.internal.StabilityInferred
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.gamification.model.GameTaskResponse
import fentario.mchatcore.gamification.model.SpinResponse
import fentario.mchatcore.gamification.ui.dialog.GameTaskDialogFragment
import fentario.mchatcore.gamification.ui.fragment.ProductListFragment
import fentario.mchatcore.imageloader.FrescoProxy
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.ui.BaseFragment
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.view.BezierInterpolator
import fentario.mchatcore.ui.view.spin.SpinAnimListener
import fentario.mchatcore.ui.view.spin.SpinNewUserView
import fentario.mchatcore.util.MoLog
import fentario.mchatcore.util.Money
import fentario.mchatcore.util.MoneyUtil
import fentario.mchatcore.util.Navigator
import fentario.rings.R
import fentario.rings.databinding.LayoutSpinNewUserBinding

@StabilityInferred(parameters = 0)
class SpinNewUserFragment : BaseFragment(), View.OnClickListener {
    private lateinit var binding: LayoutSpinNewUserBinding
    /**
     * Ticket count from the arguments, replaced by the server value in resetSpinState; initParams
     * derives the spin state from it.
     */
    private var availableTickets = 0
    /**
     * Spins the user may still start; onClick decrements it before animating and the first-spin
     * listener adds it back.
     */
    private var realSpinCount = 0
    private val TAG = "StartSpinFragment"
    /**
     * True only when exactly two tickets were given; that spin restores its count and skips the
     * congratulation flow.
     */
    private var firstSpin = true
    /**
     * Set in onViewCreated; sendLog reports the milliseconds elapsed since this moment.
     */
    private var currTime: Long = 0

    /**
     * Only dismisses when this fragment is hosted inside a GameTaskDialogFragment; any exception
     * is logged and swallowed.
     */
    private fun dismissDialog() {
        try {
            val parent = parentFragment
            if (parent is GameTaskDialogFragment) {
                parent.dismiss()
            }
        } catch (e: Exception) {
            MoLog.e(TAG, "Failed to dismiss dialog: ${e.message}")
        }
    }

    @SuppressLint("CheckResult")
    private fun goToNextStep() {
        // Guards against callbacks (fireworks end, delayed handler) arriving after the fragment
        // left its host, where requireContext would throw.
        if (isDetached || !isAdded) return
        if (Configs.getGuest()) {
            dismissDialog()
            Navigator.openLoginPage(requireContext(), "1", 4)
        } else {
            openTaskPage()
        }
    }

    /**
     * Entry point for the fireworks callbacks: hides the congratulation overlay before routing to
     * the next screen.
     */
    internal fun gotoNextStep() {
        binding.layoutCongratulation.visibility = View.GONE
        goToNextStep()
    }

    private fun initParams() {
        // Caps spins at one whatever the ticket count: 0 gives 0, 1 or more gives 1.
        realSpinCount = if (availableTickets >= 1) 1 else 0
        // Example: 2 tickets gives realSpinCount 1 and firstSpin true, so the first spin is
        // restored and a second one follows; 1 or 3 tickets gives firstSpin false, so the first
        // spin already ends the flow.
        firstSpin = availableTickets == 2
    }

    /**
     * Swaps this fragment for ProductListFragment in the parent's fragment_container and adds the
     * swap to the back stack.
     */
    private fun openTaskPage() {
        try {
            val newFragment = ProductListFragment()
            
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, newFragment, TAG)
                .addToBackStack(null)
                .commit()
        } catch (e: Exception) {
            MoLog.e(TAG, "Failed to open ProductListFragment: ${e.message}")
            // If the transaction throws, the user is routed to the login page instead.
            Navigator.openLoginPage(requireContext(), "1", 4)
        }
    }

    private fun playFireworksAnim() {
        // Runs 500 ms later, after the congratulation overlay's 300 ms scale-in has finished.
        Handler(Looper.getMainLooper()).postDelayed({
            FrescoProxy.autoPlayImageRes(binding.ivFireWorks, R.drawable.ic_spin_fireworks_loop, object : BaseControllerListener<ImageInfo?>() {
                override fun onFailure(id: String?, throwable: Throwable) {
                    super.onFailure(id, throwable)
                    // A failed load still advances, so the user is not left on the overlay.
                    gotoNextStep()
                }

                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    if (animatable is AnimatedDrawable2) {
                        val drawable = animatable as AnimatedDrawable2
                        drawable.setAnimationListener(object : AnimationListener {
                            override fun onAnimationStart(drawable: Drawable) {
                            }

                            override fun onAnimationStop(drawable: Drawable) {
                            }

                            override fun onAnimationFrame(drawable: Drawable, frameNumber: Int) {
                                // Frame indices start at 0, so with 30 frames this fires on frame
                                // 29, the last one.
                                if (frameNumber == (drawable as AnimatedDrawable2).frameCount - 1) {
                                    gotoNextStep()
                                }
                            }

                            override fun onAnimationReset(drawable: Drawable) {}

                            override fun onAnimationRepeat(drawable: Drawable) {
                            }
                        })
                        drawable.start()
                    }
                }
            })
        }, 500)
    }

    @SuppressLint("CheckResult")
    private fun resetSpinState() {
        // Disabled until taskStatus answers; on success updateSpinUI re-enables it if a spin
        // remains, and on error it stays disabled.
        binding.tvSpin.isEnabled = false
        LobahApiManager.getInstance().taskStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response: GameTaskResponse ->
                availableTickets = response.content?.availableTickets ?: 0
                // Recomputes realSpinCount and firstSpin from the fresh ticket count, as
                // onViewCreated does.
                initParams()
                updateSpinUI()
            }, Consumer { throwable: Throwable ->
                MoLog.e(TAG, "Failed to get spin status: $throwable")
            })
    }

    private fun sendLog(type: Int) {
        // Event 122 tags the spin with user, game, session and report source; type is 1 for the
        // button, 2 for the wheel centre or root, 4 for screen display.
        StatisticsFactory.getLoginStatIns().addEventReportLog(LogObject(122)
            .putParam("user_id", Configs.GetUserId())
            .putParam("game_id", RoomInfoManager.getCurrentGameId())
            .putParam("type", type)
            .putParam("session_id", RoomInfoManager.getCurrentSessionId())
            .putParam("status", SpinManager.getGlobalReportSource()), true)
        // Event 142 carries the time since onViewCreated, e.g. a click 4200 ms after display logs
        // amount 4200.
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(142)
                .putParam("amount", System.currentTimeMillis() - currTime), true)
    }

    @SuppressLint("CheckResult")
    private fun spinRequest() {
        // The success response is ignored; the result shown comes from the local animation.
        LobahApiManager.getInstance().spinRequest()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { response: SpinResponse -> },
                Consumer { throwable: Throwable ->
                    CoreApp.showNote(throwable.toString())
                    // On failure viewSpin is given end degree 6930 and the ticket state is
                    // reloaded from the server.
                    binding.viewSpin.setEndDegree(6930f)
                    resetSpinState()
                }
            )
    }

    private fun updateSpinUI() {
        if (isDetached || !isAdded) return
        
        val title = getString(R.string.spin)
        // Shows the remaining count in the label, e.g. "Spin (1)", or just the title at zero.
        binding.tvSpin.text = if (realSpinCount > 0) "$title ($realSpinCount)" else title
        binding.tvSpin.isEnabled = realSpinCount > 0
        
        if (realSpinCount > 0) {
            // Returning here keeps the tap hint animation from being restarted on every refresh
            // while it is already showing.
            if (binding.ivClickTapPlay.visibility == View.VISIBLE) return
            binding.ivClickTapPlay.visibility = View.VISIBLE
            FrescoProxy.autoPlayImageRes(binding.ivClickTapPlay, R.drawable.ic_swipe_click_tap_play)
        } else {
            binding.ivClickTapPlay.visibility = View.GONE
        }
        
        binding.tvMoney.text = MoneyUtil.getLocalMoney(Money.DOLLAR_100)
    }

    /**
     * Spin button and wheel centre both start a spin; a click on the root only logs.
     */
    override fun onClick(v: View) {
        when (v.id) {
            binding.tvSpin.id, R.id.spin_center_view -> {
                // Blocks a new spin while the wheel is still turning or when no spin is left.
                if (binding.viewSpin.isSpinning) return
                if (realSpinCount <= 0) return
                sendLog(if (v.id == binding.tvSpin.id) 1 else 2)
                // Decremented before the animation so a quick second click finds zero and is
                // ignored.
                realSpinCount--
                spinRequest()
                updateSpinUI()
                
                // The first of two spins plays a plain decelerating spin and grants the spin back
                // when it stops.
                if (firstSpin) {
                    firstSpin = false
                    binding.viewSpin.startSpin(true, customInterpolator = DecelerateInterpolator(), listener = object: SpinAnimListener {
                        override fun onSpinEnd() {
                            // Restore realSpinCount for first spin
                            realSpinCount++
                            updateSpinUI()
                        }
                    })
                } else {
                    // Final spin: 10 s to 6805 degrees on a cubic Bezier ease-out, then the
                    // congratulation overlay scales in from 0.5 and fades from 0 before the
                    // fireworks.
                    binding.viewSpin.startSpin(endDegree = 6805f, durationMs = 10000L, customInterpolator = BezierInterpolator(.23f, 1f, .32f, 1f), listener = object: SpinAnimListener {
                        override fun onSpinEnd() {
                            binding.layoutCongratulation.visibility = View.VISIBLE
                            binding.layoutCongratulation.alpha = 0f
                            binding.layoutCongratulation.scaleX = 0.5f
                            binding.layoutCongratulation.scaleY = 0.5f
                            binding.layoutCongratulation.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).start()
                            playFireworksAnim()
                        }
                    })
                }
            }
            
            binding.layoutRoot.id -> sendLog(2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutSpinNewUserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request code 32910 the dialog is closed, the login page opened and event 82 logged.
        if (requestCode == 32910) {
            dismissDialog()
            Navigator.openLoginPage(requireContext(), "1", 4)
            StatisticsFactory.getLoginStatIns().addEventReportLog(LogObject(82)
                .putParam("user_id", Configs.GetUserId())
                .putParam("status", 1)
                .putParam("type", 2))
        }
    }

    @SuppressLint("StringFormatInvalid")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        var view = view
        super.onViewCreated(view, savedInstanceState)
        currTime = System.currentTimeMillis()
        // Missing arguments give 0 tickets, which leaves the spin button disabled.
        availableTickets = arguments?.getInt("key_available_tickets", 0) ?: 0
        val options = arguments?.getStringArrayList("key_options")
        binding.viewSpin.setOptions(options)
        binding.tvTitle.text = getString(R.string.spin_to_get_100, MoneyUtil.getLocalMoney(Money.DOLLAR_100))
        // The parameter is reused only to hold tvSpin for attaching the click listener.
        view = binding.tvSpin
        view!!.setOnClickListener(this)
        binding.layoutRoot.setOnClickListener(this)
        binding.viewSpin.centerView.setOnClickListener(this)
        // Must run after availableTickets is read, since it derives the spin count from it.
        initParams()
        updateSpinUI()
        // Logs type 4 once per view creation, right after the timer in currTime starts.
        sendLog(4)
    }

    companion object {
        fun newInstance(tickets: Int,
            options: List<String>?
        ): SpinNewUserFragment {
            val newTaskListDialog = SpinNewUserFragment()
            val bundle = Bundle()
            bundle.putInt("key_available_tickets", tickets)
            // The cast needs options to be an ArrayList or null; any other List implementation
            // throws a ClassCastException here.
            bundle.putStringArrayList("key_options", options as ArrayList<String>?)
            newTaskListDialog.arguments = bundle
            return newTaskListDialog
        }
    }
}
