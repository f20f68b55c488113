/*
 * Builds and drives a home-screen header made of five RecyclerView sections (games, friends,
 * recommended games, hot games and friend suggestions), all looked up inside a header view the
 * caller supplies. The host pushes data in through the load* methods. Each one refills a list
 * field, toggles section visibility and refreshes the matching adapter. Taps in the rows and
 * section headers are forwarded to abstract on*Click callbacks that a subclass implements. Every
 * non-animated remote image is bound through displayImageWithCallback, which also times the first
 * ten image requests, and several paths send event logs through StatisticsFactory.
 * Friend-suggestion rows can send a friend request directly and redraw the row when the request
 * succeeds.
 */
package fentario.mchatcore.ui.activity.lobah.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.core.Observable;
import io.rong.imkit.picture.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.Configs;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.room.helper.LinearDividerItemDecoration;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.BannerBean;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahTabBeans;
import fentario.mchatcore.ui.activity.lobah.setting.UserProfileActivity2;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewEmptyAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.ui.widget.recyclerview.GridItemDecoration;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.NumberUtil;
import fentario.rings.R;

import okhttp3.ResponseBody;

/**
 * 首页 Header，包含游戏、好友、推荐等
 */
public abstract class HomeHeaderWidget {
    /**
     * Header layout given by the caller; init finds every view reference inside it. Most of those
     * references are used later without null checks, so the layout must contain those ids.
     */
    private final View headerView;
    private final Context context;
    private final Observable<FragmentEvent> lifecycle;
    /**
     * Section lists, each paired in init with its own layout manager and one of the adapter fields
     * below.
     */
    private RecyclerView recyclerViewGames, recyclerViewFriends, recyclerGameRecommend, recyclerViewSuggestions, recyclerHotGame;
    private FriendAdapter friendAdapter;
    private GameAdapter gameAdapter;
    private GameRecommendAdapter gameRecommendAdapter;
    private GameHotAdapter gameHotAdapter;
    private FriendSuggestionAdapter friendSuggestionAdapter;
    /**
     * Section backing lists. The load* methods clear or extend them before passing them to the
     * adapters' setDatas, and displayImageWithCallback sums their sizes.
     */
    private List<FriendItem> friendItems = new ArrayList<>() ;
    private List<LobahGameInfo> lobahGameInfos = new ArrayList<>() ;
    private List<GameInfosBean> gameInfosBeans = new ArrayList<>() ;
    private List<GameInfosBean> hotGameInfosBeans = new ArrayList<>() ;
    private SimpleDraweeView ivFriendEmpty, ivGameEmpty, ivHotGameEmpty, ivRecommendGameEmpty;
    private LinearLayout llChoiceGame, llMyFriend, llMyGames, llRecommend,llChoiceGameView,llFriendSuggestions;
    private View viewLoading,layoutHomeNoFriend;
    /**
     * Only read in init, where it is still the freshly created empty list.
     */
    private List<BannerBean> bannerBeans = new ArrayList<>() ;
    /**
     * Filled by loadTabs and searched by setCurrentTab.
     */
    private List<LobahTabBeans> tabs = new ArrayList<>() ;

    /**
     * Index in tabs of the tab matched by the last successful setCurrentTab call; stays 0 until a
     * match is found.
     */
    private int selectIndex = 0;
    /**
     * Counts displayImageWithCallback calls that had a non-empty URL over this widget's lifetime.
     * It is never reset, so the report made when it reaches 10 happens once per instance.
     */
    private int imageLoadSuccessCount = 0;
    /**
     * Wall-clock milliseconds taken when the first counted image request was issued; the tenth
     * request measures against it.
     */
    private long currTime = 0L;
    private List<FriendItem> suggestionFriendItems = new ArrayList<>();

    /**
     * init runs here, before any subclass constructor body. It only registers listeners, and those
     * listeners call the abstract callbacks later, so nothing a subclass sets up is touched during
     * construction.
     */
    public HomeHeaderWidget(Context context, Observable<FragmentEvent> lifecycle, View headerView) {
        this.context = context;
        this.lifecycle = lifecycle;
        this.headerView = headerView;
        init();
    }

