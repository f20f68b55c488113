/*
 * Shows the signed-in user's own profile page: name, ID, avatar, gender icon, coins, diamonds,
 * energy with a refill countdown, spins, counts of games, likes, favorites and friends, and
 * entries to settings screens. Data comes in two ways: network requests started from onResume and
 * whenever the fragment is unhidden, and EventBus events for profile, coin and diamond updates,
 * subscribed between onCreateView and onDestroyView. Energy runs in a cycle: energyGetTime fetches
 * energy and seconds left, startEnergyCountdown ticks once a second, and when it finishes
 * energyRefreshRunnable is posted to fetch again. Guests see a login panel instead of the
 * scrolling content.
 */
package fentario.mchatcore.ui.activity.lobah.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.FragmentEvent;

import java.util.Locale;

import fentario.mchatcore.Configs;
import fentario.mchatcore.event.EBBadgeCount;
import fentario.mchatcore.event.EBBottomStatus;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen;
import fentario.mchatcore.net.retrofit.entities.lobah.EnergyTimeResponse;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendCountRes;
import fentario.mchatcore.net.retrofit.entities.lobah.MyGameCountRes;
import fentario.mchatcore.ui.BaseFragment;
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes;
import fentario.mchatcore.ui.activity.lobah.setting.BlockUsersActivity;
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity;
import fentario.mchatcore.ui.activity.lobah.setting.EditProfileActivity;
import fentario.mchatcore.ui.activity.lobah.setting.FriendListActivity;
import fentario.mchatcore.ui.activity.lobah.setting.GameDetailActivity;
import fentario.mchatcore.ui.activity.lobah.setting.LanguageSettingActivity;
import fentario.mchatcore.ui.activity.lobah.setting.MyGamesActivity;
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.NewToast;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment2 extends BaseFragment {


    private View rootView;
    private SimpleDraweeView imgAvatar;
    private TextView tvName;
    private TextView tvId;
    private TextView tvCoins;
    private TextView tvDiamondCount;
    private TextView tvEnergy;
    private TextView tvSpins;
    private TextView tvGameCount;
    private TextView tvFriendCount;
    private TextView tvUserLikeCount;
    private TextView tvUserFavoriteCount;
    private View viewEdit;
    private View viewBuyCoins;
    private View viewBuyEnergy;
    private View layoutMyGame;
    private View layoutFriend;
    private View layoutMyLike;
    private View layoutMyFavorite;
    private View layoutMyDiamond;
    private View imgMale;
    private ConstraintLayout conNotLogin;
    private Button btLogin;
    private ScrollView scrollLayout;
    private AppCompatTextView meBadge;
    private boolean isSpinRequesting = true;
    private View imgFemale;
    private ConstraintLayout conEnergy;
    private LinearLayout llCountdown;
    private TextView tvCountdownM;
    private TextView tvCountdownS;
    /**
     * At most one timer is live at a time, because startEnergyCountdown cancels and clears the old
     * one before creating a new one.
     */
    private CountDownTimer energyTimer;
    private ImageView ivEnergy;
    /**
     * Bound to the main looper, so the delayed energy refresh runs on the UI thread and may touch
     * views.
     */
    private final Handler energyHandler = new Handler(Looper.getMainLooper());
    /**
     * A single kept instance, so removeCallbacks can cancel exactly the refresh that onFinish
     * posted.
     */
    private final Runnable energyRefreshRunnable = this::energyGetTime;

    // fetch current energy and the time left until it refills
    private void energyGetTime() {
        // Bound to the DESTROY event, so no callback arrives after the fragment is destroyed; each
        // callback also returns early once the fragment is detached or has no view.
        LobahApiManager.getInstance().energyGetTime()
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<EnergyTimeResponse>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        if (!isAdded() || getView() == null) {
                            return;
                        }
                        // The no-network toast is shown even when the fragment is hidden, because
                        // it comes before the isHidden check.
                        if (getActivity() != null) {
                            NewToast.showToast(getActivity(), getActivity().getString(R.string.tips_no_net), null, Toast.LENGTH_LONG);
                        }

                        if (isHidden()){
                            return;
                        }
                        // On failure the countdown is stopped and hidden, so no time left over
                        // from an earlier response stays on screen.
                        stopEnergyCountdown();
                        if (llCountdown != null) {
                            llCountdown.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(@NonNull EnergyTimeResponse energyTimeResponse) {
                        super.onNext(energyTimeResponse);
                        if (!isAdded() || getView() == null) {
                            return;
                        }
                        // While hidden the response is dropped; onHiddenChanged fetches again when
                        // the page is shown.
                        if (isHidden()){
                            return;
                        }
                        // Any exception thrown while reading the response or updating views is
                        // caught and ignored, so views keep whatever was set before the throw.
                        try{
                        // Only the icon depends on the energy value: above zero shows the filled
                        // icon, zero or below shows the empty one, and the number is written
                        // either way.
                        if (energyTimeResponse.getContent().getPureEnergy() > 0) {
                            if (ivEnergy != null) {
                                ivEnergy.setImageResource(R.drawable.me_energy_icon);
                            }
                            tvEnergy.setText(String.valueOf(energyTimeResponse.getContent().getPureEnergy()));
                        } else {
                            if (ivEnergy != null) {
                                ivEnergy.setImageResource(R.drawable.me_not_energy_icon);
                            }
                            tvEnergy.setText(String.valueOf(energyTimeResponse.getContent().getPureEnergy()));
                        }
                        long countdownSeconds = energyTimeResponse.getContent().getCountdownSeconds();
                        // A positive value starts a fresh countdown that replaces any running one.
                        // Zero or less means there is nothing to wait for, so the row is hidden.
                        if (countdownSeconds > 0) {
                            if (llCountdown != null) {
                                llCountdown.setVisibility(View.VISIBLE);
                            }
                            startEnergyCountdown(countdownSeconds);
                        } else {
                            stopEnergyCountdown();
                            if (llCountdown != null) {
                                llCountdown.setVisibility(View.GONE);
                            }
                        }
                        }catch (Exception e){

                        }

                    }
                });
    }

    /**
     * Needs rootView to be inflated already, which is why onViewCreated calls it. It looks up
     * every view field used later and attaches the click handlers; the settings and diamond
     * entries open URLs from HtmlUrlRes through UrlActionHandler.
     */
    private void init() {
        // setting entry
        rootView.findViewById(R.id.layout_setting).setOnClickListener(view -> {
            UrlActionHandler urlActionHandler = new UrlActionHandler(getActivity());
            urlActionHandler.handlerUrl(HtmlUrlRes.geSettingsUrl());
        });
        // language entry
        rootView.findViewById(R.id.layout_language).setOnClickListener(view -> {
            LanguageSettingActivity.startLangActivity(getActivity());
        });
        // block list
        rootView.findViewById(R.id.layout_blocked_users).setOnClickListener(view -> {
            BlockUsersActivity.startBlockUsersActivity(getActivity());
        });

        scrollLayout = (ScrollView) rootView.findViewById(R.id.scroll_layout);
        meBadge = rootView.findViewById(R.id.me_badge);

        imgAvatar = rootView.findViewById(R.id.img_profile);
        tvName = rootView.findViewById(R.id.tv_name);
        tvId = rootView.findViewById(R.id.tv_nick_name);
        tvCoins = rootView.findViewById(R.id.tv_coins);
        tvEnergy = rootView.findViewById(R.id.tv_energy);
        tvSpins = rootView.findViewById(R.id.tv_spins);
        tvGameCount = rootView.findViewById(R.id.tv_game_count);
        tvFriendCount = rootView.findViewById(R.id.tv_friend_count);
        tvUserFavoriteCount = rootView.findViewById(R.id.tv_favorites_count);
        tvUserLikeCount = rootView.findViewById(R.id.tv_likes_count);
        tvDiamondCount = rootView.findViewById(R.id.tv_diamonds);

        viewEdit = rootView.findViewById(R.id.tv_view_profile);
        viewBuyCoins = rootView.findViewById(R.id.tv_buy_coins);
        viewBuyEnergy = rootView.findViewById(R.id.tv_buy_energy);

        layoutMyGame = rootView.findViewById(R.id.layout_my_game);
        layoutFriend = rootView.findViewById(R.id.layout_my_friend);
        layoutMyLike = rootView.findViewById(R.id.layout_my_likes);
        layoutMyFavorite = rootView.findViewById(R.id.layout_my_favorites);
        layoutMyDiamond = rootView.findViewById(R.id.layout_my_diamond);
        imgMale = rootView.findViewById(R.id.img_male);
        imgFemale = rootView.findViewById(R.id.img_female);
        conEnergy = (ConstraintLayout) rootView.findViewById(R.id.con_energy);
        llCountdown = (LinearLayout) rootView.findViewById(R.id.ll_countdown);
        tvCountdownM = (TextView) rootView.findViewById(R.id.countdown_m);
        tvCountdownS = (TextView) rootView.findViewById(R.id.countdown_s);
        ivEnergy = (ImageView) rootView.findViewById(R.id.img_energy);
        // The countdown row stays hidden until an energy response reports a positive number of
        // seconds.
        if (llCountdown != null) {
            llCountdown.setVisibility(View.GONE);
        }
        conNotLogin = (ConstraintLayout) rootView.findViewById(R.id.layout_not_login);
        btLogin = rootView.findViewById(R.id.bt_not_login);

        // language toggles
        TextView tvLangEn = rootView.findViewById(R.id.tv_lang_en);
        TextView tvLangAr = rootView.findViewById(R.id.tv_lang_ar);

        // The toggle for the language already in use is disabled: in Arabic only English is
        // clickable, otherwise only Arabic is.
        tvLangEn.setEnabled(LanguageManager.isArabicLanguage());
        tvLangAr.setEnabled(!LanguageManager.isArabicLanguage());

        tvLangEn.setOnClickListener(v -> {
            LanguageManager.switchLanguage(getContext(), "en");
        });

        tvLangAr.setOnClickListener(v -> {
            LanguageManager.switchLanguage(getContext(), "ar");
        });

        btLogin.setOnClickListener(v -> Navigator.openLoginPage(getActivity(), 3));

        imgAvatar.setOnClickListener(v -> EditProfileActivity.startEditProfileActivity(getActivity()));
        viewEdit.setOnClickListener(v -> {
            EditProfileActivity.startEditProfileActivity(getActivity());
            // Event 28 is logged with the user ID only from this edit entry; the avatar opens the
            // same screen without logging.
            StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(28).putParam("user_id", Configs.GetUserId()));
        });
        viewBuyCoins.setOnClickListener(v -> CoinsActivity.startCoinsActivity(getActivity(), 3));
        // Buy energy opens the same coins screen, with the same argument, as buy coins.
        viewBuyEnergy.setOnClickListener(v -> CoinsActivity.startCoinsActivity(getActivity(), 3));
        rootView.findViewById(R.id.tv_buy_spins).setOnClickListener(v -> {
        });
        layoutMyDiamond.setOnClickListener(v -> {
            UrlActionHandler urlActionHandler = new UrlActionHandler(getActivity());
            urlActionHandler.handlerUrl(HtmlUrlRes.getDiamondUrl());
        });
        layoutMyGame.setOnClickListener(v -> MyGamesActivity.startMyGamesActivity(getContext(), 2));
        layoutMyFavorite.setOnClickListener(v -> GameDetailActivity.startGameDetailActivity(getContext(), 4));
        layoutMyLike.setOnClickListener(v -> GameDetailActivity.startGameDetailActivity(getContext(), 5));
        layoutFriend.setOnClickListener(v -> {
            FriendListActivity.startFriendListActivity(getActivity(), 0, "");
        });
    }

    /**
     * Reads the cached owner profile and calls its getters directly, so the cache must already
     * hold a profile with a user. Gender 1 shows the male icon, 2 shows the female icon, and any
     * other value hides both.
     */
    private void initData() {
        OwnerProfileBeen userInfo = ProfileDataManager.getInstance().getCachedOwnerProfile();
        tvName.setText(userInfo.getUser().getName());
        tvId.setText("ID:" + userInfo.getUser().getId());
        FrescoProxy.displayImage(imgAvatar, userInfo.getAvatar());
        int gender = userInfo.getUser().getGender();
        imgMale.setVisibility(gender == 1 ? View.VISIBLE : View.GONE);
        imgFemale.setVisibility(gender == 2 ? View.VISIBLE : View.GONE);
    }

    private void isShowLoginPage() {
        // The guest flag decides which of the two panels is visible; each branch shows one panel
        // and hides the other.
        if (Configs.getGuest()) {
            scrollLayout.setVisibility(View.GONE);
            conNotLogin.setVisibility(View.VISIBLE);
        } else {
            scrollLayout.setVisibility(View.VISIBLE);
            conNotLogin.setVisibility(View.GONE);
        }
    }


    /**
     * No argument bundle is set; everything shown comes from the singletons and server calls.
     */
    public static MeFragment2 newInstance() {
        MeFragment2 instance = new MeFragment2();
        return instance;
    }

    private void requests() {
        ProfileDataManager.getInstance().requestOwnerProfile();
        // The balance call is subscribed with a default observer, so nothing here reads its
        // result; the coin and diamond text changes only through the EventBus handlers further
        // down.
        ProfileDataManager.getInstance()
                .getBalanceFromServer()
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<>());

        //get friend number
        LobahApiManager.getInstance().getFriendCount(Configs.GetUserId())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<FriendCountRes>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                    }

                    @Override
                    public void onNext(@NonNull FriendCountRes friendCountRes) {
                        super.onNext(friendCountRes);
                        // The count is turned into a string by concatenation; a null response
                        // leaves the old text.
                        if (friendCountRes != null) {
                            tvFriendCount.setText("" + friendCountRes.getCount());
                        }
                    }
                });

        // A single response fills three counters: games played, likes and favorites.
        LobahApiManager.getInstance().getGameCount()
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<MyGameCountRes>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                    }

                    @Override
                    public void onNext(@NonNull MyGameCountRes gameRes) {
                        super.onNext(gameRes);
                        if (gameRes != null) {
                            tvGameCount.setText("" + gameRes.getPlayedCount());
                            tvUserLikeCount.setText("" + gameRes.getUserLikeCount());
                            tvUserFavoriteCount.setText("" + gameRes.getUserFavoriteCount());
                        }
                    }
                });
    }

    private void startEnergyCountdown(long countdownSeconds) {
        // Stopping first keeps repeated energy responses from stacking timers that would write to
        // the same views.
        stopEnergyCountdown();
        // If any countdown view is missing, no timer starts, and so no automatic refresh is posted
        // either.
        if (llCountdown == null || tvCountdownM == null || tvCountdownS == null) {
            return;
        }
        llCountdown.setVisibility(View.VISIBLE);
        // Converts seconds to milliseconds and ticks once a second; for 125 seconds the timer runs
        // 125000 ms.
        energyTimer = new CountDownTimer(countdownSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time is cut down to whole seconds and split into minutes and seconds:
                // 125000 ms gives 125 s, shown as 02:05, and 59999 ms gives 59 s, shown as 00:59.
                int totalSeconds = (int) (millisUntilFinished / 1000);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                tvCountdownM.setText(String.format(Locale.getDefault(), "%02d", minutes));
                tvCountdownS.setText(String.format(Locale.getDefault(), "%02d", seconds));
            }

            @Override
            public void onFinish() {
                // When the wait is over, energy is fetched again one second later. If the server
                // still reports seconds left, a new countdown starts, so the loop goes on until
                // the server reports zero.
                energyHandler.postDelayed(energyRefreshRunnable, 1_000L);
            }
        };
        energyTimer.start();
    }

    private void stopEnergyCountdown() {
        // Clearing the field after cancel lets later calls see that no timer is running.
        if (energyTimer != null) {
            energyTimer.cancel();
            energyTimer = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so a recreated view
        // registers again only after the old one has been removed.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.frag_owner_profile, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the inflated rootView is in place before views are looked up.
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes, cancels the timer and removes any pending refresh, so nothing writes to
        // this view once it is destroyed.
        EventBus.getDefault().unregister(this);
        stopEnergyCountdown();
        energyHandler.removeCallbacks(energyRefreshRunnable);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment reloads the same data as onResume and posts an event asking for the
        // bottom status to be shown; spins are not refreshed on this path.
        if (!hidden) {
            requests();
            energyGetTime();
            isShowLoginPage();
            EventBus.getDefault().post(new EBBottomStatus.ShowBottomStatus());
        } else {
            // While hidden, the countdown and pending refresh are cancelled; energy is fetched
            // again the next time the page is shown.
            stopEnergyCountdown();
            energyHandler.removeCallbacks(energyRefreshRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guest or member panel is chosen before requests start; on resume the requests run
        // even for guests.
        isShowLoginPage();
        energyGetTime();
        requests();
        // The spin count from SpinManager is followed by the literal word "spins", which is not
        // taken from string resources.
        tvSpins.setText(SpinManager.INSTANCE.getSpinData().getSpin() + " " + "spins");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFriendAddCountEvent(EBBadgeCount.FriendAddCount event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOwerProfileUpdateEvent(EBUser.OwerProfileUpdateEvent event) {
        // A profile update event rebinds the name, ID, avatar and gender icons from the cache.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCoinsUpdateEvent(EBUser.CoinsUpdateEvent event) {
        // The coin total comes from the event and is formatted by Util.getHighNumberFormat; this
        // handler is the only place the coin text is set.
        tvCoins.setText(Util.getHighNumberFormat(event.coins));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDiamondpdateEvent(EBUser.DiamondUpdateEvent event) {
        // Diamonds are set in the same way as coins, and only from this event.
        tvDiamondCount.setText(Util.getHighNumberFormat(event.diamonds));
    }

}
