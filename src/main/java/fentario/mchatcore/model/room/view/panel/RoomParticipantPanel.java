/*
 * Runs a floating panel listing a room's participants, with a header for the host's avatar, name,
 * ID and gift totals. The panel never fetches data itself. Pull-to-refresh, load-more and
 * showPanel ask OnPanelListener for a page number, and the caller answers through
 * updateParticipantList with that page and its response. mPage carries the next page to request
 * between these calls. Avatar taps open a profile or ask the listener to open a user dialog, and
 * guests are sent to login.
 */
package fentario.mchatcore.model.room.view.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import fentario.mchatcore.Configs;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.model.room.view.base.BaseRoomFloatPanel;
import fentario.mchatcore.net.retrofit.entities.lobah.RoomPartivipantResp;
import fentario.mchatcore.net.retrofit.entities.lobah.RoomWatcherBean;
import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo;
import fentario.mchatcore.ui.activity.lobah.setting.UserProfileActivity2;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewEmptyAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.util.Navigator;
import fentario.rings.R;

public class RoomParticipantPanel extends BaseRoomFloatPanel {
    private SimpleDraweeView ivRoomAvatar;
    private TextView tvRoomName;
    private TextView tvRoomID;
    private ImageView ivUserClose;
    private SmartRefreshLayout refreshLayout;
    private TextView tvCoins;
    private TextView tvCount;
    private RecyclerView recyclerView;

    /**
     * Holds the next page to request. It is reset to 1 on refresh, set to 2 after a non-empty
     * first page and raised by one after each non-empty later page.
     */
    private int mPage = 1;
    private ParticipantAdapter participantAdapter;
    private OnPanelListener mOnPanelListener;
    /**
     * Filled from the host user in each response and stays 0 until one arrives with a host.
     */
    private int mHostUserId;

    public RoomParticipantPanel(@NonNull Context context) {
        super(context);
    }

    public RoomParticipantPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomParticipantPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.view_room_panel_participant;
    }

    @Override
    protected void initView() {
        ivUserClose = findViewById(R.id.iv_participant_close);
        ivRoomAvatar = findViewById(R.id.img_avatar);
        tvRoomName = findViewById(R.id.tv_nickname);
        tvRoomID = findViewById(R.id.tv_user_id);
        tvCoins = findViewById(R.id.tv_coins);
        tvCount = findViewById(R.id.tv_count);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv_participant);

        ivUserClose.setOnClickListener(view -> {
            closePanel();
        });
        ivRoomAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Configs.getGuest()) {
                    Navigator.openOrientLoginPage(getContext(), getContext().getResources().getConfiguration().orientation);
                } else {
                    // Opens the host's profile using the id from the last response that had a
                    // host.
                    UserProfileActivity2.startActivity(getContext(), mHostUserId);
                }

            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Passes mPage as is. After pages 1 and 2 have loaded it is 3, so the next page is
                // requested.
                if (mOnPanelListener != null) mOnPanelListener.onLoadMoreList(mPage);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                if (mOnPanelListener != null) mOnPanelListener.onRefreshList(mPage);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        participantAdapter = new ParticipantAdapter(getContext());
        recyclerView.setAdapter(participantAdapter);

        // Starts the refresh animation and fires onRefresh. If no listener is set yet, nothing is
        // requested.
        refreshLayout.autoRefresh();

    }

    public void setOnPanelListener(OnPanelListener onPanelListener) {
        this.mOnPanelListener = onPanelListener;
    }

    @Override
    public void showPanel() {
        super.showPanel();
        // Each time the panel opens, page 1 is requested again without the pull-to-refresh
        // animation.
        mPage = 1;
        if (mOnPanelListener != null) mOnPanelListener.onRefreshList(mPage);
    }

    @SuppressLint("SetTextI18n")
    public void updateParticipantList(int page, RoomPartivipantResp result) {
        try {
            // Runs first so whichever spinner started the request stops even when the list or
            // header update fails.
            finishRefresh();
            if (page == 1) {
                if (result.getList() == null || result.getList().isEmpty()) {
                    participantAdapter.showEmptyView();
                } else {
                    mPage = 2;
                    participantAdapter.setDatas(result.getList());
                }
            } else {
                if (!result.getList().isEmpty()) {
                    mPage++;
                    participantAdapter.addDatas(result.getList());
                }
            }
            // The list is already updated above, so a response without a host changes only the
            // list and leaves the header as it was.
            if (result.getHostUser() == null) return;
            mHostUserId = result.getHostUser().getUserId();
            FrescoProxy.displayImage(ivRoomAvatar, result.getHostUser().getAvatar());
            tvRoomName.setText(result.getHostUser().getUserName());
            // Guests see no host ID line.
            if (!Configs.getGuest()) {
                tvRoomID.setText("ID:" + result.getHostUser().getUserId());
            }
            tvCount.setText(result.getTotalSendGiftUser() + "");
            tvCoins.setText(result.getHostUser().getTotalSendGift() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void finishRefresh() {
        if (refreshLayout == null) return;
        // Ends pull-to-refresh if it is running, and otherwise ends load-more, since one request
        // can come from either gesture.
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh();
        else refreshLayout.finishLoadMore();
    }


    public interface OnPanelListener {
        void onRefreshList(int mPage);

        void onLoadMoreList(int mPage);

        void openRoomDialog(int userId);
    }

    /**
     * Binds participant rows with item_participant and shows item_home_empty when showEmptyView is
     * called.
     */
    private class ParticipantAdapter extends CommRecyclerViewEmptyAdapter<RoomWatcherBean> {

        public ParticipantAdapter(Context context) {
            super(context, R.layout.item_participant, R.layout.item_home_empty, 0);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, RoomWatcherBean roomWatcherBean, int position) {
            SimpleUserInfo info = roomWatcherBean.getUser();
            holder.setText(R.id.tv_nickname, info.getUserName());
            holder.setText(R.id.tv_user_id, "ID: " + info.getUserId());
            FrescoProxy.displayImage((SimpleDraweeView) holder.getView(R.id.img_avatar), info.getAvatar());
            holder.setText(R.id.tv_gifts, roomWatcherBean.getGiftCount() + "");
            // The listener is set again on each bind, so a recycled row always acts for the user
            // it currently shows.
            holder.itemView.findViewById(R.id.img_avatar).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guests go to login, your own avatar opens your profile, and any other user
                    // is passed to openRoomDialog.
                    if (Configs.getGuest()) {
                        Navigator.openOrientLoginPage(RoomParticipantPanel.this.getContext(),
                                RoomParticipantPanel.this.getContext().getResources().getConfiguration().orientation);
                    } else if (info.getUserId() == Configs.GetUserId()) {
                        UserProfileActivity2.startActivity(RoomParticipantPanel.this.getContext(), info.getUserId());
                    } else {
                        mOnPanelListener.openRoomDialog(info.getUserId());
                    }
                }
            });
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder commRecyclerViewHolder) {
        }

        @Override
        public void convertError(CommRecyclerViewHolder commRecyclerViewHolder) {

        }
    }
}
