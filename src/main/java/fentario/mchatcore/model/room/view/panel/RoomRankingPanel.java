/*
 * Shows a floating room panel that lists game ranking entries in a RecyclerView. It has a large
 * mode, a vertical list of score rows, and a small mode, a two-column grid of avatars and names,
 * and the scale button switches between them. A caller pushes data through setRoomRankingList.
 * That call refreshes the adapter, fills the bottom area with the entry whose uid matches the
 * given user id (or the cached owner profile when the list is empty), and re-applies visibility.
 * setTitleCountDown drives a Handler-based title countdown that ends by restoring the player
 * title, and join or profile actions go to the onRoomListener from setOnJoinRoomListener, which
 * must be set before those views are clicked.
 */
package fentario.mchatcore.model.room.view.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.Configs;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.room.view.base.BaseRoomFloatPanel;
import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen;
import fentario.mchatcore.net.retrofit.entities.lobah.JsRoomGameRankInfo;
import fentario.mchatcore.ui.activity.lobah.setting.UserProfileActivity2;
import fentario.mchatcore.util.Navigator;
import fentario.rings.R;

public class RoomRankingPanel extends BaseRoomFloatPanel {

    /**
     * Last value passed to setTitleCountDown; the countdown runnable reloads mCountDown from it
     * once the count reaches zero.
     */
    private int mTotalTime;

    // UI组件
    private TextView tvRankingTitle;
    private ImageView ivRankingScale;
    private ImageView ivRankingClose;

    //排名信息
    private TextView tvSmallName;
    private TextView tvSmallJoin;
    private SimpleDraweeView ivSmallAvatar;
    private LinearLayout llSmallRoomRank;
    private TextView tvLargeRoomRank;
    private TextView tvLargeUserId;
    private TextView tvLargeName;
    private TextView tvLargeJoin;
    private RecyclerView rvRanking;
    private LinearLayout llEmpty;
    private ConstraintLayout includeRoomRanking;
    private RoomRankAdapter mRoomRankAdapter;
    private List<JsRoomGameRankInfo> roomGameRankInfoList = new ArrayList<>();
    private SimpleDraweeView ivLargeAvatar;
    /**
     * True in small mode. showLayoutState reads it to pick the visible container, and the adapter
     * reads it to pick the row layout when it creates holders.
     */
    private boolean isSmall = false;
    /**
     * Set when countDownRunnable is posted and cleared when it finishes, so repeated
     * setTitleCountDown calls only reset mCountDown instead of posting a second chain of ticks.
     */
    private boolean isRunnable = false;
    /**
     * Seconds still to display; decremented once per tick, and forced to 0 by switchGameSuccess so
     * a running countdown ends at its next tick.
     */
    private int mCountDown;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the panel, and
     * countDownRunnable runs there while it updates views.
     */
    private Handler mHandler = new Handler();
    private onRoomListener mOnJoinRoomListener;
    private int mUserId;

    /**
     * Entry for mUserId found by showBottomLayout; it keeps its previous value when a later list
     * has no matching uid.
     */
    private JsRoomGameRankInfo myGameRankInfo;

