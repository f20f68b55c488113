/*
 * Shows a prize wheel for returning users. loadData fetches task data holding a ticket count and a
 * prize list. updateSpinUI turns that data into the wheel labels and the Spin button text. A tap
 * spends a local ticket, starts the wheel and asks the server for a result. The result index picks
 * a stop angle. When the wheel stops, showCongratsUI shows the matching label, then hides it after
 * two seconds or, for content type 5, opens the coins or login page.
 */
package fentario.mchatcore.ui.activity.lobah.spin

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.gamification.manager.TaskStatusManager
import fentario.mchatcore.gamification.model.OldTaskData
import fentario.mchatcore.gamification.model.SpinResponse
import fentario.mchatcore.gamification.ui.fragment.GameTaskFragment
import fentario.mchatcore.gamification.ui.fragment.OldRewardFragment
import fentario.mchatcore.gamification.ui.fragment.TaskPageOldUserFragment
import fentario.mchatcore.imageloader.FrescoProxy
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.view.spin.SpinAngle
import fentario.mchatcore.ui.view.spin.SpinAnimListener
import fentario.mchatcore.util.MoLog
import fentario.mchatcore.util.Navigator
import fentario.rings.R
import fentario.rings.databinding.LayoutSpinOldUserBinding

/**
 * Every tappable view is registered in onViewCreated and routed through onClick, which tells them
 * apart by view id.
 */
class SpinOldUserFragment : GameTaskFragment(), View.OnClickListener {
    private val TAG: String = "SpinOldUserFragment"
    private lateinit var binding: LayoutSpinOldUserBinding
    /**
     * Main-looper handler used by showCongratsUI to hide the prize layer, or to navigate, two
     * seconds after it appears.
     */
    private val handler: Handler
    private var oldTaskResponse: OldTaskData? = null
    /**
     * Seeded once from the server response. After that it only changes locally: minus one per
     * spin, plus one when a spin request fails.
     */
    private var availableTickets = 0
    /**
     * Wheel labels in prize index order. showCongratsUI reads the prize text from here by the
     * result index, so it must be filled before a spin ends.
     */
    private var options: List<String>? = null

    init {
        handler = Handler(Looper.getMainLooper())
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_spin_old_user
    }

    override fun initViews(view: View) {}

