/*
 * Shows a paged friend list for either the signed-in user or another user whose id arrives in the
 * launch intent, with a pull-to-refresh layout driving each page load. A refresh restarts at page
 * 1, while load-more asks for the page after mPage, and results pass through updateFriendList into
 * the inner adapter. The adapter binds each row and sends row taps to the profile dialog and join
 * taps to the room request. Only for the signed-in user's own list is an IM friend listener
 * registered in initView and removed in onDestroy, and a friend addition then triggers a fresh
 * refresh.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.rong.im.IMManager;
import io.rong.imlib.listener.FriendEventListener;
import io.rong.imlib.model.DirectionType;
import io.rong.imlib.model.FriendApplicationStatus;
import io.rong.imlib.model.FriendApplicationType;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.Configs;
import fentario.mchatcore.event.EBBadgeCount;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.model.room.RoomActivity;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckSessionInfoResp;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendsListResp;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.dialog.UserProfileCardDialog;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewEmptyAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.rings.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendListActivity extends BaseActivity {

    private LifecycleProvider<ActivityEvent> eventProvider;
    /**
     * Whose friends are listed; 0 from the intent is replaced by the signed-in user's id, so every
     * later comparison with Configs.GetUserId() tells whether this is the user's own list.
     */
    private int targetId = 0;
    private String targetName = "";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FriendAdapter mAdapter;
    /**
     * Last page that came back with items: load-more requests mPage + 1, but mPage only grows
     * after a non-empty result, so an empty or failed page is asked for again on the next
     * load-more.
     */
    private int mPage = 1;
    private TextView tvBadge;

    /**
     * Passing 0 as targetId opens the signed-in user's own list, because onCreateCustom swaps 0
     * for the current user id.
     */
    public static void startFriendListActivity(Context context, int targetId, String targetName) {
        Intent intent = new Intent(context, FriendListActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetName", targetName);
        context.startActivity(intent);
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return "";
    }

    @Override
    protected void onCreateCustom(Bundle bundle) {
        // Lets the layout extend under the status bar and asks for dark status-bar icons, so the
        // layout itself must leave room for the bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.layout_my_friend);
        targetId = getIntent().getIntExtra("targetId", 0);
        // May be null when the extra is absent; it is only read for the title of another user's
        // list.
        targetName = getIntent().getStringExtra("targetName");
        if (targetId == 0) {
            targetId = Configs.GetUserId();
        }
        // Set before initView, because initView starts the first refresh and loadFriendList binds
        // every request to this provider.
        eventProvider = getActivityLifecycleProvider();
        initView();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
        TextView title = findViewById(R.id.tv_title);
        ImageView imgSearch = findViewById(R.id.img_search);
        ImageView imgAdd = findViewById(R.id.img_add);
        tvBadge = findViewById(R.id.tv_add_badge);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        imgSearch.setOnClickListener(v -> FriendSearchActivity.startFriendSearchActivity(FriendListActivity.this, 0));
        imgAdd.setOnClickListener(v -> FriendAddActivity.startFriendAddActivity(FriendListActivity.this));

        // For another user's list the title carries their name, the search, add and badge views
        // are hidden and no friend listener is registered; onDestroy removes the listener under
        // the same condition, which holds because targetId does not change after creation.
        if (targetId != Configs.GetUserId()) {
            title.setText(MessageFormat.format(getString(R.string.other_friends), targetName));
            imgSearch.setVisibility(View.GONE);
            imgAdd.setVisibility(View.GONE);
            tvBadge.setVisibility(View.GONE);
        } else {
            IMManager.getInstance().addFriendEventListener(friendEventListener);
        }

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPage is not changed here; updateFriendList advances it on success, so after
                // page 1 this asks for page 2 and mPage becomes 2 only if page 2 returns items.
                loadFriendList(mPage + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before loading so the next load-more continues from page 2 after a
                // refresh.
                mPage = 1;
                loadFriendList(mPage);

                if (targetId == Configs.GetUserId()) {
                    loadFriendRequestCount();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // Fires onRefresh, which performs the first page load and, for the own list, the request
        // count.
        refreshLayout.autoRefresh();
    }

    private void loadFriendList(final int page) {
        // The request ends when the activity is destroyed, so no callback reaches views after
        // teardown; success and failure both stop the spinner.
        LobahApiManager.getInstance().getFriendList(page, targetId, "").compose(eventProvider.<FriendsListResp>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseHttpObserver<FriendsListResp>() {
            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                finishRefresh();
            }

            @Override
            public void onNext(@NonNull FriendsListResp friendsListResp) {
                super.onNext(friendsListResp);
                finishRefresh();
                updateFriendList(page, friendsListResp.getContent());
            }
        });
    }

    /**
     * Page 1 replaces the whole list, or shows the empty view when the result is null or empty;
     * later pages append and advance mPage only when items came back, so an empty later page
     * leaves both the list and the counter unchanged.
     */
    private void updateFriendList(int page, List<FriendItem> listData) {
        if (page == 1) {
            if (listData == null || listData.isEmpty()) {
                mAdapter.showEmptyView();
            } else {
                mAdapter.setDatas(listData);
            }
        } else {
            if (listData != null && !listData.isEmpty()) {
                mPage++;
                mAdapter.addDatas(listData);
            }
        }
    }

    /**
     * Picks which animation to stop by state: an active pull refresh is finished, otherwise the
     * call is taken as ending a load-more.
     */
    private void finishRefresh() {
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void loadFriendRequestCount() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (targetId == Configs.GetUserId()) {
            IMManager.getInstance().removeFriendEventListener(friendEventListener);
        }
    }

    private void showUserProfileCardDialog(FriendItem friendItem, int pos) {
        // A dialog is not opened once the activity is finishing or destroyed.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        friendItem.setFriendState(3);

        UserProfileCardDialog.openProfileDialog(FriendListActivity.this, friendItem.getId(), friendItem, new UserProfileCardDialog.OnDialogActionListener() {
            @Override
            public void onAddFriendSuccess() {
            }

            @Override
            public void onDeleteFriendSuccess() {
                // pos is the adapter position captured when the row was bound; removeItem ignores
                // it if it is past the end of the list.
                if (mAdapter != null) {
                    mAdapter.removeItem(pos);
                }
            }

            @Override
            public void onBlockOrUnBlockSuccess(boolean isUnBlock) {
                if (mAdapter != null) {
                    mAdapter.updateItemBlockState(pos, isUnBlock);
                }
            }
        }, 4);
    }

    /**
     * Registered only for the own list. On a friend addition it reruns the request count and
     * refreshes from page 1 so the new friend appears; the other callbacks do nothing.
     */
    FriendEventListener friendEventListener = new FriendEventListener() {
        @Override
        public void onFriendAdd(DirectionType direction, String friendId, String friendName, String friendSnsId, long proTime) {
            loadFriendRequestCount();

            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }

        @Override
        public void onFriendApplicationStatusChanged(String applyToken, FriendApplicationType type, FriendApplicationStatus status, DirectionType direction, long proTime, String userName) {

        }

        @Override
        public void onFriendCleared(long proTime) {

        }

        @Override
        public void onFriendDelete(DirectionType direction, List<String> friendIds, long proTime) {

        }

        @Override
        public void onFriendInfoChangedSync(String userName, String targetId, Map<String, String> infos, long proTime) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFriendAddCountEvent(EBBadgeCount.FriendAddCount friendAddCount) {
    }

    private void joinFriendRoom(int targetId) {
        LobahApiManager.getInstance().joinFriendRoomGame(targetId + "").subscribe(new BaseHttpObserver<CheckSessionInfoResp>() {
            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
            }

            @Override
            public void onNext(@NonNull CheckSessionInfoResp checkSessionInfoResp) {
                super.onNext(checkSessionInfoResp);
                // Only result code 0 opens the room with the returned session; any other code, or
                // a failure, goes no further than the base observer.
                if (checkSessionInfoResp.getResultCode() == 0) {
                    RoomActivity.startRoomActivity(FriendListActivity.this, checkSessionInfoResp.getSession(), 12);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, and only for the own list.
        if (targetId == Configs.GetUserId()) {
            loadFriendRequestCount();
        }
    }

    /**
     * Rows use item_friend and the empty state uses item_empty, which convertEmpty fills with the
     * empty-friends icon and text.
     */
    private class FriendAdapter extends CommRecyclerViewEmptyAdapter<FriendItem> {

        public FriendAdapter(Context context) {
            super(context, R.layout.item_friend, R.layout.item_empty, 0);
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder recyclerViewHolder) {
            recyclerViewHolder.setImageResource(R.id.iv_empty, R.drawable.lobah_icon_friend_empty);
            recyclerViewHolder.setText(R.id.tv_empty, getString(R.string.empty_friend));
        }

        @Override
        public void convertError(CommRecyclerViewHolder recyclerViewHolder) {
        }

        public void removeItem(int pos) {
            // A position past the end, for example one left stale by an earlier removal, is
            // ignored rather than thrown on.
            if (pos >= getDatas().size()) {
                return;
            }
            getDatas().remove(pos);
            notifyItemRemoved(pos);
            // The full refresh after the removal notice rebinds visible rows, so their click
            // handlers, which capture pos in convert, receive the shifted positions.
            notifyDataSetChanged();
        }

        public void updateItemBlockState(int pos, boolean isUnBlock) {
            if (pos >= getDatas().size()) {
                return;
            }
            getDatas().get(pos).setBlocked(isUnBlock);
            notifyItemChanged(pos);
            notifyDataSetChanged();
        }

        @Override
        public void convert(CommRecyclerViewHolder recyclerViewHolder, FriendItem friendItem, int pos) {
            SimpleDraweeView imgAvatar = (SimpleDraweeView) recyclerViewHolder.getView(R.id.img_avatar);
            FrescoProxy.displayImage(imgAvatar, friendItem.getProfileUrl());

            // Rows are recycled, so every branch below sets visibility explicitly instead of
            // relying on the previous binding.
            recyclerViewHolder.getView(R.id.img_online).setVisibility(friendItem.isOnline() ? View.VISIBLE : View.GONE);

            TextView tvName = (TextView) recyclerViewHolder.getView(R.id.tv_nickname);
            tvName.getPaint().setFakeBoldText(true);
            tvName.setText(friendItem.getName());
            recyclerViewHolder.setText(R.id.tv_user_id, "ID:" + friendItem.getId());
            Group groupOnlineInfo = (Group) recyclerViewHolder.getView(R.id.group_online_info);
            if (friendItem.isOnline()) {
                // The activity info group shows only for an online friend whose flag is 1 or 2; an
                // offline friend or any other flag hides it, and the label uses the Arabic name
                // when the app language is Arabic.
                if ((friendItem.getOnlineInfo().getOnlineFlag() == 1) || (friendItem.getOnlineInfo().getOnlineFlag() == 2)) {
                    groupOnlineInfo.setVisibility(View.VISIBLE);
                    FrescoProxy.displayImage((SimpleDraweeView) recyclerViewHolder.getView(R.id.img_online_info_icon), friendItem.getOnlineInfo().getIcon());
                    recyclerViewHolder.setText(R.id.tv_online_info_name, (LanguageManager.isArabicLanguage() ? friendItem.getOnlineInfo().getNameAr() : friendItem.getOnlineInfo().getName()));
                } else {
                    groupOnlineInfo.setVisibility(View.GONE);
                }
            } else {
                groupOnlineInfo.setVisibility(View.GONE);
            }

            // Both handlers capture this binding's item and pos: tapping the row opens the profile
            // dialog for that position, and the join button requests the friend's room by id.
            recyclerViewHolder.getmConvertView().setOnClickListener(v -> {
                showUserProfileCardDialog(friendItem, pos);
            });
            recyclerViewHolder.getView(R.id.btn_join).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    joinFriendRoom(friendItem.getId());
                }
            });
        }

    }
}
