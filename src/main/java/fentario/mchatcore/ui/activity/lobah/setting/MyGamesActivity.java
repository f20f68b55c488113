/*
 * Displays the current user's games in a three-column grid, fetched through
 * LobahApiManager.getGames with pull-to-refresh. onCreateCustom inflates the layout and calls
 * initView. initView reads the report type extra, wires the refresh layout and recycler view
 * around the shared gameInfos list, and makes the first request. Each response replaces the list
 * contents in place, notifies the adapter and toggles the empty view, while a failure stops the
 * refresh indicator and shows the empty view. Tapping a game opens a room for that game id, with a
 * source value derived from the report type.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.rong.imkit.picture.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.Configs;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.model.room.RoomActivity;
import fentario.mchatcore.model.room.helper.GridDividerItemDecoration;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameListResp;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.rings.R;

public class MyGamesActivity extends BaseActivity {
    /**
     * Set from the KEY_REPORT_TYPE extra, defaulting to 0. Only the value 1 maps to room source 1,
     * and every other value maps to 7.
     */
    private int mReportType;
    private LinearLayout llEmptyLayout;
    /**
     * The adapter is constructed over this instance, and requestGameList updates it in place with
     * clear and addAll.
     */
    private List<LobahGameInfo> gameInfos = new ArrayList<>();
    private GameRequestAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Ends whichever indicator is active: the refresh header when refreshing, otherwise the
     * load-more footer, even though load-more is disabled in initView.
     */
    private void finishRefresh() {
        if (null == refreshLayout) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private class GameRequestAdapter extends CommRecyclerViewAdapter<LobahGameInfo> {

        public GameRequestAdapter(Context mContext, List<LobahGameInfo> mDatas, int layoutId) {
            super(mContext, mDatas, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, LobahGameInfo lobahGameInfo) {
            SimpleDraweeView sdGameIcon = (SimpleDraweeView) holder.getView(R.id.img_game);
            TextView tvGameName = (TextView) holder.getView(R.id.tv_game_name);
            FrescoProxy.displayImage(sdGameIcon, lobahGameInfo.getIcon());
            // Picks the Arabic name when the app language is Arabic, otherwise the default name.
            String gameName = LanguageManager.isArabicLanguage() ? lobahGameInfo.getNameAr() : lobahGameInfo.getName();
            tvGameName.setText(gameName);
            holder.getmConvertView().setOnClickListener(v -> {
                // For example, report type 1 passes 1, while 0 (the default when no extra is
                // given) or 2 passes 7.
                RoomActivity.startRoomActivityByGameId(MyGamesActivity.this, lobahGameInfo.getGameId(), mReportType != 1 ? 7 : 1);
            });
        }
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
        // Read before any item is bound, since every click handler created in convert uses it.
        mReportType = getIntent().getIntExtra("KEY_REPORT_TYPE", 0);

        setImmersionStatusBar();
        refreshLayout = findViewById(R.id.refresh_layout);
        // With load-more turned off, pull-to-refresh is the only trigger for requestGameList
        // besides the initial call at the end of initView.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestGameList();
            }
        });
        llEmptyLayout = findViewById(R.id.ll_game_empty);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        mAdapter = new GameRequestAdapter(this, gameInfos, R.layout.item_game_detail_game);
        // Spacing of 12dp converted to pixels. The span count of 3 must match the
        // GridLayoutManager so that the gaps line up.
        recyclerView.addItemDecoration(new GridDividerItemDecoration(3, ScreenUtils.dip2px(this, 12.0F), true));
        recyclerView.setAdapter(mAdapter);
        requestGameList();
    }

    private void requestGameList() {
        // The stream is bound until DESTROY, so callbacks stop arriving once the activity is
        // destroyed and do not touch its views.
        LobahApiManager.getInstance().getGames(Configs.GetUserId(), 1)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<LobahGameListResp>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        finishRefresh();
                        // The previous items stay in gameInfos after a failure; only the empty
                        // view's visibility changes.
                        if (null != llEmptyLayout) {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(@NonNull LobahGameListResp lobahGameListResp) {
                        super.onNext(lobahGameListResp);
                        finishRefresh();
                        // A missing response or a null list shows the empty view but keeps the old
                        // items, unlike an empty list, which clears them.
                        if (null == lobahGameListResp || null == lobahGameListResp.getGameInfos()) {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        gameInfos.clear();
                        gameInfos.addAll(lobahGameListResp.getGameInfos());
                        mAdapter.notifyDataSetChanged();
                        // Visibility is decided from the fresh response, so a refresh that returns
                        // games hides an empty view shown earlier.
                        if (lobahGameListResp.getGameInfos().isEmpty()) {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            llEmptyLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * reportType is stored as KEY_REPORT_TYPE and later chooses the room source value passed when
     * a game is tapped.
     */
    public static void startMyGamesActivity(Context context, int reportType) {
        Intent intent = new Intent(context, MyGamesActivity.class);
        intent.putExtra("KEY_REPORT_TYPE", reportType);
        context.startActivity(intent);
    }

    @Override
    protected String getMainTitle() {
        return "";
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();
        setContentView(R.layout.layout_my_game);
        initView();
    }
}
