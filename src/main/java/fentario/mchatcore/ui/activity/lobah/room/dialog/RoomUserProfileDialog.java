/*
 * Bottom dialog showing a user's profile card inside a live room. show() packs the live bean and
 * the user ID into the arguments, onCreate reads them back, and onViewCreated binds the views,
 * logs the opening and calls initView. initView creates the presenter, routes every action tap to
 * it and then calls its init. The contract's View methods below fill in the user details, choose
 * which actions are visible and keep isBlock and the block label in step.
 */
package fentario.mchatcore.ui.activity.lobah.room.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;

import fentario.mchatcore.Configs;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;
import fentario.mchatcore.ui.dialog.BaseBottomDialogFragment;
import fentario.rings.R;

public class RoomUserProfileDialog extends BaseBottomDialogFragment implements RoomUserProfileDialogContract.View {
    private LobahLiveBean liveBean;
    private int userId;
    private SimpleDraweeView imgAvatar;
    private ImageView ivGender;
    private ImageView imgOnline;
    private TextView tvNickName;
    private TextView tvUserId;
    private TextView tvAddFriend;
    private TextView tvBlock;
    private TextView tvPendingFriend;
    private View viewFull;
    private View layoutDisconnect;
    private View layoutGift;
    private View layoutMessage;
    private View layoutProfile;
    private View layoutAddFriend;
    private View viewReport;
    private RoomUserProfileDialogContract.Presenter mPresenter;
    /**
     * Current block state. Only isBlocked and setBlockText change it, and the block tap sends its
     * opposite.
     */
    private boolean isBlock;

