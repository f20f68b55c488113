/*
 * Runs a chat screen around a ConversationFragment taken from the layout. It fills its own header
 * with the target's name and portrait, and offers block, report and profile actions.
 * onCreateCustom sets the layout. initView then reads targetId and ConversationType from the
 * intent, binds the header views, draws the title, subscribes to user and group info changes and,
 * for numeric targets, asks for the block status. The mUserId and isBlock fields carry the parsed
 * target id and the latest known block state between network callbacks, the header menu and the
 * dialog listener. Back presses from the header button or the hardware key go to the fragment
 * first.
 */
package io.rong.im.conversation

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.facebook.drawee.view.SimpleDraweeView
import com.trello.rxlifecycle4.RxLifecycle
import com.trello.rxlifecycle4.android.ActivityEvent

import io.rong.imkit.R
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.conversation.ConversationViewModel
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.userinfo.model.GroupUserInfo
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.UserInfo

import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.imageloader.FrescoProxy
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.lobah.CheckBolckStatusRESP
import fentario.mchatcore.ui.BaseActivity
import fentario.mchatcore.ui.activity.lobah.dialog.UserMoreActionDialog
import fentario.mchatcore.ui.activity.lobah.setting.UserProfileActivity2
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.dialog.BottomDialog
import fentario.rings.R as RingsR

import okhttp3.ResponseBody

/**
 * Also receives portrait taps from the conversation fragment through OnUserPortraitClickListener.
 */
class ChatActivity : BaseActivity(), ConversationFragment.OnUserPortraitClickListener {
    /**
     * Raw id from the intent, used as either a user id or a group id, depending on
     * mConversationType.
     */
    protected var mTargetId: String? = null
    protected var mConversationType: Conversation.ConversationType? = null
    protected var mConversationFragment: ConversationFragment? = null

    private var tvTitle: TextView? = null
    private var imgAvatar: SimpleDraweeView? = null
    private var imgBack: ImageView? = null
    private var imgOnline: ImageView? = null
    private var imgMore: ImageView? = null

    private var conversationViewModel: ConversationViewModel? = null

    /**
     * If the ConversationType extra is missing or empty, this returns before any view lookup,
     * title drawing, observer registration, block check or event log.
     */
    private fun initView() {
        if (intent != null) {
            mTargetId = intent.getStringExtra("targetId")
            // A numeric id such as "42" gives 42. A non-numeric id or a missing extra (the !!
            // throw is caught) gives 0, and 0 later turns off the block check and the more-actions
            // menu.
            mUserId = try {
                mTargetId!!.toInt()
            } catch (e: Exception) {
                0
            }
            val conversationType = intent.getStringExtra("ConversationType")
            if (TextUtils.isEmpty(conversationType)) {
                return
            }
            // Upper-casing lets "private" match PRIVATE. A name that matches no enum constant
            // throws from valueOf and is not caught here.
            mConversationType = Conversation.ConversationType.valueOf(conversationType!!.uppercase())
        }
        imgBack = findViewById(RingsR.id.img_back)
        imgAvatar = findViewById(RingsR.id.img_avatar)
        imgOnline = findViewById(RingsR.id.img_online)
        tvTitle = findViewById(RingsR.id.tv_title)
        imgMore = findViewById(RingsR.id.img_more)
        setTitle()
        // Can be null if the layout has no fragment under this id. The back handlers then do
        // nothing.
        mConversationFragment = supportFragmentManager.findFragmentById(RingsR.id.conversation) as ConversationFragment?
        initViewModel()
        observeUserInfoChange()
        // Block status only makes sense for numeric user ids, so group or unparsable targets skip
        // the request.
        if (mUserId != 0) {
            checkBlock(mUserId)
        }
        // Logs an event with the signed-in user's id and the raw target id, sent whether or not
        // the target parsed as a number.
        StatisticsFactory.getLoginStatIns().addEventReportLog(
            LogObject(26).putParam("user_id", Configs.GetUserId())
                .putParam("other_user_id", mTargetId)
        )
    }

    private fun initViewModel() {
        conversationViewModel =
            ViewModelProvider(this).get(ConversationViewModel::class.java)
        conversationViewModel?.getTypingStatusInfo()?.observe(this) { infos -> }
    }

    /**
     * Registers only for a non-empty target. onDestroy removes the observer under the same
     * condition, so the two stay paired.
     */
    private fun observeUserInfoChange() {
        if (!TextUtils.isEmpty(mTargetId)) {
            RongUserInfoManager.getInstance().addUserDataObserver(mUserDataObserver)
        }
    }//手动对用户/群组信息进行 subscribe