    /**
     * View lookups must come first, because the layout managers, adapters and listeners below are
     * attached to the references found here.
     */
    private void init() {
        viewLoading = headerView.findViewById(R.id.view_loading);
        recyclerViewGames = headerView.findViewById(R.id.recycler_view_game);
        recyclerViewFriends = headerView.findViewById(R.id.recycler_friend);
        recyclerGameRecommend = headerView.findViewById(R.id.recycler_game_recommend);
        recyclerViewSuggestions = headerView.findViewById(R.id.recycler_view_suggestions);
        recyclerHotGame = headerView.findViewById(R.id.recycler_hot_game);
        ivFriendEmpty = headerView.findViewById(R.id.iv_friend_empty);
        ivGameEmpty = headerView.findViewById(R.id.iv_game_empty);
        ivHotGameEmpty = headerView.findViewById(R.id.iv_hot_game_empty);
        ivRecommendGameEmpty = headerView.findViewById(R.id.iv_recommend_game_empty);
        layoutHomeNoFriend = headerView.findViewById(R.id.home_no_friend);
        llRecommend = headerView.findViewById(R.id.ll_recommend);
        llMyGames = headerView.findViewById(R.id.ll_my_game);
        llChoiceGame = headerView.findViewById(R.id.ll_hot_game);
        llMyFriend = headerView.findViewById(R.id.ll_my_friend);
        llChoiceGameView = headerView.findViewById(R.id.ll_hot_game_view);
        llFriendSuggestions = headerView.findViewById(R.id.ll_friend_suggestions);

        // Horizontal strip with a 6dp gap between items.
        recyclerViewGames.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerViewGames.addItemDecoration(new LinearDividerItemDecoration(ScreenUtils.dip2px(context,6),RecyclerView.HORIZONTAL));
        recyclerViewFriends.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerGameRecommend.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerViewSuggestions.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Two-column grid; the GridItemDecoration is given a spacing of 0dp.
        recyclerHotGame.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerHotGame.addItemDecoration(new GridItemDecoration(ScreenUtils.dip2px(context,0)));
        // This grid replaces the vertical linear manager set above.
        // getGameRecommendVisiblePositions casts the layout manager to GridLayoutManager, so any
        // other manager type would throw a ClassCastException there.
        recyclerGameRecommend.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerGameRecommend.addItemDecoration(new GridItemDecoration(ScreenUtils.dip2px(context,0)));

        friendAdapter = new FriendAdapter(context);
        recyclerViewFriends.setAdapter(friendAdapter);

        gameAdapter = new GameAdapter(context);
        recyclerViewGames.setAdapter(gameAdapter);
            
        gameRecommendAdapter = new GameRecommendAdapter(context);
        recyclerGameRecommend.setAdapter(gameRecommendAdapter);

        gameHotAdapter = new GameHotAdapter(context);
        recyclerHotGame.setAdapter(gameHotAdapter);

        // 设置好友推荐Adapter
        recyclerViewSuggestions.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerViewSuggestions.addItemDecoration(new LinearDividerItemDecoration(ScreenUtils.dip2px(context, 12), RecyclerView.HORIZONTAL));
        friendSuggestionAdapter = new FriendSuggestionAdapter(context);
        recyclerViewSuggestions.setAdapter(friendSuggestionAdapter);

        //没有朋友
        layoutHomeNoFriend.setOnClickListener(view -> {
            if (Configs.getGuest()) {
                Navigator.openLoginPage(context);
            } else {
                onAddFriendClick();
            }
        });

        //更多朋友
        llMyFriend.setOnClickListener(view ->{
            onFriendMoreClick();
        });
        //更多游戏
        llMyGames.setOnClickListener(view -> {
            onGameMoreClick();
        });
        //朋友推荐更多
        llFriendSuggestions.setOnClickListener(view -> {
            onFriendSuggestionsMoreClick();
        });

        // Each adapter starts in its empty state, so every section shows a placeholder row until
        // its first load* call.
        friendAdapter.showEmptyView();
        gameRecommendAdapter.showEmptyView();
        gameAdapter.showEmptyView();
        gameHotAdapter.showEmptyView();
        friendSuggestionAdapter.showEmptyView();
        // These four images are null-checked, so the layout may leave them out. Each starts
        // visible with the same placeholder resource and is hidden by its load* method: loadFriend
        // in both branches, and the game loaders only when they receive non-empty input.
        if (ivFriendEmpty != null) {
            FrescoProxy.autoPlayResource(ivFriendEmpty, R.drawable.ic_home_error_view);
            ivFriendEmpty.setVisibility(View.VISIBLE);
        }
        if (ivGameEmpty != null) {
            FrescoProxy.autoPlayResource(ivGameEmpty, R.drawable.ic_home_error_view);
            ivGameEmpty.setVisibility(View.VISIBLE);
        }
        if (ivHotGameEmpty != null) {
            FrescoProxy.autoPlayResource(ivHotGameEmpty, R.drawable.ic_home_error_view);
            ivHotGameEmpty.setVisibility(View.VISIBLE);
        }
        if (ivRecommendGameEmpty != null) {
            FrescoProxy.autoPlayResource(ivRecommendGameEmpty, R.drawable.ic_home_error_view);
            ivRecommendGameEmpty.setVisibility(View.VISIBLE);
        }
        // bannerBeans is always empty at this point, so the loading view is shown whenever the
        // layout has one.
        if (bannerBeans.isEmpty() && viewLoading != null) {
            viewLoading.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Returns the adapter positions {first, last} of recommended-game items that lie fully inside
     * both the list and the screen. It returns {0, 0} when nothing is attached or no item is fully
     * visible. For example, with the list on screen from y=400 to y=1600 and a screen 1500 pixels
     * tall, a child spanning 1300 to 1600 is cut off and excluded.
     */
    public int[] getGameRecommendVisiblePositions() {
        int firstPosition = 0;
        int lastPosition = 0;

        // Both guards failing leaves the initial {0, 0}.
        if (recyclerGameRecommend != null && gameRecommendAdapter != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerGameRecommend.getLayoutManager();
            if (layoutManager == null) {
                return new int[]{firstPosition, lastPosition};
            }

            RecyclerView recyclerView = recyclerGameRecommend;
            int[] recyclerViewLocation = new int[2];
            // getLocationOnScreen yields absolute coordinates, so the list and child bounds below
            // can be compared directly.
            recyclerView.getLocationOnScreen(recyclerViewLocation);
            int recyclerViewTop = recyclerViewLocation[1];
            int recyclerViewBottom = recyclerViewTop + recyclerView.getHeight();

            // 获取屏幕高度
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            // 将recyclerView的可见区域限制在屏幕内
            recyclerViewTop = Math.max(recyclerViewTop, 0);
            // Clamping to the screen means a child hidden below the screen edge counts as not
            // visible even when it lies inside the list bounds.
            recyclerViewBottom = Math.min(recyclerViewBottom, screenHeight);

            // -1 marks "not found yet"; the loop overwrites it with the first fully visible child.
            firstPosition = -1;  // 初始化为-1，表示没有找到完全可见的项目
            lastPosition = -1;

            // Only attached children are checked. firstPosition takes the first fully visible one
            // in child order, and lastPosition keeps moving to each later fully visible one, so
            // the result spans the first and last such items.
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                if (child != null) {
                    // getPosition maps the child back to its adapter position, which is the index
                    // that reportVisibleRange reads from gameInfosBeans.
                    int position = layoutManager.getPosition(child);

                    int[] childLocation = new int[2];
                    child.getLocationOnScreen(childLocation);
                    int childTop = childLocation[1];  // 子项的顶部在屏幕上的Y坐标
                    int childBottom = childTop + child.getHeight();  // 子项的底部在屏幕上的Y坐标

                    // 检查子项是否完全在recyclerView和屏幕内
                    boolean isFullyVisible = (childTop >= recyclerViewTop) && (childBottom <= recyclerViewBottom);

                    if (isFullyVisible) {
                        if (firstPosition == -1) {
                            // 找到第一个完全可见的项目
                            firstPosition = position;
                        }
                        // 更新最后一个完全可见的项目
                        lastPosition = position;
                    }
                }
            }

            // 如果没有找到完全可见的项目，设置为默认值
            if (firstPosition == -1 || lastPosition == -1) {
                // Falling back to {0, 0} looks the same to callers as "only item 0 is visible", so
                // reportVisibleRange then reports item 0.
                firstPosition = 0;
                lastPosition = 0;
            }
        }

        return new int[]{firstPosition, lastPosition};
    }

    /**
     * Binds friend rows from item_home_friend and uses item_home_empty while there is no data;
     * error rows are left unbound.
     */
    private class FriendAdapter extends CommRecyclerViewEmptyAdapter<FriendItem> {

        public FriendAdapter(Context context) {
            super(context, R.layout.item_home_friend, R.layout.item_home_empty, 0);
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder holder) {
            LinearLayout ll_empty = (LinearLayout) holder.itemView.findViewById(R.id.ll_empty);
            ll_empty.setVisibility(View.VISIBLE);
        }

        @Override
        public void convertError(CommRecyclerViewHolder holder) {

        }

        @Override
        public void convert(CommRecyclerViewHolder holder, FriendItem friendItem, int position) {
            SimpleDraweeView ivIcon = (SimpleDraweeView) holder.getView(R.id.img_avatar);
            ImageView ivOnline = (ImageView) holder.getView(R.id.img_online);
            View ivAddFriend = holder.getView(R.id.img_add_friend);
            SimpleDraweeView ivPlayingGameIcon = (SimpleDraweeView) holder.getView(R.id.img_playing_game);
            TextView tvPlayingGameName = (TextView) holder.getView(R.id.tv_playint_game);
            // An id of -1000 marks an "add" tile rather than a real friend. Both branches set the
            // visibility of every view because holders are reused, and a value left over from a
            // previous row would otherwise show through.
            if (friendItem.getId() == -1000) {
                holder.setText(R.id.tv_name, HomeHeaderWidget.this.context.getString(R.string.lobah_home_add));
                ivOnline.setVisibility(View.GONE);
                holder.getmConvertView().setOnClickListener(view -> onAddFriendClick());
                ivAddFriend.setVisibility(View.VISIBLE);
                ivIcon.setVisibility(View.GONE);
                ivPlayingGameIcon.setVisibility(View.INVISIBLE);
                tvPlayingGameName.setVisibility(View.INVISIBLE);

            } else {
                // The avatar goes through displayImageWithCallback, so every friend row adds to
                // the image timing counter.
                HomeHeaderWidget.this.displayImageWithCallback(ivIcon, friendItem.getProfileUrl());
                holder.setText(R.id.tv_name, friendItem.getName());
                ivOnline.setVisibility(friendItem.isOnline() ? View.VISIBLE : View.GONE);
                ivAddFriend.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);
                holder.getmConvertView().setOnClickListener(view -> {
                    onFriendItemClick(friendItem);
                });
                // The playing-game badge shows only when the friend is online, has onlineInfo, and
                // has a gameId above 0. Otherwise the badge is INVISIBLE, which unlike GONE keeps
                // its layout space.
                if (friendItem.isOnline() && friendItem.getOnlineInfo() != null && friendItem.getOnlineInfo().getGameId() > 0) {
                    ivPlayingGameIcon.setVisibility(View.VISIBLE);
                    tvPlayingGameName.setVisibility(View.VISIBLE);
                    // The Arabic name is used when LanguageManager reports the Arabic language,
                    // and the default name otherwise; the game adapters follow the same rule.
                    tvPlayingGameName.setText(LanguageManager.isArabicLanguage(HomeHeaderWidget.this.context) ? friendItem.getOnlineInfo().getNameAr() : friendItem.getOnlineInfo().getName());
                    HomeHeaderWidget.this.displayImageWithCallback(ivPlayingGameIcon, friendItem.getOnlineInfo().getIcon());
                } else {
                    ivPlayingGameIcon.setVisibility(View.INVISIBLE);
                    tvPlayingGameName.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Binds the horizontal games strip from item_recommend_game. Tapping a row calls
     * onGameItemClick.
     */
    private class GameAdapter extends CommRecyclerViewEmptyAdapter<LobahGameInfo> {
        private Context mContext;

        public GameAdapter(Context context) {
            super(context, R.layout.item_recommend_game, R.layout.item_home_empty, 0);
            this.mContext = context;
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder holder) {
            LinearLayout ll_empty = (LinearLayout) holder.itemView.findViewById(R.id.ll_empty);
            // Builds new margin params from the existing ones with a top margin of 15. setMargins
            // takes raw pixels, so this margin does not scale with screen density.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ll_empty.getLayoutParams());
            layoutParams.setMargins(0,15, 0, 0);
            ll_empty.setLayoutParams(layoutParams);
            ll_empty.setVisibility(View.VISIBLE);
        }

        @Override
        public void convertError(CommRecyclerViewHolder holder) {

        }

        @Override
        public void convert(CommRecyclerViewHolder holder, LobahGameInfo lobahGameInfo, int position) {
            SimpleDraweeView ivIcon = (SimpleDraweeView) holder.getView(R.id.img_game);
            TextView tvName = (TextView) holder.getView(R.id.tv_game_name);
            TextView tv_people_count = (TextView) holder.getView(R.id.tv_people_count);
            tv_people_count.setVisibility(View.VISIBLE);
            // The uv count is formatted by NumberUtil.formatNumber before display.
            tv_people_count.setText(NumberUtil.formatNumber(lobahGameInfo.getUv()));
            HomeHeaderWidget.this.displayImageWithCallback(ivIcon, lobahGameInfo.getIcon());
            tvName.setText(LanguageManager.isArabicLanguage(HomeHeaderWidget.this.context) ? lobahGameInfo.getNameAr() : lobahGameInfo.getName());
            holder.getmConvertView().setOnClickListener(view -> {
                onGameItemClick(lobahGameInfo);
            });
        }
    }

    /**
     * Binds recommended-game cards. Each card shows an animated or cover image, the formatted uv
     * count, and an optional tag badge, and a tap is logged with its position.
     */
    private class GameRecommendAdapter extends CommRecyclerViewEmptyAdapter<GameInfosBean> {
        public GameRecommendAdapter(Context context) {
            super(context, R.layout.item_home_land_game, R.layout.item_home_empty, 0);
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder holder) {
            LinearLayout ll_empty = (LinearLayout) holder.itemView.findViewById(R.id.ll_empty);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ll_empty.getLayoutParams());
            layoutParams.setMargins(0,15, 0, 0);
            ll_empty.setLayoutParams(layoutParams);
            ll_empty.setVisibility(View.VISIBLE);
        }


        @Override
        public void convertError(CommRecyclerViewHolder holder) {

        }

        @Override
        public void convert(CommRecyclerViewHolder holder, GameInfosBean gameInfosBean, int position) {
            SimpleDraweeView ivIcon = (SimpleDraweeView) holder.getView(R.id.img_game);
            TextView tvName = (TextView) holder.getView(R.id.tv_game_name);
            ImageView tvTag = (ImageView) holder.getView(R.id.iv_game_label);
            TextView tv_people_count = (TextView) holder.getView(R.id.tv_people_count);

            // Rounds and clips the image view before any image is set, so both the animated path
            // and the placeholder path are drawn inside 12dp corners.
            applyOutlineRounded(ivIcon, 12);

            // A non-empty dynamic URL is played as an animation through FrescoProxy. Only the
            // cover-image path goes through displayImageWithCallback, so animated cards never add
            // to the image timing counter.
            if (gameInfosBean.getDynamicImgUrl() != null && !gameInfosBean.getDynamicImgUrl().isEmpty()) {
                FrescoProxy.autoPlayAnimation(ivIcon, gameInfosBean.getDynamicImgUrl());
            } else {
                HomeHeaderWidget.this.displayImageWithCallback(ivIcon, gameInfosBean.getCoverImage());
            }
            tvName.setText(LanguageManager.isArabicLanguage(HomeHeaderWidget.this.context) ? gameInfosBean.getNameAr() : gameInfosBean.getName());
            // 人数
            tv_people_count.setVisibility(View.VISIBLE);
            tv_people_count.setText(NumberUtil.formatNumber(gameInfosBean.getUv()));
            // 标签
            if (gameInfosBean.getTagType() == 1) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setImageResource(R.drawable.ic_recommend_tag_like);
            } else if (gameInfosBean.getTagType() == 2) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setImageResource(R.drawable.ic_recommend_tag_hot);
            } else if (gameInfosBean.getTagType() == 3) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setImageResource(R.drawable.ic_recommend_tag_new);
            } else {
                tvTag.setVisibility(View.GONE);
            }

            holder.getmConvertView().setOnClickListener(view -> {
                onGameRecommendItemClick(gameInfosBean);

                // 日志上报，sub_content: uv|-1|tagType
                StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(137)
                                .putParam("user_id", Configs.GetUserId())
                                .putParam("game_id", gameInfosBean.getGameId())
                                .putParam("number", position)//从0开始
                                .putParam("sub_content",gameInfosBean.getUv() + "|-1|" + gameInfosBean.getTagType()));
            });
        }
    }

    /**
     * Binds hot-game cards with the same layout as the recommended list, but the tag badge is
     * always hidden and taps are logged as event 159.
     */
    private class GameHotAdapter extends CommRecyclerViewEmptyAdapter<GameInfosBean> {
        public GameHotAdapter(Context context) {
            super(context, R.layout.item_home_land_game, R.layout.item_home_empty, 0);
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder holder) {
            LinearLayout ll_empty = (LinearLayout) holder.itemView.findViewById(R.id.ll_empty);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ll_empty.getLayoutParams());
            layoutParams.setMargins(0,15, 0, 0);
            ll_empty.setLayoutParams(layoutParams);
            ll_empty.setVisibility(View.VISIBLE);
        }


        @Override
        public void convertError(CommRecyclerViewHolder holder) {

        }

        @Override
        public void convert(CommRecyclerViewHolder holder, GameInfosBean gameInfosBean, int position) {
            SimpleDraweeView ivIcon = (SimpleDraweeView) holder.getView(R.id.img_game);
            TextView tvName = (TextView) holder.getView(R.id.tv_game_name);
            ImageView tvTag = (ImageView) holder.getView(R.id.iv_game_label);

            applyOutlineRounded(ivIcon, 12);

            TextView tv_people_count = (TextView) holder.getView(R.id.tv_people_count);
            // 人数
            tv_people_count.setVisibility(View.VISIBLE);
            tv_people_count.setText(NumberUtil.formatNumber(gameInfosBean.getUv()));
            // 标签
            tvTag.setVisibility(View.GONE);
            // Removes the rounded background that applyOutlineRounded set just above. The
            // cover-image path then sets a rounded placeholder background again, while the
            // animated path leaves the view with no background.
            ivIcon.setBackground(null);

            if (gameInfosBean.getDynamicImgUrl() != null && !gameInfosBean.getDynamicImgUrl().isEmpty()) {
                FrescoProxy.autoPlayAnimation(ivIcon, gameInfosBean.getDynamicImgUrl());
            } else {
                HomeHeaderWidget.this.displayImageWithCallback(ivIcon, gameInfosBean.getCoverImage());
            }
            tvName.setText(LanguageManager.isArabicLanguage(HomeHeaderWidget.this.context) ? gameInfosBean.getNameAr() : gameInfosBean.getName());
            holder.getmConvertView().setOnClickListener(view -> {
                onHotGameItemClick(gameInfosBean);

                // 日志上报，sub_content: uv|-1|tagType
                StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(159)
                                .putParam("user_id", Configs.GetUserId())
                                .putParam("game_id", gameInfosBean.getGameId())
                                .putParam("number", position)
                                .putParam("sub_content",gameInfosBean.getUv() + "|-1|" + gameInfosBean.getTagType()));
            });
        }
    }

    // 设置透明圆角背景并裁剪
    private void applyOutlineRounded(View view, int radiusDp) {
        if (view == null) {
            return;
        }
        // The radius is converted from dp to pixels; at a density of 3, 12dp is about 36px. The
        // transparent rectangle draws nothing itself, but because the view takes its outline from
        // the background, setClipToOutline then clips the content to the rounded corners.
        int radius = ScreenUtils.dip2px(view.getContext(), radiusDp);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(radius);
        view.setBackground(background);
        view.setClipToOutline(true);
    }

    /**
     * Shows a rounded light-grey placeholder, starts a load through FrescoProxy.displayImageSmart,
     * and advances the image timing counter.
     */
    private void displayImageWithCallback(SimpleDraweeView iv, String url) {
        // A null view, or a null or empty URL, does nothing. In that case there is no placeholder
        // and no counting, and a reused view keeps whatever it showed before.
        if (iv == null) return;

        if (url != null && !url.isEmpty()) {
            // 创建圆角背景并设置到占位图
            int radius = ScreenUtils.dip2px(iv.getContext(), 12);
            // The same drawable instance is set as both the view background and the Fresco
            // placeholder. The background gives the clip outline its rounded shape, and the
            // placeholder fills the view until the image arrives.
            GradientDrawable placeholderBg = new GradientDrawable();
            placeholderBg.setShape(GradientDrawable.RECTANGLE);
            placeholderBg.setColor(Color.parseColor("#EAEEEE"));
            placeholderBg.setCornerRadius(radius);
            
            iv.setBackground(placeholderBg);
            iv.setClipToOutline(true);
            
            // 设置占位图
            GenericDraweeHierarchy hierarchy = iv.getHierarchy();
            if (hierarchy != null) {
                hierarchy.setPlaceholderImage(placeholderBg);
            }
            
            // 加载图片
            int dataSize = gameInfosBeans.size() + lobahGameInfos.size() + friendItems.size() + suggestionFriendItems.size() + hotGameInfosBeans.size();
            FrescoProxy.displayImageSmart(iv, url, dataSize);

            // Counted as soon as the load is requested, not when the image has finished loading.
            imageLoadSuccessCount++;
            Log.d("ImageLoad", "智能图片加载成功，当前计数: " + imageLoadSuccessCount + ", 数据量: " + dataSize);

            // The first counted request starts the timer.
            if (imageLoadSuccessCount == 1) {
                // 记录开始时间（第一张图片开始加载时）
                currTime = System.currentTimeMillis();
            }

            // Only the tenth request triggers event 135. Its amount is the milliseconds since the
            // first request: if the first came at t=1000 and the tenth at t=1850, the amount is
            // 850. Later requests keep incrementing the counter but never match 10 again.
            if (imageLoadSuccessCount == 10) {
                long timeDiff = System.currentTimeMillis() - currTime;
                Log.d("ImageLoad", "上报第十条加载成功，当前计数: " + imageLoadSuccessCount + "，耗时: " + timeDiff);

                StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(135)
                        .putParam("user_id", Configs.GetUserId())
                        .putParam("amount", timeDiff));
            }

        }
    }

    /**
     * friendItemList must be non-null, because addAll throws on null.
     */
    public void loadFriend(List<FriendItem> friendItemList) {
        friendItems.clear();
        friendItems.addAll(friendItemList);
        // A list of one item or fewer shows the no-friend layout instead of the list. The adapter
        // is not refreshed in this branch, so the hidden list keeps its previous rows.
        if (friendItems.size() <= 1) {
            layoutHomeNoFriend.setVisibility(View.VISIBLE);
            recyclerViewFriends.setVisibility(View.GONE);
            if (ivFriendEmpty != null) {
                ivFriendEmpty.setVisibility(View.GONE);
            }
        } else {
            layoutHomeNoFriend.setVisibility(View.GONE);
            recyclerViewFriends.setVisibility(View.VISIBLE);
            friendAdapter.setDatas(friendItems);
            friendAdapter.notifyDataSetChanged();
            if (ivFriendEmpty != null) {
                ivFriendEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or empty input hides the section and returns early without clearing lobahGameInfos,
     * so the earlier games still count toward dataSize.
     */
    public void loadGame(List<LobahGameInfo> gameInfos) {
        if (gameInfos == null || gameInfos.isEmpty()) {
            llMyGames.setVisibility(View.GONE);
            recyclerViewGames.setVisibility(View.GONE);
            return;
        }
        llMyGames.setVisibility(View.VISIBLE);
        recyclerViewGames.setVisibility(View.VISIBLE);
        lobahGameInfos.clear();
        lobahGameInfos.addAll(gameInfos);
        gameAdapter.setDatas(lobahGameInfos);
        gameAdapter.notifyDataSetChanged();
        if (ivGameEmpty != null) {
            ivGameEmpty.setVisibility(View.GONE);
        }
    }

    // 添加模块统计完整sub_content
    private String generateSubContent(List<GameInfosBean> bannerBeans) {
        // Produces three comma-separated sections joined by "|": uv values, a -1 for each game,
        // and tag types. For example, two games with uv 120 and 45 and tags 1 and 0 give
        // "120,45|-1,-1|1,0", and an empty list gives "||". The parameter shadows the bannerBeans
        // field; only the list passed in is read.
        StringBuilder stringBuilder = new StringBuilder();

        // 1. tag_uv: uv
        StringBuilder tagUvBuilder = new StringBuilder();
        for (int i = 0; i < bannerBeans.size(); i++) {
            tagUvBuilder.append(bannerBeans.get(i).getUv());
            if (i != bannerBeans.size() - 1) {
                tagUvBuilder.append(",");
            }
        }

        // 2. tag_concurrent: -1
        StringBuilder tagConcurrentBuilder = new StringBuilder();
        for (int i = 0; i < bannerBeans.size(); i++) {
            // Every game contributes -1 here, so this section only mirrors the number of games.
            int concurrent = -1;
            tagConcurrentBuilder.append(concurrent);
            if (i != bannerBeans.size() - 1) {
                tagConcurrentBuilder.append(",");
            }
        }

        // 3. tag_recommendImg: getTagType
        StringBuilder tagRecommendImgBuilder = new StringBuilder();
        for (int i = 0; i < bannerBeans.size(); i++) {
            int tagValue = bannerBeans.get(i).getTagType();
            tagRecommendImgBuilder.append(tagValue);
            if (i != bannerBeans.size() - 1) {
                tagRecommendImgBuilder.append(",");
            }
        }

        stringBuilder.append(tagUvBuilder)
                .append("|")
                .append(tagConcurrentBuilder)
                .append("|")
                .append(tagRecommendImgBuilder);

        return stringBuilder.toString();
    }

    // 统计字段
    private String generateHotGameIdlist(List<GameInfosBean> bannerBeans) {
        // Wraps the game ids in brackets, for example "[7,9]"; an empty list gives "[]".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for (int i = 0; i < bannerBeans.size(); i++) {
            stringBuilder.append(bannerBeans.get(i).getGameId());
            if (i != bannerBeans.size() - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Replaces the whole recommended list. Empty input hides the entire section and leaves
     * ivRecommendGameEmpty and the list contents unchanged.
     */
    public void loadGameRecommend(List<GameInfosBean> gameRecommends) {
        if (gameRecommends == null || gameRecommends.isEmpty()) {
            llRecommend.setVisibility(View.GONE);
            return;
        }
        if (ivRecommendGameEmpty != null) {
            ivRecommendGameEmpty.setVisibility(View.GONE);
        }
        recyclerGameRecommend.setVisibility(View.VISIBLE);
        llRecommend.setVisibility(View.VISIBLE);
        gameInfosBeans.clear();
        gameInfosBeans.addAll(gameRecommends);
        gameRecommendAdapter.setDatas(gameInfosBeans);
        gameRecommendAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a further page to the current recommendations. Empty input shows the empty image but
     * keeps the items already loaded. llRecommend visibility is left as loadGameRecommend set it.
     */
    public void loadGameRecommendMore(List<GameInfosBean> gameRecommends) {
        if (gameRecommends == null || gameRecommends.isEmpty()) {
            if (ivRecommendGameEmpty != null) {
                ivRecommendGameEmpty.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (ivRecommendGameEmpty != null) {
            ivRecommendGameEmpty.setVisibility(View.GONE);
        }
        recyclerGameRecommend.setVisibility(View.VISIBLE);
        gameInfosBeans.addAll(gameRecommends);
        gameRecommendAdapter.setDatas(gameInfosBeans);
        gameRecommendAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the hot-game list and then logs the full set that was loaded. Empty input hides the
     * section and returns before any log is sent.
     */
    public void loadHotGame(List<GameInfosBean> hotGames) {
        if (hotGames == null || hotGames.isEmpty()) {
            llChoiceGameView.setVisibility(View.GONE);
            recyclerHotGame.setVisibility(View.GONE);
            return;
        }
        llChoiceGameView.setVisibility(View.VISIBLE);
        recyclerHotGame.setVisibility(View.VISIBLE);
        hotGameInfosBeans.clear();
        hotGameInfosBeans.addAll(hotGames);
        gameHotAdapter.setDatas(hotGameInfosBeans);
        gameHotAdapter.notifyDataSetChanged();
        if (ivHotGameEmpty != null) {
            ivHotGameEmpty.setVisibility(View.GONE);
        }

        // 日志上报 - 热门精选加载
        // content: "[gameID,...]"，sub_content: uv|concurrent|tag_type
        String gameIdList = generateHotGameIdlist(hotGames);
        String subContent = generateSubContent(hotGames);
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(155)
                                .putParam("user_id", Configs.GetUserId())
                                .putParam("content", gameIdList)
                                .putParam("sub_content",subContent)
                                ,true);
    }

    /**
     * Replaces the tabs used by setCurrentTab. tabBeans must be non-null.
     */
    public void loadTabs(List<LobahTabBeans> tabBeans) {
        tabs.clear();
        tabs.addAll(tabBeans);
    }

    /**
     * The abstract callbacks below are supplied by the host. This class invokes each one only from
     * a click listener, never during construction or binding.
     */
    public abstract void onAddFriendClick();

    public abstract void onFriendItemClick(FriendItem item);

    public abstract void onFriendMoreClick();

    public abstract void onGameItemClick(LobahGameInfo item);

    public abstract void onGameMoreClick();

    public abstract void onGameRecommendItemClick(GameInfosBean item);

    public abstract void onHotGameItemClick(GameInfosBean item);

    public abstract void onFriendSuggestionsMoreClick();

    /**
     * Empty or null input hides the suggestions header and returns before the previous suggestions
     * are cleared.
     */
    public void loadFriendSuggestions(List<FriendItem> friendItemList) {
        if (friendItemList == null || friendItemList.isEmpty()) {
            llFriendSuggestions.setVisibility(View.GONE);
            return;
        }
        llFriendSuggestions.setVisibility(View.VISIBLE);
        suggestionFriendItems.clear();
        suggestionFriendItems.addAll(friendItemList);
        friendSuggestionAdapter.setDatas(suggestionFriendItems);
        friendSuggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Binds suggested-user cards. Each card shows an avatar, name, reason text, online dot and an
     * add button whose look follows friendState.
     */
    private class FriendSuggestionAdapter extends CommRecyclerViewEmptyAdapter<FriendItem> {
        public FriendSuggestionAdapter(Context context) {
            super(context, R.layout.item_friend_suggestion, R.layout.item_home_empty, 0);
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder holder) {
            LinearLayout ll_empty = (LinearLayout) holder.itemView.findViewById(R.id.ll_empty);
            ll_empty.setVisibility(View.VISIBLE);
        }

        @Override
        public void convertError(CommRecyclerViewHolder holder) {

        }

        @Override
        public void convert(CommRecyclerViewHolder holder, FriendItem friendItem, int position) {
            SimpleDraweeView ivAvatar = (SimpleDraweeView) holder.getView(R.id.img_user_avatar);
            TextView tvName = (TextView) holder.getView(R.id.tv_user_name);
            TextView tvId = (TextView) holder.getView(R.id.tv_user_id);
            Button btnAdd = (Button) holder.getView(R.id.btn_add);
            ImageView ivOnline = (ImageView) holder.getView(R.id.img_online);

            HomeHeaderWidget.this.displayImageWithCallback(ivAvatar, friendItem.getProfileUrl());
            tvName.setText(friendItem.getName());
            // The reason text is shown in the view whose id names a user id.
            tvId.setText(friendItem.getReason());
            ivOnline.setVisibility(friendItem.isOnline() ? View.VISIBLE : View.GONE);

            // 状态1为已发送请求（待处理）
            if (friendItem.getFriendState() != 1) {
                holder.setText(R.id.btn_add, HomeHeaderWidget.this.context.getString(R.string.add_text));
                holder.getView(R.id.btn_add).setBackgroundResource(R.drawable.bg_guide_sign_in);
                btnAdd.setTextColor(HomeHeaderWidget.this.context.getResources().getColor(R.color.Black, null));
                holder.getView(R.id.btn_add).setEnabled(true);
            } else {
                holder.setText(R.id.btn_add, HomeHeaderWidget.this.context.getString(R.string.pending_text));
                holder.getView(R.id.btn_add).setBackgroundResource(R.drawable.bg_btn_pending_state);
                btnAdd.setTextColor(HomeHeaderWidget.this.context.getResources().getColor(R.color.black_30_alpha, null));
                holder.getView(R.id.btn_add).setEnabled(false);
            }

            // 设置点击事件
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProfileActivity2.startActivity(HomeHeaderWidget.this.context, friendItem.getId());
                }
            });

            // Guests are sent to login. Others send the request with the adapter position captured
            // at bind time, which addFriend later uses to refresh that row.
            btnAdd.setOnClickListener(view -> {
                if (Configs.getGuest()) {
                    Navigator.openLoginPage(HomeHeaderWidget.this.context);
                } else {
                    addFriend(friendItem, position);
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    private void addFriend(FriendItem friendItem, int position) {
        LobahApiManager.getInstance().requestOrRejectFriend(friendItem.getId(), 1)
                .subscribeWith(new BaseHttpObserver<ResponseBody>() {

                    // A failure gets only the base observer handling; friendItem keeps its state
                    // and the row is not redrawn.
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody o) {
                        super.onNext(o);
                        try {
                            // State 0 becomes 1 and state 2 becomes 3; any other state is left
                            // unchanged. Once the state is 1, the rebind below shows the disabled
                            // pending button.
                            if (friendItem.getFriendState() == 0) {
                                friendItem.setFriendState(1);
                            } else if (friendItem.getFriendState() == 2) {
                                friendItem.setFriendState(3);
                            }
                            // Rebinding the row reruns convert, which redraws the button from the
                            // new friendState.
                            friendSuggestionAdapter.notifyItemChanged(position);

                            // Event 4 is logged only after a successful response. It sits inside
                            // the try, so any exception here is printed and not passed on to the
                            // observer.
                            StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(4)
                                    .putParam("user_id", Configs.GetUserId())
                                    .putParam("other_user_id", friendItem.getId())
                                    .putParam("type", 12));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * If several tabs share the type, the last match in iteration order wins, and indexOf returns
     * the first element equal to it. If no tab matches, selectIndex keeps its previous value.
     */
    public void setCurrentTab(int type) {
        for (LobahTabBeans tab : tabs) {
            if (type == tab.getType()) {
                selectIndex = tabs.indexOf(tab);
            }
        }
    }

    // 上报当前显示的游戏推荐类型游戏数据
    public void reportVisibleRange() {
        // With no recommendations loaded, nothing is measured or reported.
        if (gameInfosBeans == null || gameInfosBeans.isEmpty()) {
            return;
        }

        // 获取可见范围
        int[] visiblePositions = getGameRecommendVisiblePositions();
        int firstVisible = visiblePositions[0];
        int lastVisible = visiblePositions[1];

        // 收集可见游戏ID
        StringBuilder gameIds = new StringBuilder();
        List<GameInfosBean> visibleGames = new ArrayList<>(); // 用于生成sub_content

        // Walks from first to last visible position and stops at the end of the list in case
        // positions run past it. For example, a visible range of 2 to 5 collects the ids of items
        // 2, 3, 4 and 5 into a string like "11,12,13,14".
        for (int i = firstVisible; i <= lastVisible && i < gameInfosBeans.size(); i++) {
            if (gameIds.length() > 0) {
                gameIds.append(",");
            }
            gameIds.append(gameInfosBeans.get(i).getGameId());
            visibleGames.add(gameInfosBeans.get(i)); // 添加到可见游戏列表中
        }

        String subContent = generateSubContent(visibleGames);

        // 添加日志查看滑动效果
        Log.d("GameRecommendScroll",
                "滑动上报 - 可见范围: " + firstVisible + " - " + lastVisible +
                        ", 游戏IDs: " + gameIds + "   sub_content" + subContent);

        // content: 可见游戏ID列表，adjust_id: 可见范围，number: 最后一个可见的游戏索引，sub_content: uv|concurrent|tag_type
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(136)
                .putParam("user_id", Configs.GetUserId())
                .putParam("content", gameIds.toString())
                .putParam("adjust_id", firstVisible + " - " + lastVisible)
                .putParam("number", lastVisible)  // 最后一个可见的游戏索引
                .putParam("sub_content", subContent));
    }
}