    /**
     * Arguments are set before show, so onCreate can read them when the dialog is created.
     */
    public static DialogFragment show(FragmentManager fm, LobahLiveBean liveBean, int userId) {
        RoomUserProfileDialog fragment = new RoomUserProfileDialog();
        final Bundle args = new Bundle();
        args.putSerializable("PARAM_LIVE_BEAN", liveBean);
        args.putInt("PARAM_USER_ID", userId);
        fragment.setArguments(args);
        fragment.show(fm, "RoomUserProfileDialog");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, liveBean stays null and userId stays 0.
        if(getArguments() != null){
            liveBean = (LobahLiveBean) getArguments().getSerializable("PARAM_LIVE_BEAN");
            userId = getArguments().getInt("PARAM_USER_ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_half_profile, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgAvatar = view.findViewById(R.id.img_avatar);
        imgOnline = view.findViewById(R.id.img_online);
        tvNickName = view.findViewById(R.id.tv_nickname);
        tvUserId = view.findViewById(R.id.tv_user_id);
        tvAddFriend = view.findViewById(R.id.tv_friend_add);
        tvPendingFriend = view.findViewById(R.id.tv_friend_pending);
        layoutDisconnect = view.findViewById(R.id.layout_disconnect);
        layoutGift = view.findViewById(R.id.layout_gift);
        layoutMessage = view.findViewById(R.id.layout_message);
        layoutProfile = view.findViewById(R.id.layout_profile);
        layoutAddFriend = view.findViewById(R.id.layout_add_friend);
        viewFull = view.findViewById(R.id.tv_view_full);
        ivGender = view.findViewById(R.id.iv_gender);
        viewReport = view.findViewById(R.id.tv_report);
        tvBlock = view.findViewById(R.id.tv_block);
        View close = view.findViewById(R.id.img_close);
        close.setOnClickListener(v -> dismiss());
        initView();
        // Logged on every view creation, together with the viewer's ID and the profiled user's ID.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(33)
                .putParam("user_id", Configs.GetUserId())
                .putParam("other_user_id", userId));
    }

    private void initView() {
        // The presenter receives the live bean, the profiled user ID and this view. init is called
        // only after every listener is attached.
        mPresenter = new RoomUserProfileDialogPresenter(getActivity(), lifecycle(), liveBean, userId, this);

        layoutDisconnect.setOnClickListener(v -> mPresenter.onDisconnectClick());
        layoutGift.setOnClickListener(v -> mPresenter.onGiftClick());
        layoutMessage.setOnClickListener(v -> mPresenter.onMessageClick());
        layoutProfile.setOnClickListener(v -> mPresenter.onProfileClick());
        layoutAddFriend.setOnClickListener(v -> {
            // Taps are ignored while the pending label is visible, so no second request goes out
            // for an already pending user.
            if (tvPendingFriend.getVisibility() != View.VISIBLE) {
                mPresenter.onAddFriendClick();
            }
        });
        viewFull.setOnClickListener(v -> mPresenter.onFullProfileClick());
        viewReport.setOnClickListener(v -> mPresenter.onReportClick());
        // Asks for the opposite of the current state. Until isBlock is updated, repeated taps keep
        // asking for the same value.
        tvBlock.setOnClickListener(v -> mPresenter.onBlockClick(!isBlock));
        mPresenter.init();
    }

    @Override
    public void initActions(UserBean userBean, boolean isUserOnMic) {
        // Host mode applies when the logged-in user is the room's host. isMeClick is true when the
        // card shows the logged-in user's own profile.
        boolean isHostLive = liveBean.getHostId()==Configs.GetUserId();
        boolean isMeClick = userBean.getId() == Configs.GetUserId();
        if (isHostLive) {
            // On the viewer's own card only profile stays visible, plus disconnect when they are
            // on the mic. This is the same in both the host and the non-host branch.
            if (isMeClick) {
                layoutDisconnect.setVisibility(isUserOnMic?View.VISIBLE:View.GONE);
                layoutProfile.setVisibility(View.VISIBLE);
                layoutGift.setVisibility(View.GONE);
                layoutMessage.setVisibility(View.GONE);
                layoutAddFriend.setVisibility(View.GONE);
                viewFull.setVisibility(View.GONE);
                viewReport.setVisibility(View.GONE);
                tvBlock.setVisibility(View.GONE);
            } else {
                // Example: a host viewing a state-0 listener who is on the mic sees add-friend
                // with the add label, profile, report, block and disconnect. Gift, message and
                // full profile are hidden.
                layoutGift.setVisibility(View.GONE);
                // Friend state follows the search list: 0 or 2 offers add, 3 offers message, and
                // any other value shows pending.
                if (userBean.getFriendState() == 0 || userBean.getFriendState() == 2) {
                    layoutAddFriend.setVisibility(View.VISIBLE);
                    tvAddFriend.setVisibility(View.VISIBLE);
                    tvPendingFriend.setVisibility(View.GONE);
                    layoutMessage.setVisibility(View.GONE);
                } else if (userBean.getFriendState() == 3) {
                    layoutAddFriend.setVisibility(View.GONE);
                    layoutMessage.setVisibility(View.VISIBLE);
                } else {
                    layoutAddFriend.setVisibility(View.VISIBLE);
                    tvAddFriend.setVisibility(View.GONE);
                    tvPendingFriend.setVisibility(View.VISIBLE);
                    layoutMessage.setVisibility(View.GONE);
                }
                layoutProfile.setVisibility(View.VISIBLE);
                viewFull.setVisibility(View.GONE);
                viewReport.setVisibility(View.VISIBLE);
                tvBlock.setVisibility(View.VISIBLE);
                // Only a host gets disconnect for another user, and only while that user is on the
                // mic.
                layoutDisconnect.setVisibility(isUserOnMic?View.VISIBLE:View.GONE);
            }
        } else {
            if (isMeClick) {
                layoutDisconnect.setVisibility(isUserOnMic?View.VISIBLE:View.GONE);
                layoutProfile.setVisibility(View.VISIBLE);
                layoutGift.setVisibility(View.GONE);
                layoutMessage.setVisibility(View.GONE);
                layoutAddFriend.setVisibility(View.GONE);
                viewFull.setVisibility(View.GONE);
                viewReport.setVisibility(View.GONE);
                tvBlock.setVisibility(View.GONE);
            } else {
                // Viewers who are not the host never get disconnect for another user.
                layoutDisconnect.setVisibility(View.GONE);
                layoutGift.setVisibility(View.GONE);
                if (userBean.getFriendState() == 0 || userBean.getFriendState() == 2) {
                    layoutAddFriend.setVisibility(View.VISIBLE);
                    tvAddFriend.setVisibility(View.VISIBLE);
                    tvPendingFriend.setVisibility(View.GONE);
                    layoutMessage.setVisibility(View.GONE);
                } else if (userBean.getFriendState() == 3) {
                    layoutAddFriend.setVisibility(View.GONE);
                    layoutMessage.setVisibility(View.VISIBLE);
                } else {
                    layoutAddFriend.setVisibility(View.VISIBLE);
                    tvAddFriend.setVisibility(View.GONE);
                    tvPendingFriend.setVisibility(View.VISIBLE);
                    layoutMessage.setVisibility(View.GONE);
                }
                layoutProfile.setVisibility(View.VISIBLE);
                viewFull.setVisibility(View.GONE);
                viewReport.setVisibility(View.VISIBLE);
                tvBlock.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initUserInfo(UserBean userBean) {
        FrescoProxy.displayImage(imgAvatar, userBean.getProfile_url());
        tvNickName.setText(userBean.getName());
        tvUserId.setText("ID:" + userBean.getId());
        imgOnline.setVisibility(userBean.isOnline() ? View.VISIBLE : View.GONE);
        // A gender of 1 shows the male icon, and any other value shows the female icon.
        ivGender.setImageResource(userBean.getGender() == 1 ? R.drawable.loops_ic_male : R.drawable.loops_ic_female);
    }

    @Override
    public void isBlocked(boolean blocked) {
        // The label names the action the next tap performs: unblock while blocked, block
        // otherwise.
        isBlock = blocked;
        tvBlock.setText(isBlock ? R.string.lobah_action_unblock : R.string.lobah_action_block);
    }

    @Override
    public void setBlockText(boolean isBlock) {
        // Does the same as isBlocked: stores the state and relabels the block action.
        this.isBlock = isBlock;
        tvBlock.setText(isBlock ? R.string.lobah_action_unblock : R.string.lobah_action_block);
    }
}
