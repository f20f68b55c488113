/*
 * Shows a bottom dialog of actions on another user (view profile, unfriend, report, block or
 * unblock) under a header with avatar, name, gender icon, ID and online dot.
 * openUserMoreActionDialog packs the target and flags into the arguments bundle. onCreateView
 * inflates the layout, then initView reads the arguments back, wires the buttons and fills the
 * header, first from the passed FriendItem and again when the profile request returns. Unfriend
 * and block go through LobahApiManager; on success they notify the OnDialogActionListener and
 * dismiss. Guests who tap block or report are sent to the login page instead.
 */
package fentario.mchatcore.ui.activity.lobah.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.FragmentEvent;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.dialog.BaseBottomDialogFragment;
import fentario.mchatcore.ui.dialog.DialogShakeFixUtil;
import fentario.mchatcore.util.Navigator;
import fentario.rings.R;

import okhttp3.ResponseBody;

public class UserMoreActionDialog extends BaseBottomDialogFragment {

    /**
     * Read from key_target_id; 0 means no target and makes initView dismiss.
     */
    private int mTargetId;
    /**
     * Consulted only when mPageType is not 1, to show the unfriend row.
     */
    private boolean isFriend;
    /**
     * Chooses the block label; a tap requests the opposite state.
     */
    private boolean isBlock;
    /**
     * Set only through the setter, never stored in the arguments; every callback is skipped while
     * it is null.
     */
    private OnDialogActionListener mOnDialogActionListener;
    /**
     * Stays null until the profile request succeeds.
     */
    private UserBean mUserInfo;
    private ImageView ivCancel;
    private SimpleDraweeView imgAvatar;  //头像
    private ImageView imgOnline;  //用户状态
    private TextView tvNickname;  //用户名称
    private ImageView ivGender; //性别
    private TextView tvUserId; //用户的ID
    private TextView tvUserProfile; //查看资料
    private TextView tvUnfriend;  //解除好友
    private TextView tvReport; //报告
    private TextView tvBlock;
    private int mPageType;//页面的type