    /**
     * Each run shows the current count, decrements it and reposts itself; at zero it restores the
     * player title and stops. Example: mCountDown 2 shows 2 then 1 on successive ticks, and the
     * third run takes the else branch.
     */
    private Runnable countDownRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (mCountDown > 0) {
                String allText = getContext().getString(R.string.game_will_start) + " <font color=" + "'#FF7B00'" + ">" + mCountDown + "</font>";
                tvRankingTitle.setText(Html.fromHtml(allText));
                mCountDown--;
                // Reposting after 998 ms spaces the ticks roughly one second apart.
                mHandler.postDelayed(this, 998);
            } else {
                // Reloading from mTotalTime readies the counter for another run, and clearing
                // isRunnable lets the next setTitleCountDown post again.
                mCountDown = mTotalTime;
                tvRankingTitle.setText(getContext().getString(R.string.player));
                tvSmallName.setVisibility(GONE);
                isRunnable = false;
            }
        }
    };


    public RoomRankingPanel(@NonNull Context context) {
        super(context);
    }

    public RoomRankingPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomRankingPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.view_room_panel_ranking;
    }

    /**
     * Finds the views in the layout from getLayoutResource and wires their clicks. It then applies
     * the initial large-mode visibility (isSmall starts false) and attaches the adapter.
     */
    @Override
    protected void initView() {
        ivRankingScale = findViewById(R.id.iv_ranking_scale);
        tvRankingTitle = findViewById(R.id.tv_ranking_title);
        ivRankingClose = findViewById(R.id.iv_ranking_close);
        llSmallRoomRank = findViewById(R.id.small_room_rank);
        includeRoomRanking = findViewById(R.id.include_room_ranking);
        rvRanking = findViewById(R.id.rv_ranking);
        llEmpty = findViewById(R.id.ll_empty);
        ivLargeAvatar = findViewById(R.id.img_avatar);
        ivSmallAvatar = findViewById(R.id.img_small_avatar);
        tvLargeName = findViewById(R.id.tv_nickname);
        tvSmallName = findViewById(R.id.tv_small_nickname);
        tvLargeUserId = findViewById(R.id.tv_user_id);
        tvLargeRoomRank = findViewById(R.id.tv_end_rank);
        tvLargeJoin = findViewById(R.id.tv_join);
        tvSmallJoin = findViewById(R.id.tv_small_join);
        ivRankingScale.setOnClickListener(view -> {
            // isZoomLarge is inherited from the base panel; the button toggles between the two
            // zoom modes.
            if (isZoomLarge) {
                onZoomSmallPanel();
            } else {
                onZoomLargePanel();
            }
        });
        ivRankingClose.setOnClickListener(view -> closePanel());

        tvLargeJoin.setOnClickListener(view -> {
            onClickJoin();
        });

        tvSmallJoin.setOnClickListener(view -> {
            onClickJoin();
        });

        // Both panel avatars open the current user's own profile via Configs.GetUserId(), whereas
        // row avatars go through the listener with the row's uid.
        ivLargeAvatar.setOnClickListener(view -> UserProfileActivity2.startActivity(getContext(), Configs.GetUserId()));
        ivSmallAvatar.setOnClickListener(view -> UserProfileActivity2.startActivity(getContext(), Configs.GetUserId()));

        // The list starts empty, so this first call shows the empty view alongside the large
        // container.
        showLayoutState();
        rvRanking.setLayoutManager(new LinearLayoutManager(getContext()));
        mRoomRankAdapter = new RoomRankAdapter();
        rvRanking.setAdapter(mRoomRankAdapter);
    }

    // 点击加入按钮
    private void onClickJoin() {
        tvLargeJoin.setVisibility(GONE);
        tvSmallJoin.setVisibility(GONE);
        tvSmallName.setVisibility(VISIBLE);
        mOnJoinRoomListener.joinGame();
    }


    /**
     * The old list is cleared first, and the caller's list is then held by reference rather than
     * copied. The refresh order matters: rows, then the bottom area, then visibility, so
     * showLayoutState sees the new size. A null list yields zero rows and the empty view.
     */
    public void setRoomRankingList(List<JsRoomGameRankInfo> roomGameRankInfoList, int userId) {
        this.mUserId = userId;
        this.roomGameRankInfoList.clear();
        this.roomGameRankInfoList = roomGameRankInfoList;
        mRoomRankAdapter.notifyDataSetChanged();
        showBottomLayout();
        showLayoutState();
    }


    public void setOnJoinRoomListener(onRoomListener listener) {
        this.mOnJoinRoomListener = listener;
    }

    /**
     * On a null or empty list it shows the cached owner profile's avatar and name in both sizes.
     * Otherwise it scans every entry and keeps the last one whose uid equals mUserId; for example,
     * uids 5, 9, 5 with mUserId 5 select the third. If nothing has ever matched, the bottom views
     * stay unchanged.
     */
    private void showBottomLayout() {
        if (roomGameRankInfoList == null || roomGameRankInfoList.isEmpty()) {
            FrescoProxy.displayImage(ivSmallAvatar, ProfileDataManager.getInstance().getCachedOwnerProfile().getAvatar());
            FrescoProxy.displayImage(ivLargeAvatar, ProfileDataManager.getInstance().getCachedOwnerProfile().getAvatar());
            tvLargeName.setText(ProfileDataManager.getInstance().getCachedOwnerProfile().getUser().getName());
            tvSmallName.setText(ProfileDataManager.getInstance().getCachedOwnerProfile().getUser().getName());
        } else {
            for (int i = 0; i < roomGameRankInfoList.size(); i++) {
                if (roomGameRankInfoList.get(i).getUid() == mUserId) {
                    myGameRankInfo = roomGameRankInfoList.get(i);
                }
            }
            if (myGameRankInfo != null) {
                FrescoProxy.displayImage(ivLargeAvatar, myGameRankInfo.getAvatar());
                tvLargeName.setText(myGameRankInfo.getName());
                tvLargeUserId.setText(String.valueOf(myGameRankInfo.getUid()));
                tvLargeRoomRank.setText(String.valueOf(myGameRankInfo.getScore()));
                FrescoProxy.displayImage(ivSmallAvatar, myGameRankInfo.getAvatar());
                tvSmallName.setText(myGameRankInfo.getName());
            }
        }
    }

    /**
     * Only the empty view depends on the list. In both branches isSmall selects the container: the
     * small rank row in small mode and the included full ranking in large mode.
     */
    private void showLayoutState() {
        if (roomGameRankInfoList == null || roomGameRankInfoList.isEmpty()) {
            llEmpty.setVisibility(VISIBLE);
            if (isSmall){
                llSmallRoomRank.setVisibility(VISIBLE);
                includeRoomRanking.setVisibility(GONE);
            } else {
                llSmallRoomRank.setVisibility(GONE);
                includeRoomRanking.setVisibility(VISIBLE);
            }

        } else {
            llEmpty.setVisibility(GONE);
            if (isSmall) {
                llSmallRoomRank.setVisibility(VISIBLE);
                includeRoomRanking.setVisibility(GONE);
            } else {
                llSmallRoomRank.setVisibility(GONE);
                includeRoomRanking.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onZoomSmallPanel() {
        // isSmall is set before showLayoutState and showSmallLayout, so both the visibility and
        // any holders created for the new layout manager match small mode.
        super.onZoomSmallPanel();
        isSmall = true;
        ivRankingScale.setImageResource(R.drawable.ic_lobah_room_float_zoom_large);
        tvRankingTitle.setVisibility(View.GONE);
        showLayoutState();
        showSmallLayout();
    }

    @Override
    public void onZoomLargePanel() {
        super.onZoomLargePanel();
        isSmall = false;
        ivRankingScale.setImageResource(R.drawable.ic_lobah_room_float_zoom_small);
        tvRankingTitle.setVisibility(View.VISIBLE);
        showLayoutState();
        showLargeLayout();
    }

    /**
     * Sizes the list to 300 by 220 dp as a single column. The adapter is set again after the
     * layout manager swap so rows are laid out afresh.
     */
    private void showLargeLayout() {
        ViewGroup.LayoutParams layoutParams = rvRanking.getLayoutParams();
        layoutParams.width = dp2px(300);
        layoutParams.height = dp2px(220);
        rvRanking.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRanking.setLayoutParams(layoutParams);
        rvRanking.setAdapter(mRoomRankAdapter);
    }

    private void showSmallLayout() {
        // Small mode uses a two-column grid inside a 120 by 220 dp box.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rvRanking.setLayoutManager(gridLayoutManager);
        ViewGroup.LayoutParams layoutParams = rvRanking.getLayoutParams();
        layoutParams.width = dp2px(120);
        layoutParams.height = dp2px(220);
        rvRanking.setLayoutParams(layoutParams);
        rvRanking.setAdapter(mRoomRankAdapter);
    }

    /**
     * Returns early when the adapter does not exist yet, that is, before initView. Otherwise it
     * empties the list, hides both containers so only the empty view remains, and zeroes
     * mCountDown so a running countdown ends at its next tick.
     */
    public void switchGameSuccess() {
        if (roomGameRankInfoList == null || mRoomRankAdapter == null) {
            return;
        }
        roomGameRankInfoList.clear();
        mRoomRankAdapter.notifyDataSetChanged();
        tvRankingTitle.setText(getContext().getString(R.string.player));
        llSmallRoomRank.setVisibility(GONE);
        includeRoomRanking.setVisibility(GONE);
        mCountDown = 0;
        llEmpty.setVisibility(VISIBLE);
    }

    /**
     * Shows the end-countdown title at once and posts the runnable, which repaints the title with
     * the start text on every tick. Example: totalTime 3 shows 3, then ticks show 3, 2 and 1 about
     * a second apart, and the fourth run restores the player title. A value of 0 or less only sets
     * the player title, and a running chain stops at its next tick.
     */
    public void setTitleCountDown(int totalTime) {
        this.mTotalTime = totalTime;
        mCountDown = totalTime;
        if (totalTime > 0) {
            String allText = getContext().getString(R.string.game_will_end) + " <font color=" + "'#FF7B00'" + ">" + mCountDown + "</font>";
            tvRankingTitle.setText(Html.fromHtml(allText));
            if (!isRunnable) {
                isRunnable = true;
                mHandler.post(countDownRunnable);
            }
        } else {
            tvRankingTitle.setText(getContext().getString(R.string.player));
        }
    }

    /**
     * Ignores a null profile or one without an avatar. Otherwise it refreshes both avatars and
     * names and leaves the user id and score untouched.
     */
    public void updateUserInfo(OwnerProfileBeen ownerProfileBeen) {
        if (ownerProfileBeen != null && ownerProfileBeen.getAvatar() != null) {
            FrescoProxy.displayImage(ivSmallAvatar, ownerProfileBeen.getAvatar());
            FrescoProxy.displayImage(ivLargeAvatar, ownerProfileBeen.getAvatar());
            tvLargeName.setText(ownerProfileBeen.getUser().getName());
            tvSmallName.setText(ownerProfileBeen.getUser().getName());
        }
    }

    /**
     * Reads the outer panel's list and isSmall directly, so after a notify it reflects the latest
     * setRoomRankingList call.
     */
    public class RoomRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row layout is chosen when a holder is created, not when it is bound. Since
            // getItemViewType is not overridden, the mode at creation time decides the layout.
            if (isSmall) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_ranking_mic, parent, false);
                return new SmallViewHolder(inflate);
            }
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_ranking_panel, parent, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Dispatches by holder class, because both kinds share the default view type.
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).bindData(roomGameRankInfoList.get(position));
            } else if (holder instanceof SmallViewHolder) {
                SmallViewHolder smallViewHolder = (SmallViewHolder) holder;
                smallViewHolder.bindData(roomGameRankInfoList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            if (roomGameRankInfoList != null) {
                return roomGameRankInfoList.size();
            }
            return 0;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            private SimpleDraweeView imgAvatar;
            private TextView tvRank;
            private TextView tvNickname;
            private TextView tvUserId;
            private TextView tvEndRank;

            public ItemViewHolder(View itemView) {
                super(itemView);
                imgAvatar = itemView.findViewById(R.id.img_avatar);
                tvRank = itemView.findViewById(R.id.tv_rank);
                tvNickname = itemView.findViewById(R.id.tv_nickname);
                tvUserId = itemView.findViewById(R.id.tv_user_id);
                tvEndRank = itemView.findViewById(R.id.tv_end_rank);
            }

            /**
             * Sets name, uid and score as text, and replaces the click listener on each bind so a
             * recycled holder acts on the entry it currently shows.
             */
            public void bindData(JsRoomGameRankInfo jsRoomGameRankInfo) {
                tvNickname.setText(jsRoomGameRankInfo.getName());
                tvUserId.setText("" + jsRoomGameRankInfo.getUid());
                FrescoProxy.displayImage(imgAvatar, jsRoomGameRankInfo.getAvatar());
                tvEndRank.setText("" + jsRoomGameRankInfo.getScore());
                imgAvatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests are sent to the login page for the current orientation; signed-in
                        // users reach the listener with this row's uid.
                        if (Configs.getGuest()) {
                            Navigator.openOrientLoginPage(getContext(), getContext().getResources().getConfiguration().orientation);
                        } else {
                            mOnJoinRoomListener.openUserProfile(jsRoomGameRankInfo.getUid());
                        }
                    }
                });
            }

        }

        public class SmallViewHolder extends RecyclerView.ViewHolder {

            private TextView tvNickname;
            private SimpleDraweeView imgAvatar;

            public SmallViewHolder(@NonNull View itemView) {
                super(itemView);
                imgAvatar = itemView.findViewById(R.id.iv_small_avatar);
                tvNickname = itemView.findViewById(R.id.tv_small_nickname);
            }

            /**
             * The small row shows only avatar and name, with the same guest check on avatar
             * clicks.
             */
            public void bindData(JsRoomGameRankInfo jsRoomGameRankInfo) {
                FrescoProxy.displayImage(imgAvatar, jsRoomGameRankInfo.getAvatar());
                tvNickname.setText(jsRoomGameRankInfo.getName());
                imgAvatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Configs.getGuest()) {
                            Navigator.openOrientLoginPage(getContext(), getContext().getResources().getConfiguration().orientation);
                        } else {
                            mOnJoinRoomListener.openUserProfile(jsRoomGameRankInfo.getUid());
                        }
                    }
                });

            }

        }
    }

    /**
     * Shows both join buttons in place of the small name; hidJoin undoes this.
     */
    public void showJoin() {
        tvLargeJoin.setVisibility(VISIBLE);
        tvSmallJoin.setVisibility(VISIBLE);
        tvSmallName.setVisibility(GONE);
    }

    public void hidJoin() {
        tvLargeJoin.setVisibility(GONE);
        tvSmallJoin.setVisibility(GONE);
        tvSmallName.setVisibility(VISIBLE);
    }

    /**
     * Host callbacks: joinGame comes from either join button, and openUserProfile comes from a row
     * avatar when the user is not a guest.
     */
    public interface onRoomListener {

        void joinGame();

        void openUserProfile(int uid);
    }
}