    //对用户信息或者群组信息进行设置或者修改后，对数据变化进行通知。
    private val mUserDataObserver: RongUserInfoManager.UserDataObserver =
        object : RongUserInfoManager.UserDataObserver {
            // Ignores updates for any other group, so only this conversation's header is redrawn.
            override fun onGroupUpdate(group: Group) {
                if (!TextUtils.equals(mTargetId, group.id)) {
                    return
                }
                // setTitle touches views, so the redraw is posted to the UI thread whatever thread
                // delivers the update.
                runOnUiThread { this@ChatActivity.setTitle() }
            }

            // Same id filter as for groups, matched against the user's id.
            override fun onUserUpdate(info: UserInfo) {
                if (!TextUtils.equals(mTargetId, info.userId)) {
                    return
                }
                runOnUiThread { this@ChatActivity.setTitle() }
            }

            // Changes to per-group member info do not affect the header, so they are ignored.
            override fun onGroupUserInfoUpdate(groupUserInfo: GroupUserInfo) {}
        }

    /**
     * Builds one option per report_content entry and pairs it with the report_id value at the same
     * index. report_id must have at least as many entries, or the lookup throws.
     */
    private fun actionReportClick(targetUserId: Int) {
        val reportContents = resources.getStringArray(RingsR.array.report_content)
        val reportIds = resources.getIntArray(RingsR.array.report_id)
        val builder = BottomDialog.Builder(this)
        for (i in reportContents.indices) {
            val reasonId = reportIds[i]
            builder.addOption(reportContents[i], -1, false) { report(targetUserId, reasonId) }
        }
        builder.create().show()
    }

