/*
 * Home screen fragment that inflates its layout, then wires a search field, a spin entry, a
 * notification icon and a pull-to-refresh list whose only content is a header widget. Data comes
 * from a presenter: user actions and refresh or load-more gestures go to it, and its
 * HomeContracht.View callbacks fill the header widget and close the refresh state. The spin entry
 * is driven by onUpdateSpins through one main-thread handler that runs a per-minute countdown and
 * timed tip or animation resets. initView needs rootView from onCreateView, and each run (from
 * onViewCreated or initRefresh) replaces the presenter, header widget and adapter.
 */
package fentario.mchatcore.ui.activity.lobah.home;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import fentario.mchatcore.Configs;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.event.EBBottomStatus;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahTabBeans;
import fentario.mchatcore.net.retrofit.entities.lobah.SpinOpenAppResp;
import fentario.mchatcore.ui.BaseFragment;
import fentario.mchatcore.ui.activity.lobah.home.notica.NoticeListActivity;
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewEmptyAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.ui.view.recyclerview.RecyclerAdapterWithHF;
import fentario.mchatcore.util.Extensions;
import fentario.mchatcore.util.PermissionRequestUtil;
import fentario.mchatcore.util.TimeUtil;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view: every HomeContracht.View callback either forwards data to
 * homeHeaderWidget, ends the refresh state, or updates the spin and badge views.
 */
public class HomeFragment2 extends BaseFragment implements HomeContracht.View {
    private View rootView;
    private HomeContracht.Presenter mPresenter;
    private EditText etSearch;
    private HomeHeaderWidget homeHeaderWidget;
    private ImageView imgClean;
    private SmartRefreshLayout smartRefreshLayout;
    private SimpleDraweeView ivSpins;
    /**
     * Bound to the main looper so posted countdown and tip runnables can touch views directly; the
     * same handler serves all spin timers.
     */
    private Handler spinHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so the running countdown can be removed when new spin data arrives or the view is
     * destroyed; the tip and animation runnables are not stored here.
     */
    private Runnable spinRunnable;
    private TextView tvSpinTime;
    private TextView tvSpinTips;
    private View viewSpin;
    private ImageView ivNotification;
    private AppCompatTextView tvNotificationCount;