    private void initView(View root) {

        ivCancel = root.findViewById(R.id.img_close);
        imgAvatar = root.findViewById(R.id.img_avatar);
        imgOnline = root.findViewById(R.id.img_online);
        tvNickname = root.findViewById(R.id.tv_nickname);
        ivGender = root.findViewById(R.id.iv_gender);
        tvUserId = root.findViewById(R.id.tv_user_id);
        tvUserProfile = root.findViewById(R.id.tv_view_full);
        tvUnfriend = root.findViewById(R.id.tv_unfriend);
        tvReport = root.findViewById(R.id.tv_report);
        tvBlock = root.findViewById(R.id.tv_block);
        Bundle arg = getArguments();
        // Null arguments dismiss before any listener is set or any request is made.
        if (arg == null) {
            dismiss();
            return;
        }
        mTargetId = arg.getInt("key_target_id", 0);
        isFriend = arg.getBoolean("key_is_friend");
        isBlock = arg.getBoolean("key_is_block");
        mPageType = arg.getInt("key_page_type", 0);
        // This runs before the zero-id check below, so a zero id still sends one profile request.
        requestTargetProfile();
        if (mTargetId == 0) {
            this.dismiss();
            return;
        }

        //页面type为1时显示查看资料并隐藏解除好友
        if (mPageType == 1) {
            tvUserProfile.setVisibility(View.VISIBLE);
            tvUnfriend.setVisibility(View.GONE);
        }else {
            // Any other page type shows unfriend only for friends; for non-friends both rows keep
            // the visibility set in the layout.
            if (isFriend) {
                tvUserProfile.setVisibility(View.GONE);
                tvUnfriend.setVisibility(View.VISIBLE);
            }
        }

        // The label and a tap both use isBlock as passed in; the caller keeps it current.
        tvBlock.setText(isBlock ? R.string.lobah_action_unblock : R.string.lobah_action_block);
        tvBlock.setOnClickListener(v -> {
            if (Configs.getGuest()) {
                // 跳转到登录页面去
                Navigator.openLoginPage(getContext());
            } else {
                // !isBlock is the state to move to: a blocked user is unblocked and an unblocked
                // one is blocked.
                blockOrUnblock(!isBlock);
            }

        });
        ivCancel.setOnClickListener(v -> {
            this.dismiss();
        });
        //查看资料
        tvUserProfile.setOnClickListener(v -> {
            if (mOnDialogActionListener != null) {
                mOnDialogActionListener.skipUserProfileActivity();
            }
        });
        tvUnfriend.setOnClickListener(v -> {
            deleteFriend();
        });
        tvReport.setOnClickListener(v -> {
            if (Configs.getGuest()) {
                Navigator.openLoginPage(getContext());
            } else {
                // The report dialog opens on the hosting activity before this one dismisses.
                UserReportDialog.openUserReportDialog(getActivity(), mTargetId);
                this.dismiss();
            }

        });
        FriendItem friendItem;
        // The typed getSerializable exists from API 33; older releases need the cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            friendItem = arg.getSerializable("key_friend", FriendItem.class);
        } else {
            friendItem = (FriendItem) arg.getSerializable("key_friend");
        }
        // The list item fills the header at once; the profile response writes the same views again
        // when it arrives.
        if (friendItem != null) {
            updateUserInfo(friendItem.getProfileUrl(), friendItem.getId(), friendItem.getName(), friendItem.getGender());
            updateOnlineState(friendItem.isOnline());
            friendItem.isOnline();
        }
    }

    private void deleteFriend() {
        // On success the listener is told and the dialog closes; a bad request shows the server's
        // message and then falls back to the base observer's handling.
        LobahApiManager.getInstance().requestOrRejectFriend(mTargetId, 3)
                .subscribe(new BaseHttpObserver<ResponseBody>() {
                    @Override
                    public boolean onBadRequest(ErrorBean opt) {
                        if (opt != null) {
                            CoreApp.showNote(opt.getMsg());
                        }
                        return super.onBadRequest(opt);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        super.onNext(responseBody);
                        if (mOnDialogActionListener != null) {
                            mOnDialogActionListener.deleteFriendSuccess();
                        }
                        UserMoreActionDialog.this.dismiss();
                    }
                });
    }

    /**
     * 请求目标用户的资料
     */
    private void requestTargetProfile() {
        LobahApiManager.getInstance().getTargetProfile(mTargetId)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<UserBean>() {

                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                    }

                    @Override
                    public void onNext(@NonNull UserBean item) {
                        super.onNext(item);
                        mUserInfo = item;
                        updateUserInfo(mUserInfo.getProfile_url(), mUserInfo.getId(), mUserInfo.getName(), mUserInfo.getGender());
                        updateOnlineState(mUserInfo.isOnline());
                    }
                });
    }

    /***
     * 显示在线的状态
     */
    private void updateOnlineState(boolean isOnline) {
        // GONE rather than INVISIBLE, so the dot takes no room for offline users.
        imgOnline.setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新用户名称等信息
     */
    private void updateUserInfo(String url, int id, String name, int gender) {
        FrescoProxy.displayImage(imgAvatar, url);
        tvNickname.getPaint().setFakeBoldText(true);
        tvNickname.setText(name);
        // Gender 1 shows the male icon; every other value, including 0, shows the female icon.
        ivGender.setImageResource(gender == 1 ? R.drawable.lobah_icon_gender_male : R.drawable.lobah_icon_gender_female);
        // e.g. id 1234 is shown as ID:1234.
        tvUserId.setText("ID:" + id);
    }


    public interface OnDialogActionListener {
        // 删除好友成功的回调
        void deleteFriendSuccess();

        // 跳转到用户资料界面
        void skipUserProfileActivity();

        // 屏蔽或解除屏蔽成功的回调
        void onBlockOrUnblockSuccess(boolean isBlock);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; initView runs here, so the arguments must
        // be set before the view is created, as openUserMoreActionDialog does.
        View v = inflater.inflate(R.layout.dialog_user_action, container, false);
        initView(v);
        return v;
    }


    @Override
    protected void customizeDialog(Dialog dialog) {
        // super runs first, then DialogShakeFixUtil adjusts the same dialog.
        super.customizeDialog(dialog);
        DialogShakeFixUtil.fixDialogShakeWithWrapContent(dialog);
    }

    /**
     * The parameter shadows the field and holds the requested new state; it drives both the hint
     * and the value passed to onBlockOrUnblockSuccess. The isBlock field is left unchanged, and
     * the dialog dismisses on success.
     */
    private void blockOrUnblock(final boolean isBlock) {
        LobahApiManager.getInstance().blockOrUnblock(isBlock, mTargetId)
                .subscribe(new BaseHttpObserver<ResponseBody>() {
                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        super.onNext(responseBody);
                        if (mOnDialogActionListener != null) {
                            mOnDialogActionListener.onBlockOrUnblockSuccess(isBlock);
                        }
                        CoreApp.showNote(CoreApp.getInst().getString(isBlock ? R.string.view_full_profile_block_hint : R.string.view_full_profile_unblock_hint));
                        UserMoreActionDialog.this.dismiss();
                    }
                });
    }

    /**
     * Call before the dialog is shown; because the listener lives only in this field, an instance
     * the system recreates from its arguments has none.
     */
    public void setOnDialogActionListener(OnDialogActionListener onDialogActionListener) {
        mOnDialogActionListener = onDialogActionListener;
    }

    /***
     * 打开用户的更多操作弹窗
     *
     * @param item      在好友列表中的item的实体
     * @param id        目标用户的ID
     * @param type      页面的type
     */
    public static void openUserMoreActionDialog(FragmentActivity mActivity, FriendItem item, int id, boolean isFriend, boolean isBlock, int type, OnDialogActionListener onDialogActionListener) {
        UserMoreActionDialog dialog = new UserMoreActionDialog();
        dialog.setOnDialogActionListener(onDialogActionListener);
        Bundle bundle = new Bundle();
        // These keys must match the ones initView reads.
        bundle.putInt("key_target_id", id);
        bundle.putBoolean("key_is_friend", isFriend);
        bundle.putBoolean("key_is_block", isBlock);
        bundle.putSerializable("key_friend", item);
        bundle.putInt("key_page_type", type);
        dialog.setArguments(bundle);
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state. executePendingTransactions then runs it at once instead of posting it. Nothing
        // checks the tag for an existing instance, so each call adds another dialog.
        fragmentManager.beginTransaction().add(dialog, "UserMoreActionDialog").commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

}