    @SuppressLint("CheckResult")
    private fun report(targetUserId: Int, reasonID: Int) {
        // Negative reason ids are dropped without a request.
        if (reasonID < 0) {
            return
        }
        // Bound until DESTROY, so the success toast never fires for a destroyed activity.
        LobahApiManager.getInstance().report(reasonID, "", "Profile", targetUserId)
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .subscribe(object : BaseHttpObserver<ResponseBody>() {
                override fun onNext(response: ResponseBody) {
                    CoreApp.showNote(getString(R.string.submitted_success))
                    super.onNext(response)
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun blockOrUnblock(targetUserId: Int, block: Boolean) {
        // The success callback flips isBlock to the requested value and shows the matching hint. A
        // failed request leaves isBlock as it was.
        LobahApiManager.getInstance().blockOrUnblock(block, targetUserId)
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .subscribe(object : BaseHttpObserver<ResponseBody>() {
                override fun onNext(response: ResponseBody) {
                    super.onNext(response)
                    isBlock = block
                    CoreApp.showNote(
                        getString(
                            if (isBlock) RingsR.string.view_full_profile_block_hint else RingsR.string.view_full_profile_unblock_hint
                        )
                    )
                }
            })
    }

    /**
     * Stays false until checkBlock or a block action answers. Its value at tap time is passed to
     * the more-actions dialog.
     */
    var isBlock = false

    @SuppressLint("CheckResult")
    private fun checkBlock(targetId: Int) {
        LobahApiManager.getInstance().checkBlock(targetId)
            .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
            .subscribe(object : BaseHttpObserver<CheckBolckStatusRESP>() {
                override fun onNext(response: CheckBolckStatusRESP) {
                    super.onNext(response)
                    // Overwrites any earlier local value with the server's answer.
                    isBlock = response.isBlocked
                }
            })
    }

    /**
     * Group-like types always hide the more button and use the group portrait fallback. Every
     * other type, including a null type, uses user info, and keeps the more button only for
     * PRIVATE. With no cached info, the raw target id becomes the title.
     */
    private fun setTitle() {
        when (mConversationType) {
            Conversation.ConversationType.GROUP, Conversation.ConversationType.CHATROOM, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.ULTRA_GROUP -> {
                imgMore!!.visibility = View.GONE
                if (mTargetId != null && !TextUtils.isEmpty(mTargetId)) {
                    val groupInfo = RongUserInfoManager.getInstance().getGroupInfo(mTargetId)
                    if (groupInfo == null) {
                        tvTitle!!.text = mTargetId
                        FrescoProxy.displayImageRes(imgAvatar, R.drawable.rc_default_group_portrait)
                    } else {
                        tvTitle!!.text = groupInfo.name
                        // When the group has no portrait URI, the avatar keeps whatever it showed
                        // before.
                        if (groupInfo.portraitUri != null) FrescoProxy.displayImage(
                            imgAvatar,
                            groupInfo.portraitUri.toString()
                        )
                    }
                } else {
                    tvTitle!!.text = mTargetId
                    FrescoProxy.displayImageRes(imgAvatar, R.drawable.rc_default_group_portrait)
                }
            }

            else -> {
                if (mConversationType != Conversation.ConversationType.PRIVATE) {
                    imgMore!!.visibility = View.GONE
                }
                if (mTargetId != null && !TextUtils.isEmpty(mTargetId)) {
                    val userInfo = RongUserInfoManager.getInstance().getUserInfo(mTargetId)
                    if (userInfo == null) {
                        tvTitle!!.text = mTargetId
                        FrescoProxy.displayImageRes(imgAvatar, R.drawable.rc_default_portrait)
                    } else {
                        // A non-empty alias wins. For example, alias "" with name "Ann" shows
                        // "Ann".
                        tvTitle!!.text =
                            if (TextUtils.isEmpty(userInfo.alias)) userInfo.name else userInfo.alias
                        // A null portraitUri falls back to the default portrait.
                        if (userInfo.portraitUri == null) {
                            FrescoProxy.displayImageRes(imgAvatar, R.drawable.rc_default_portrait)
                        } else {
                            FrescoProxy.displayImage(imgAvatar, userInfo.portraitUri.toString())
                        }
                    }
                } else {
                    tvTitle!!.text = mTargetId
                    FrescoProxy.displayImageRes(imgAvatar, R.drawable.rc_default_portrait)
                }
            }
        }
        // setTitle also runs from the info observer, so these listeners are set again on every
        // redraw, each replacing the last.
        imgBack!!.setOnClickListener {
            val fragment = mConversationFragment
            // The fragment gets the first chance to consume back, for example to close an input
            // panel. The activity finishes only if the fragment declines.
            if (fragment != null && !fragment.onBackPressed()) {
                finish()
            }
        }
        imgMore!!.setOnClickListener {
            // Targets that did not parse to a user id get no menu.
            if (mUserId != 0) {
                UserMoreActionDialog.openUserMoreActionDialog(
                    this@ChatActivity, null, mUserId, true, isBlock, 1,
                    object : UserMoreActionDialog.OnDialogActionListener {
                        // Keeps isBlock in sync with a block change made from the dialog, so the
                        // next dialog opens with the current state.
                        override fun onBlockOrUnblockSuccess(block: Boolean) {
                            isBlock = block
                            CoreApp.showNote(
                                getString(
                                    if (isBlock) RingsR.string.view_full_profile_block_hint else RingsR.string.view_full_profile_unblock_hint
                                )
                            )
                        }

                        override fun deleteFriendSuccess() {
                            CoreApp.showNote(getString(R.string.submitted_success))
                        }

                        // Opens the profile of the same target that the menu was opened for.
                        override fun skipUserProfileActivity() {
                            UserProfileActivity2.startActivity(
                                this@ChatActivity,
                                mUserId
                            )
                        }
                    })
            }
        }
    }

    /**
     * Parsed numeric target id, where 0 means none. Shared by the block check, the menu and the
     * profile navigation.
     */
    var mUserId = 0
    override fun onCreateCustom(savedInstanceState: Bundle?) {
        // Asks for dark status-bar icons and lets the layout draw behind the status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The layout must be set before initView, because initView looks up views and the fragment
        // from it.
        setContentView(RingsR.layout.activity_chat)
        initView()
        setHideKeyboardWhenTouch(false)
    }

    /**
     * Unregisters the observer so that RongUserInfoManager no longer holds this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!TextUtils.isEmpty(mTargetId)) {
            RongUserInfoManager.getInstance().removeUserDataObserver(mUserDataObserver)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Uses the same fragment-first back logic as the header button. super is not called, and
        // false is returned for every key.
        if (KeyEvent.KEYCODE_BACK == event.keyCode) {
            val fragment = mConversationFragment
            if (fragment != null && !fragment.onBackPressed()) {
                finish()
            }
        }
        return false
    }

    /**
     * Non-numeric ids and id 0 open nothing. Otherwise the tapped user's profile opens.
     */
    override fun onUserPortraitClick(userId: String) {
        var id = 0
        try {
            id = userId.toInt()
        } catch (e: Exception) {
            return
        }
        if (id != 0) UserProfileActivity2.startActivity(this, id)
    }

    /**
     * Returns null, so no custom title view is supplied. The visible header comes from the
     * layout's own views, filled by setTitle.
     */
    override fun getCustomTitle(): View? {
        return null
    }

    /**
     * Supplies an empty main title, because the header text is set in tv_title instead.
     */
    override fun getMainTitle(): String {
        return ""
    }
}