    public static HomeFragment2 newInstance() {
        return new HomeFragment2();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored because initView finds every child view through rootView, so initView must not
        // run before this point.
        rootView = inflater.inflate(R.layout.frag_home_2, container, false);
        return rootView;
    }


    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    private void initView() {
        // A new presenter is built on every initView call, so initRefresh replaces the current
        // presenter and header instead of reusing them; the old presenter is released first.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = new HomePresenter(getActivity(), this, lifecycle());
        viewSpin = rootView.findViewById(R.id.view_spin);
        ivSpins = rootView.findViewById(R.id.img_spins);
        ivNotification = rootView.findViewById(R.id.img_notification);
        tvNotificationCount = rootView.findViewById(R.id.me_badge);
        tvSpinTime = rootView.findViewById(R.id.tv_spin_time);
        tvSpinTips = rootView.findViewById(R.id.tv_spin_tips);

        // Arabic gets a mirrored RTL background for the tips bubble; other languages only get the
        // text direction reset.
        if (LanguageManager.isArabicLanguage(getContext())) {
            applyArabicSpinTipsBackground();
        } else {
            resetSpinTipsAppearance();
        }

        smartRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        etSearch = rootView.findViewById(R.id.et_search);
        imgClean = rootView.findViewById(R.id.img_clean);
        // Clearing the text fires afterTextChanged, which also hides this clean button.
        imgClean.setOnClickListener(v -> etSearch.setText(""));
        ivNotification.setOnClickListener(v -> {
            startNoticeActivity();
        });
        // SpinManager is a shared singleton, so its room type is set right before the dialog opens
        // rather than relying on whatever value another caller left.
        viewSpin.setOnClickListener(v -> {
            StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(129)
                    .putParam("user_id", Configs.GetUserId()));
            SpinManager.INSTANCE.setRoomType(0);
            SpinManager.INSTANCE.showSpinBottomDialog(getActivity(), 3);
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clean button shows only while the field has text.
                imgClean.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        // The search action is consumed even when the query is empty, so nothing happens then; any
        // other IME action returns false and keeps the default handling. Clearing the field after
        // a search also hides the clean button through the watcher.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String etS = etSearch.getText().toString();
                if (!etS.isEmpty()) {
                    mPresenter.onSearch(etS);
                    etSearch.setText("");
                    StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(14)
                            .putParam("user_id", Configs.GetUserId()).putParam("type", 1));
                }
                return true;
            }
            return false;
        });

        // Both gestures only ask the presenter; the spinner is stopped later when a presenter
        // callback reaches finishRefresh.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPresenter.loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.refresh();
            }
        });
        // A 1-unit footer keeps load-more working while leaving the footer practically invisible.
        smartRefreshLayout.setFooterHeight(1);
        smartRefreshLayout.setEnableLoadMore(true);
        // Inflated without a parent because it is attached later as the list adapter's header.
        View head = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_head, null);
        // Each header click is forwarded to the mPresenter field at click time, so after
        // initRefresh the clicks reach the newest presenter.
        homeHeaderWidget = new HomeHeaderWidget(getContext(), lifecycle(), head) {
            @Override
            public void onAddFriendClick() {
                mPresenter.onAddFriendClick();
            }

            @Override
            public void onFriendItemClick(FriendItem friendItem) {
                mPresenter.onFriendItemClick(friendItem);
            }

            @Override
            public void onFriendMoreClick() {
                mPresenter.onFriendMoreClick();
            }

            @Override
            public void onFriendSuggestionsMoreClick() {
                mPresenter.onFriendSuggestionsMoreClick();
            }

            @Override
            public void onGameItemClick(LobahGameInfo info) {
                mPresenter.onGameItemClick(info);
            }

            @Override
            public void onGameMoreClick() {
                mPresenter.onGameMoreClick();
            }

            @Override
            public void onHotGameItemClick(GameInfosBean gameInfosBean) {
                mPresenter.onHotGameItemClick(gameInfosBean);
            }

            @Override
            public void onGameRecommendItemClick(GameInfosBean information) {
                mPresenter.onGameRecommendItemClick(information);
            }
        };
        RecyclerView recycyclerView = rootView.findViewById(R.id.recycler_view);
        recycyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Scroll distance is summed from dy, and a visible-range report fires once the absolute
        // total reaches 1000 px, at most once per 1000 ms. The total resets to 0 whether or not a
        // report was sent; for example dy of 400, 400 and 300 gives 1100, but if the last report
        // was 600 ms earlier nothing is reported and another 1000 px is needed.
        recycyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastScrollY = 0;
            private long lastReportTime = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastScrollY += dy;
                Log.d("RecyclerViewScroll", "RecyclerView滑动 - dy: " + dy + ", lastScrollY: " + lastScrollY);
                if (Math.abs(lastScrollY) >= 1000) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastReportTime >= 1000) { 
                        if (homeHeaderWidget != null) {
                            homeHeaderWidget.reportVisibleRange();
                        }
                        lastReportTime = currentTime;
                    }
                    
                    lastScrollY = 0;
                }
            }
        });
        //init HomeAdapter
            CommRecyclerViewEmptyAdapter mHomeAdapter = new CommRecyclerViewEmptyAdapter<Object>(getContext(), R.layout.item_home_empty, R.layout.item_home_empty,0) {
                @Override
                public void convert(CommRecyclerViewHolder holder, Object o, int position) {

                }

                @Override
                public void convertError(CommRecyclerViewHolder holder) {

                }

                @Override
                public void convertEmpty(CommRecyclerViewHolder holder) {

                }
        };
        // The wrapper adds header support around the empty adapter; the header is attached after
        // setAdapter.
        RecyclerAdapterWithHF recyclerAdapterWithHF = new RecyclerAdapterWithHF(mHomeAdapter);
        recycyclerView.setAdapter(recyclerAdapterWithHF);
        recyclerAdapterWithHF.addHeader(head);
        // Called last so that any presenter callback finds homeHeaderWidget, smartRefreshLayout
        // and the spin views already assigned.
        mPresenter.init();
    }

    @Override
    public void onGetRoomFiled() {
        // A failed load still has to stop the refresh or load-more spinner.
        finishRefresh();
    }

    @Override
    public void onGetHotGameList(List<GameInfosBean> hotGameInfos) {
        homeHeaderWidget.loadHotGame(hotGameInfos);
        finishRefresh();
    }

    @Override
    public void onGetGameRecommendList(List<GameInfosBean> gameRecommendInfos) {
        homeHeaderWidget.loadGameRecommend(gameRecommendInfos);
        finishRefresh();
    }

    @Override
    public void onGetGameRecommendLoadList(List<GameInfosBean> gameRecommendInfos) {
        homeHeaderWidget.loadGameRecommendMore(gameRecommendInfos);
        finishRefresh();
    }

    /**
     * Picks which state to close from isRefreshing: if no refresh is active, finishLoadMore is
     * called, including when neither is running. The null check covers callbacks that arrive
     * before initView has run.
     */
    private void finishRefresh() {
        if (smartRefreshLayout == null) {
            return;
        }
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void updateCoins(int coins) {

    }

    @Override
    public void guestLogin() {
        // The view's guest login callback is handed back to the presenter as GuestLoginSuccess.
        mPresenter.GuestLoginSuccess();
    }

    /**
     * The first tab is selected in both presenter and widget; an empty list would make get(0)
     * throw IndexOutOfBoundsException.
     */
    @Override
    public void onUpdateTabs(List<LobahTabBeans> tabTypes) {
        homeHeaderWidget.loadTabs(tabTypes);
        mPresenter.setSelectTab(tabTypes.get(0));
        homeHeaderWidget.setCurrentTab(tabTypes.get(0).getType());
    }

    @Override
    public void onGetGameList(List<LobahGameInfo> daoDaoGameInfos) {
        // Unlike the hot game and recommendation callbacks, the game, friend and suggestion lists
        // do not call finishRefresh.
        homeHeaderWidget.loadGame(daoDaoGameInfos);
    }

    @Override
    public void onGetFriendsList(List<FriendItem> friendItemList) {
        homeHeaderWidget.loadFriend(friendItemList);
    }

    @Override
    public void onGetFriendSuggestionsList(List<FriendItem> friendItemList) {
        homeHeaderWidget.loadFriendSuggestions(friendItemList);
    }

    /**
     * The flag is ignored: load-more stays enabled and only the current spinner is closed.
     */
    @Override
    public void setNoMore(boolean isNoMore) {
        finishRefresh();
    }

    public void initRefresh(){
        // Rebuilds the whole screen, including a new presenter, header widget and adapter, then
        // calls init again.
        initView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible it checks the notification prompt, reloads
        // friends and games, and posts an event to show the bottom status.
        if (!hidden) {
            initPermission();
            mPresenter.onRequestFriendAndGame(); //刷新好友和游戏推荐
            EventBus.getDefault().post(new EBBottomStatus.ShowBottomStatus());
        }
    }

    /**
     * The countdown runnable is removed and the presenter released; the delayed tip and animation
     * callbacks posted in onUpdateSpins stay queued.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroy();
        if (spinRunnable != null) {
            spinHandler.removeCallbacks(spinRunnable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 32910 with a non-empty result is logged, status 1 for granted and 2
        // for denied; an empty result array is skipped.
        if (requestCode == 32910 && grantResults != null && grantResults.length > 0) {
            int status = (grantResults[0] == PackageManager.PERMISSION_GRANTED) ? 1 : 2;
            StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(82)
                    .putParam("user_id", Configs.GetUserId())
                    .putParam("status", status)
                    .putParam("type", 1));
        }
    }

    private void initPermission() {
        // The prompt appears at most once: only when notifications are off and the stored flag is
        // unset, and only on API 33 (TIRAMISU) or later. Status 3 is logged before asking, and the
        // flag is saved right after, so later visits skip it; below API 33 nothing is logged or
        // saved.
        if (!checkNotificationPermission() && !SharedPreferencesFactory.isRequestNotificationPermission(getContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(82)
                        .putParam("user_id", Configs.GetUserId())
                        .putParam("status", 3)
                        .putParam("type", 1));
                PermissionRequestUtil.requestNotificationPermission(HomeFragment2.this);
                SharedPreferencesFactory.setRequestNotificationPermission(getContext(), true);
            }
        }
    }

    private boolean checkNotificationPermission() {
        // Without a context it reports notifications as enabled, so initPermission skips the
        // prompt.
        if (getContext() == null) {
            return true;
        }
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isOpened = notificationManager.areNotificationsEnabled();
        return isOpened;
    }

    @Override
    public void onUpdateSpins(SpinOpenAppResp spinOpenAppResp) {
        // Guards against a response that arrives after the fragment was detached.
        if (!isAdded() || getContext() == null) {
            return;
        }
        if (spinOpenAppResp.getContent() == null) {
            return;
        }
        // State 0 hides the entry with INVISIBLE so its layout space is kept; any other state
        // shows it.
        if (spinOpenAppResp.getContent().getState() != 0) {
            ivSpins.setVisibility(View.VISIBLE);
            viewSpin.setVisibility(View.VISIBLE);
        } else {
            ivSpins.setVisibility(View.INVISIBLE);
            viewSpin.setVisibility(View.INVISIBLE);
        }
        // Any earlier countdown is stopped first so only one chain updates tvSpinTime.
        if (spinRunnable != null) {
            spinHandler.removeCallbacks(spinRunnable);
        }
        // The countdown runs only in state 3 with remaining seconds above zero; otherwise the time
        // label is hidden.
        if (spinOpenAppResp.getContent().getRemainSecond() > 0 && spinOpenAppResp.getContent().getState() == 3) {
            tvSpinTime.setVisibility(View.VISIBLE);
            startRemainCountdown(spinOpenAppResp.getContent().getRemainSecond());
        } else {
            tvSpinTime.setVisibility(View.GONE);
        }
        // ty is the tip duration in seconds; at zero or below the image goes static at once and
        // the tips label is left as it is.
        int ty = spinOpenAppResp.getContent().getTipsSecond();
        if (ty <= 0) {
            showStaticSpinImage();
            return;
        }
        // With no tips text, or a state outside 1 to 3, the animation plays without a tip and
        // returns to the static image after ty seconds, for example ty = 5 gives 5000 ms.
        if (spinOpenAppResp.getContent().getTips() == null || (spinOpenAppResp.getContent().getState() != 1 && spinOpenAppResp.getContent().getState() != 2 && spinOpenAppResp.getContent().getState() != 3)) {
            tvSpinTips.setVisibility(View.GONE);
            FrescoProxy.autoPlayResource(ivSpins, R.drawable.ic_home_spin_anim);
            spinHandler.postDelayed(() -> showStaticSpinImage(), ty * 1000L);
            return;
        }
        String tips = spinOpenAppResp.getContent().getTips();
        FrescoProxy.autoPlayResource(ivSpins, R.drawable.ic_home_spin_anim);
        tvSpinTips.setText(tips);
        tvSpinTips.setVisibility(View.VISIBLE);
        // The tip and the animation are cleared together after ty * 1000 ms; this runnable is not
        // stored, so it still runs if newer spin data arrives first.
        spinHandler.postDelayed(() -> {
            tvSpinTips.setVisibility(View.GONE);
            showStaticSpinImage();
        }, ty * 1000L);
    }

    /**
     * The first tick runs at once, then every 60 seconds, subtracting 60 each time. With
     * remainSecond = 150 the label shows 150, 90 and 30 seconds worth of time; at the fourth tick
     * the value is -30, so the label is hidden and the static image returns.
     */
    private void startRemainCountdown(int remainSecond) {
        spinRunnable = new Runnable() {
            int remainingSeconds = remainSecond;

            @Override
            public void run() {
                if (remainingSeconds > 0) {
                    // The formatted time is forced to ASCII digits so the countdown does not
                    // switch to locale-specific digits.
                    String timeStr = Extensions.Companion.forceAsciiDigits(TimeUtil.formatSpinCountdownTime(remainingSeconds));
                    tvSpinTime.setText(timeStr);
                    remainingSeconds -= 60;
                    spinHandler.postDelayed(this, 60 * 1000);
                } else {
                    tvSpinTime.setVisibility(View.GONE);
                    showStaticSpinImage();
                }
            }
        };
        spinHandler.post(spinRunnable);
    }

    private void showStaticSpinImage() {
        FrescoProxy.displayImageRes(ivSpins, R.drawable.ic_home_spin);
    }

    @Override
    public void updateNotificationCount(int count) {
        showRedCount(count);
    }

    private void startNoticeActivity() {
        Intent intent = new Intent(getActivity(), NoticeListActivity.class);
        intent.putExtra("type", 2);
        // CLEAR_TOP with SINGLE_TOP reuses an existing notice screen at the top of the stack
        // instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(81)
                .putParam("user_id", Configs.GetUserId()));
    }

    /**
     * Zero or negative counts hide the badge; a positive count is shown in full, with no upper
     * cap.
     */
    private void showRedCount(int count) {
        if (count > 0) {
            tvNotificationCount.setVisibility(View.VISIBLE);
            tvNotificationCount.setText(String.valueOf(count));
        } else {
            tvNotificationCount.setVisibility(View.GONE);
        }
    }

    private void applyArabicSpinTipsBackground() {
        if (getContext() == null || tvSpinTips == null) {
            return;
        }
        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_home_spin_tips);
        if (drawable == null) {
            return;
        }
        // The drawable is mutated before wrapping so auto-mirroring and RTL direction affect only
        // this copy, not the state shared with other users of the resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        wrapped.setAutoMirrored(true);
        DrawableCompat.setLayoutDirection(wrapped, View.LAYOUT_DIRECTION_RTL);
        tvSpinTips.setBackground(wrapped);
    }

    private void resetSpinTipsAppearance() {
        if (tvSpinTips == null) {
            return;
        }
        // Only the text direction changes here; the tips background stays as the layout sets it.
        tvSpinTips.setTextDirection(View.TEXT_DIRECTION_LOCALE);
    }

}
