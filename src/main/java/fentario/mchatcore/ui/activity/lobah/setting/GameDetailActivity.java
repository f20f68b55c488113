/*
 * Shows one list of games in a three-column grid, chosen by the "page_type" int extra:
 * recommended, hot, new, favorites, likes or editor's choice. initView reads the type, wires the
 * refresh layout and the grid, then calls loadGameData, which sets the title and mReportType and
 * sends the matching request through LobahApiManager. Each response handler stops the refresh or
 * load-more spinner, fills the shared GameRequestAdapter and shows or hides the empty layout. Only
 * the recommend list is paged, with recommendPage tracking the next page; an EventBus event can
 * reload the favorites or likes list, and tapping a tile opens a room for that game.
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

import fentario.mchatcore.event.EBPopup;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.model.room.RoomActivity;
import fentario.mchatcore.model.room.helper.GridDividerItemDecoration;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.GameLikeFavoriteBean;
import fentario.mchatcore.net.retrofit.entities.lobah.GameInfoBeanResp;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewEmptyAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.rings.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameDetailActivity extends BaseActivity {
    /**
     * Next recommend page to ask for. It starts at 1, goes back to 1 on pull-to-refresh and goes
     * up by one after each successful recommend response, so after the first load it is 2 and the
     * next load-more requests page 2.
     */
    private int recommendPage = 1;
    private SmartRefreshLayout refreshLayout;
    private GameRequestAdapter mAdapter;
    /**
     * Page type from the launch intent, or 0 when the extra is absent; 0 and any other unknown
     * value take the recommend branch of loadGameData.
     */
    private int pageType;
    private TextView tvGameTitle;
    private LinearLayout llEmptyLayout;
    /**
     * Number set per page type in loadGameData and passed with the game id when a tile is tapped;
     * it is read at click time, so it reflects the most recent load.
     */
    private int mReportType;

    /**
     * The page type travels in the "page_type" extra that initView reads back, for example 4 for
     * the favorites list.
     */
    public static void startGameDetailActivity(Context context, int pageType){
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("page_type",pageType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();
        setContentView(R.layout.layout_my_game);
        initView();
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return "";
    }


    /**
     * Ends whichever gesture the refresh layout is in: a running pull-to-refresh is finished,
     * otherwise load-more is finished. It returns early if called before initView has found the
     * layout.
     */
    private void finishRefresh(){
        if (refreshLayout ==null){
            return;
        }
        if (refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh();
        }else{
            refreshLayout.finishLoadMore();
        }
    }


    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(v->finish());
        // Read before the listeners are set and before the first load, since both pass it to
        // loadGameData.
        pageType = getIntent().getIntExtra("page_type",0);
    tvGameTitle = (TextView) findViewById(R.id.tv_game_title);
    refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
    llEmptyLayout = (LinearLayout)findViewById(R.id.ll_game_empty);
    // only the recommend page is paged
    refreshLayout.setEnableLoadMore(pageType == 1);
    // Pull-to-refresh restarts from page 1 and load-more asks for recommendPage; the page number
    // only matters for the recommend request, because the other requests take no page.
    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadGameData(pageType,recommendPage);
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            recommendPage = 1;
            loadGameData(pageType,recommendPage);
        }
    });
    RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    // Three columns; the divider below is built with the same span count so its spacing lines up
    // with the grid.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3, RecyclerView.VERTICAL,false);
    mRecyclerView.setLayoutManager(gridLayoutManager);

    // The empty and error views both use item_empty, and their convert hooks do nothing, so they
    // show that layout as inflated.
    mAdapter = new GameRequestAdapter(this,R.layout.item_game_detail_game, R.layout.item_empty, R.layout.item_empty);
    int dp12 = ScreenUtils.dip2px(this, 12);
    GridDividerItemDecoration decoration = new GridDividerItemDecoration(3,dp12,true);
    mRecyclerView.addItemDecoration(decoration);
    mRecyclerView.setAdapter(mAdapter);
        // The first load always asks for page 1, which recommendPage already holds at this point.
        loadGameData(pageType,1);
        setImmersionStatusBar();
    }

    /**
     * Maps the page type to a title, a report type and a request. For example, type 4 sets the
     * favorites title and report type 16, then calls requestLikeOrFavorite(4). It runs again on
     * every refresh and load-more, so the title is set again each time.
     */
    private void loadGameData(int pageType,int pageNum) {
        switch (pageType){
            case 1:
                tvGameTitle.setText(getString(R.string.lobah_home_recommend));
                mReportType = 2;
                requestGameRecommend(pageNum);
                break;
            case 2:
                tvGameTitle.setText(getString(R.string.hot_games));
                mReportType = 5;
                requestHotGame();
                break;
            case 3:
                tvGameTitle.setText(getString(R.string.new_games));
                mReportType = 6;
                requestNewGame();
                break;
            case 4:
                tvGameTitle.setText(getString(R.string.profile_my_favorites));
                mReportType = 16;
                requestLikeOrFavorite(4);
                break;
            case 5:
                tvGameTitle.setText(getString(R.string.profile_my_likes));
                mReportType = 17;
                requestLikeOrFavorite(5);
                break;
            case 6:
                tvGameTitle.setText(getString(R.string.home_editor_choice));
                mReportType = 19;
                requestEditorChoice();
                break;
            default:
                tvGameTitle.setText(getString(R.string.lobah_home_recommend));
                mReportType = 2;
                requestGameRecommend(pageNum);
                break;
        }
    }


    private void requestEditorChoice() {
        // Editor's choice comes as one unpaged list that replaces the adapter data; null records
        // show the empty layout and leave the old data in place. Binding until DESTROY drops the
        // subscription when the activity is destroyed, so these callbacks no longer reach its
        // views after that.
        LobahApiManager.getInstance().getEditorChoice()
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<GameInfoBeanResp>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        // The spinner is stopped on failure too, so the refresh layout does not
                        // stay in its loading state.
                        finishRefresh();
                        if (mAdapter != null) {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(@NonNull GameInfoBeanResp gameInfoBeanResp) {
                        super.onNext(gameInfoBeanResp);
                        finishRefresh();
                        if (gameInfoBeanResp.getRecords() != null) {
                            mAdapter.setDatas(gameInfoBeanResp.getRecords());
                            llEmptyLayout.setVisibility(View.GONE);
                        } else {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });

    }

    private void requestGameRecommend(int pageNum) {
        // pageNum is captured by the observer, so onNext knows which page this response answers
        // and can choose between replacing and appending.
        LobahApiManager.getInstance().getHomeGameRecommend(pageNum)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<GameInfoBeanResp>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        finishRefresh();
                        if (llEmptyLayout != null) {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(@NonNull GameInfoBeanResp gameInfoBeanResp) {
                        super.onNext(gameInfoBeanResp);
                        finishRefresh();
                        // Advanced on every response, even one with null records, so the next
                        // load-more asks for the page after this one.
                        recommendPage++;
                        if (gameInfoBeanResp.getRecords() != null) {
                            llEmptyLayout.setVisibility(View.GONE);
                            // the first page replaces the list, later pages append
                            if (pageNum == 1) {
                                mAdapter.setDatas(gameInfoBeanResp.getRecords());
                            } else {
                                mAdapter.addDatas(gameInfoBeanResp.getRecords());
                            }
                        } else {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void requestHotGame() {
        // Hot games come as one unpaged list that is replaced on each load, handled the same way
        // as editor's choice.
        LobahApiManager.getInstance().getHosGames()
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<GameInfoBeanResp>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        finishRefresh();
                        if (mAdapter != null) {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(@NonNull GameInfoBeanResp gameInfoBeanResp) {
                        super.onNext(gameInfoBeanResp);
                        finishRefresh();
                        if (gameInfoBeanResp.getRecords() != null) {
                            mAdapter.setDatas(gameInfoBeanResp.getRecords());
                            llEmptyLayout.setVisibility(View.GONE);
                        } else {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });

    }

    /**
     * Request like or favorite list
     *
     * @param requestType : favorite 4, like 5
     */
    private void requestLikeOrFavorite(int requestType) {

        // One endpoint serves both lists; requestType only picks which field of the response is
        // shown: 4 for the favorites list and 5 for the likes list.
        LobahApiManager.getInstance().getLikeOrFavoriteList()
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<GameLikeFavoriteBean>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        finishRefresh();
                        if (llEmptyLayout != null) {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(@NonNull GameLikeFavoriteBean gameLikeFavoriteBean) {
                        super.onNext(gameLikeFavoriteBean);
                        finishRefresh();
                        // The empty layout is shown when the chosen list is missing or empty and
                        // hidden otherwise.
                        if (requestType == 4 && gameLikeFavoriteBean.getFavoriteList() != null) {
                            mAdapter.setDatas(gameLikeFavoriteBean.getFavoriteList());
                            if (gameLikeFavoriteBean.getFavoriteList().isEmpty()) {
                                llEmptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                llEmptyLayout.setVisibility(View.GONE);
                            }
                        } else if (requestType == 5 && gameLikeFavoriteBean.getLikeList() != null) {
                            mAdapter.setDatas(gameLikeFavoriteBean.getLikeList());
                            if (gameLikeFavoriteBean.getLikeList().isEmpty()) {
                                llEmptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                llEmptyLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // Reached when the chosen list is null or requestType is neither 4 nor
                            // 5; the adapter keeps its previous data.
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void requestNewGame() {
        // New games come as one unpaged list that is replaced on each load.
        LobahApiManager.getInstance().getNewGames()
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<GameInfoBeanResp>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        finishRefresh();
                        if (llEmptyLayout != null) {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(@NonNull GameInfoBeanResp gameInfoBeanResp) {
                        super.onNext(gameInfoBeanResp);
                        finishRefresh();
                        if (gameInfoBeanResp.getRecords() != null) {
                            mAdapter.setDatas(gameInfoBeanResp.getRecords());
                            llEmptyLayout.setVisibility(View.GONE);
                        } else {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });

    }

    /**
     * EventBus delivers this on the main thread. When the event's type equals this screen's page
     * type, the like or favorite list is fetched again; for example, type 5 reloads the likes on a
     * likes screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMyGameUpdated(EBPopup.PopupRefresh obj) {
        if (obj.type == pageType) {
            requestLikeOrFavorite(pageType);
        }
    }

    /**
     * Grid adapter over GameInfosBean items. Each cell shows the game's icon and name and opens
     * that game's room when tapped.
     */
    private class GameRequestAdapter extends CommRecyclerViewEmptyAdapter<GameInfosBean>{

        public GameRequestAdapter(Context context, int resourceId, int emptyResourceId, int errorResourceId) {
            super(context, resourceId, emptyResourceId, errorResourceId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, GameInfosBean gameInfosBean, int position) {

            SimpleDraweeView ivGameLogo = holder.getView(R.id.img_game);
            TextView tvGameNmae = holder.getView(R.id.tv_game_name);
            FrescoProxy.displayImage(ivGameLogo,gameInfosBean.getIcon());
            // The Arabic name is shown when LanguageManager reports an Arabic language; otherwise
            // the default name is used.
            tvGameNmae.setText(LanguageManager.isArabicLanguage()? gameInfosBean.getNameAr():gameInfosBean.getName());
            // The listener is set on each bind, so a recycled cell opens the game it currently
            // shows.
            holder.getmConvertView().setOnClickListener(v ->RoomActivity.startRoomActivityByGameId(GameDetailActivity.this,gameInfosBean.getGameId(),mReportType));
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder holder) {

        }

        @Override
        public void convertError(CommRecyclerViewHolder holder) {

        }
    }
}