    @SuppressLint("CheckResult")
    override fun loadData() {
        LobahApiManager.getInstance()
            .oldTask
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: OldTaskData ->
                binding.loadingPlaceholder.visibility = View.GONE
                oldTaskResponse = response
                availableTickets = response.availableTickets
                updateSpinUI()
            }, { error: Throwable? ->
                binding.loadingPlaceholder.visibility = View.GONE
            })
    }

    override fun setupListeners() {}
    override fun onClick(v: View) {
        // Both the Spin text and the wheel's center view start a spin. They are logged as type 1
        // and type 2 respectively.
        if (v.id == binding.tvSpin.id || v.id == R.id.spin_center_view) {
            // A tap is ignored while the wheel is turning, when no ticket is left, or while the
            // prize layer is still visible, so one result cannot be overlapped by a second spin.
            if (binding.viewSpin.isSpinning) return

            if (availableTickets <= 0) return

            if (binding.layoutCongratulation.visibility == View.VISIBLE) return

            sendLog(if (v.id == binding.tvSpin.id) 1 else 2)

            // The ticket is taken before the server answers, so the label drops at once. The error
            // path in startSpinRequest adds it back.
            availableTickets -= 1
            updateSpinUI()
            // The wheel starts turning immediately and keeps going until startSpinRequest supplies
            // a stop angle.
            binding.viewSpin.startSpin()
            startSpinRequest()
        } else if (v.id == binding.layoutRoot.id) {
            // A tap on the background is only logged, with the same type as the wheel center.
            sendLog(2)
        }else if (v.id == binding.tvRewardHistory.id) {
            MoLog.d(TAG, "准备跳转到任务页面，oldTaskResponse: $oldTaskResponse")
            MoLog.d(TAG, "dailyTaskList: ${oldTaskResponse?.dailyTaskList}")
            MoLog.d(TAG, "dailyTaskList size: ${oldTaskResponse?.dailyTaskList?.size}")
            // Reward history replaces the content of fragment_container. Because it is added to
            // the back stack, back returns to this wheel.
            val fragment = OldRewardFragment.newInstance()
            // 获取 FragmentManager 并打开 fragment
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit()
            sendLog(6)
        }else if (v.id == binding.ivBack.id) {
            TaskStatusManager.navigateToTargetFragment(this, TaskPageOldUserFragment())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = LayoutSpinOldUserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the wheel's countdown when the view is torn down.
        binding.viewSpin.stopCountdown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvSpin.setOnClickListener(this)
        binding.layoutRoot.setOnClickListener(this)
        binding.viewSpin.centerView.setOnClickListener(this)
        binding.tvRewardHistory.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)

        // The animated placeholder stays visible until either loadData callback hides it.
        FrescoProxy.autoPlayImageRes(binding.loadingPlaceholder, R.drawable.ic_game_vidoe_loading)
        binding.loadingPlaceholder.visibility = View.VISIBLE

        // Type 4 records that the page was shown.
        sendLog(4)
    }

    private fun updateSpinUI() {
        // isAdded does not cover a view that has been destroyed while the fragment stays
        // added, so binding may still point at a dead view here.
        if (!this.isAdded) return
        val spinString = getString(R.string.spin)
        // Negative counts display as zero, e.g. -1 gives "Spin (0)".
        val ticket = if (availableTickets > 0) availableTickets else 0
        // A type 2 prize shows its coin amount and any other type shows its top-up percent.
        // Sorting by index makes label position i match server index i; for example, prizes with
        // index 1 (100 coins) and index 0 (20 percent) give ["20", "100"].
        options = oldTaskResponse?.prizes?.sortedBy { it.index }?.map { "${if (it.type == 2) it.prizeCoin else it.topupPercent}" }
        binding.viewSpin.setOptions(options)
        binding.tvSpin.text = "$spinString ($ticket)"
        // With zero tickets the button is disabled as well as guarded in onClick.
        binding.tvSpin.isEnabled = availableTickets > 0
    }


    @SuppressLint("CheckResult")
    private fun startSpinRequest() {
        LobahApiManager.getInstance().spinByOldUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: SpinResponse ->
                val index: Int = response.content.index
                // The server's index decides where the wheel stops. onSpinEnd fires only after the
                // stop animation, so the prize appears when the wheel settles.
                val spinAngle: SpinAngle = indexToEndDegree(index)
                binding.viewSpin.setEndDegree(
                    spinAngle,
                    object : SpinAnimListener {
                        override fun onSpinEnd() {
                            showCongratsUI(response)
                        }
                    })
            }) { error: Throwable ->
                CoreApp.showNote(
                    error
                        .toString()
                )
                // On failure the wheel is still given a fixed stop angle so it ends its spin, and
                // the spent ticket is returned.
                binding.viewSpin.setEndDegree(SpinAngle.ANGLE_300)
                // 失败，补回 ticket
                availableTickets++
                updateSpinUI()
            }
    }

    /**
     * Index 0 stops at ANGLE_0, and each next index steps back 60 (1 → 300, 2 → 240, down to 5 →
     * 60). Any other index falls to ANGLE_240, the same as index 2.
     */
    private fun indexToEndDegree(index: Int): SpinAngle {
        when (index) {
            0 -> return SpinAngle.ANGLE_0
            1 -> return SpinAngle.ANGLE_300
            2 -> return SpinAngle.ANGLE_240
            3 -> return SpinAngle.ANGLE_180
            4 -> return SpinAngle.ANGLE_120
            5 -> return SpinAngle.ANGLE_60
            else -> return SpinAngle.ANGLE_240
        }
    }

    fun showCongratsUI(resp: SpinResponse) {
        // Requires exactly six labels, because the branches below read positions 0 to 5.
        if (options == null || options!!.size != 6) return
        val index = resp.content.index
        val coinsStr = resources.getString(R.string.coins)
        val topStr = resources.getString(R.string.top_up_bonus)

        showCongratsView()
        // Indexes 0, 2 and 4 show coins. Indexes 1 and 3 show a "+" prefix with the top-up tip.
        // Index 5 shows the top-up tip without "+". Any other index reuses label 1.
        when (index) {
            0 -> {
                binding.tvPrize.text = options!![0]
                binding.tvPrizeTip.text = coinsStr
            }
            1 -> {
                binding.tvPrize.text = "+" + options!![1]
                binding.tvPrizeTip.text = topStr
            }
            2 -> {
                binding.tvPrize.text = options!![2]
                binding.tvPrizeTip.text = coinsStr
            }
            3 -> {
                binding.tvPrize.text = "+" + options!![3]
                binding.tvPrizeTip.text = topStr
            }
            4 -> {
                binding.tvPrize.text = options!![4]
                binding.tvPrizeTip.text = coinsStr
            }
            5 -> {
                binding.tvPrize.text = options!![5]
                binding.tvPrizeTip.text = topStr
            }
            else -> {
                binding.tvPrize.text = "+" + options!![1]
                binding.tvPrizeTip.text = topStr
            }
        }

        // The content type decides what happens after two seconds. Type 5 leads to the coins page;
        // every other type just hides the layer.
        when (resp.content.type) {
            2 -> {
                handler.postDelayed({ binding.layoutCongratulation.visibility = View.GONE }, 2000L)
            }
            5 -> {
                handler.postDelayed(
                    {
                        // Skips the navigation if the fragment was detached during the delay.
                        if (!isAdded) return@postDelayed
                        val activity: Activity? = getActivity()
                        if (activity != null) {
                            // Guests are sent to login and return early, so the hide step at the
                            // end is skipped for them.
                            if (Configs.getGuest()) {
                                Navigator.openLoginPage(activity)
                                return@postDelayed
                            }

                            // Both reward fields are passed to CoinsActivity as strings in the
                            // bundle, together with the arguments 0 and 6.
                            val topUpCardId: String = resp.content.topUpRewardId.toString() + ""
                            val topupRewardValue: String = resp.content.topUpRewardValue.toString() + ""
                            val bundle = Bundle()
                            bundle.putString("KEY_TOPUPCARDID", topUpCardId)
                            bundle.putString("KEY_TOPUPREWARDVALUE", topupRewardValue)
                            CoinsActivity.startCoinsActivity(
                                activity,
                                0,
                                6,
                                bundle
                            )
                        }
                        binding.layoutCongratulation.visibility = View.GONE
                    },
                    2000L
                )
            }
            else -> handler.postDelayed({ binding.layoutCongratulation.visibility = View.GONE }, 2000L)
        }
    }

    private fun showCongratsView() {
        // The layer pops in from half size and fully transparent to full size and opaque over 300
        // ms, and the fireworks follow.
        binding.layoutCongratulation.setVisibility(View.VISIBLE)
        binding.layoutCongratulation.setAlpha(0.0f)
        binding.layoutCongratulation.setScaleX(0.5f)
        binding.layoutCongratulation.setScaleY(0.5f)
        binding.layoutCongratulation.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
            .setDuration(300).start()
        playFireworksAnim()
    }

    private fun playFireworksAnim() {
        // A separate local handler starts the fireworks 500 ms after the layer appears. The
        // finite-loop listener is given a count of 1.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            {
                FrescoProxy.autoPlayImageRes(
                    binding.ivFireWorks, R.drawable.ic_spin_fireworks_loop,
                    FrescoProxy.GetAnimatableFiniteLoopControllerListener(1)
                )
            },
            500
        )
    }

    /**
     * Every event goes out under log id 158 with user, game, session and
     * SpinManager.globalReportSource. The type separates the actions: 1 is the spin button, 2 is
     * the wheel center or background, 4 is the page shown, and 6 is reward history.
     */
    private fun sendLog(type: Int) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(158)
                .putParam("user_id", Configs.GetUserId())
                .putParam("game_id", RoomInfoManager.getCurrentGameId())
                .putParam("type", type)
                .putParam("session_id", RoomInfoManager.getCurrentSessionId())
                .putParam("status", SpinManager.globalReportSource),
            true
        )
    }

    companion object
}
