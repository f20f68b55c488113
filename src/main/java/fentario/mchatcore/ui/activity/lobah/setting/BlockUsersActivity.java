/*
 * Shows the current user's blocked accounts in a pull-to-refresh list and lets each one be
 * unblocked. Opening the screen starts an auto refresh, which calls the block-list API; the
 * response stops the refresh indicator and either fills the adapter or shows its empty row. An
 * unblock tap sends an unblock request; on success the matching row is found by user ID, removed,
 * and a note is shown. Both requests are bound to the activity's destroy event, so their callbacks
 * stop once it is destroyed.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;

import java.util.List;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.lobah.BlockUserInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.BlockUserListResp;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewEmptyAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.rings.R;

import okhttp3.ResponseBody;

public class BlockUsersActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;
    private BlockUserAdapter mAdapter;
    private LifecycleProvider<ActivityEvent> eventProvider;

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return "";
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        // A light status bar gives it dark icons, and the fullscreen layout flag lets the content
        // extend under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        this.setContentView(R.layout.layout_block_users);
        // This must be set before initView, because the auto refresh started there calls
        // loadBlockUserList, which binds the request through eventProvider.
        eventProvider = this.getActivityLifecycleProvider();
        initView();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        refreshLayout = findViewById(R.id.refresh_layout);
        // Only pull-to-refresh is used; the whole list comes back in one response.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            loadBlockUserList();
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BlockUserAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // The first load goes through the refresh listener, so the indicator shows while the list
        // is fetched.
        refreshLayout.autoRefresh();
    }

    /**
     * Called on both success and failure so the indicator never stays spinning; the null check
     * covers calls made before initView has run.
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

    private void loadBlockUserList() {
        LobahApiManager.getInstance().blockUserList()
                .compose(eventProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<BlockUserListResp>() {

                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        finishRefresh();
                    }

                    @Override
                    public void onNext(@NonNull BlockUserListResp resp) {
                        super.onNext(resp);
                        finishRefresh();
                        updateBlockUserList(resp.getBlockedUserList());
                    }
                });
    }

    /**
     * An empty response switches the adapter to its empty row with the placeholder icon and text;
     * otherwise the list is handed to the adapter.
     */
    private void updateBlockUserList(List<BlockUserInfo> blockedUserList) {
        if (blockedUserList.isEmpty()) {
            mAdapter.showEmptyView();
        } else {
            mAdapter.setDatas(blockedUserList);
        }
    }

    private class BlockUserAdapter extends CommRecyclerViewEmptyAdapter<BlockUserInfo> {

        public BlockUserAdapter(Context context) {
            // Data rows use item_block_user and the empty state uses item_empty.
            super(context, R.layout.item_block_user, R.layout.item_empty, 0);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, BlockUserInfo item, int position) {
            SimpleDraweeView imgAvatar = holder.getView(R.id.img_avatar);
            FrescoProxy.displayImage(imgAvatar, item.getAvatar());
            TextView tvNickName = holder.getView(R.id.tv_nickname);
            // Bold is faked through the paint, so the view's typeface is left unchanged.
            tvNickName.getPaint().setFakeBoldText(true);
            tvNickName.setText(item.getName());
            holder.setText(R.id.tv_user_id, "ID:" + item.getUserId());
            // The position is captured when the row is bound; the row is looked up again by user ID
            // after the unblock response arrives.
            holder.getView(R.id.btn_unblock).setOnClickListener(v -> {
                unblock(item.getUserId(), position);
            });
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder holder) {
            holder.setImageResource(R.id.iv_empty, R.drawable.lobah_icon_friend_empty);
            holder.setText(R.id.tv_empty, getString(R.string.empty_blocked_users));
        }

        @Override
        public void convertError(CommRecyclerViewHolder holder) {

        }

        /**
         * The guard skips stale positions, e.g. position 3 when only 3 rows remain. The full
         * data-set notification rebinds every row, so the positions captured by the click
         * listeners match the shortened list again.
         */
        public void removeItem(int position) {
            if (position >= getDatas().size()) {
                return;
            }
            getDatas().remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }
    }

    public static void startBlockUsersActivity(Context context) {
        context.startActivity(new Intent(context, BlockUsersActivity.class));
    }

    private void unblock(int userId, int position) {
        LobahApiManager.getInstance().blockOrUnblock(false, userId)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<ResponseBody>() {
                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        super.onNext(responseBody);
                        // A refresh or an earlier removal can shift rows after binding, so the
                        // captured position could now point at another user.
                        int index = indexOfUser(userId);
                        if (index >= 0) {
                            mAdapter.removeItem(index);
                        }
                        CoreApp.showNote(getString(R.string.view_full_profile_unblock_hint));
                    }
                });
    }

    /**
     * Scans the adapter's data and returns the first row with the given ID, or -1 when it is
     * absent, for example after a refresh has dropped that user.
     */
    private int indexOfUser(int userId) {
        List<BlockUserInfo> datas = mAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }
}
