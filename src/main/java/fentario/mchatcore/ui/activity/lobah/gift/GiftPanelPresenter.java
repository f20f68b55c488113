/*
 * Runs the gift panel of a live room: it tracks the chosen gift, the quantity per receiver, the
 * receiver ids and a coin balance shown on screen, and passes results to the view. The view seeds
 * receivers through initGiftAbleUsers, while EventBus events set the chosen gift, replace the
 * balance and refresh the gift pages. onSendClick checks the network, the selection and the
 * balance, lowers the shown balance at once, then sends the request and handles coded server
 * errors. onCreate must run before any events are delivered and onDestroy unregisters, and every
 * network call is bound to the fragment's DESTROY event.
 */
package fentario.mchatcore.ui.activity.lobah.gift;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.EBGift;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.logic.network.NetworkStateManager;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.NewGiftList;
import fentario.mchatcore.net.retrofit.entities.SendGiftBean;
import fentario.mchatcore.net.retrofit.entities.lobah.GiftAbleUserResp;
import fentario.mchatcore.net.retrofit.entities.lobah.GiftObject;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;
import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo;
import fentario.mchatcore.net.websocket.event.CheckedBlockedEvent;
import fentario.mchatcore.net.websocket.event.ReceiveSessionOfflineMsg;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftPanelPresenter implements GiftPanelContract.Presenter {
    private Activity activity;
    private GiftObject choosenGift;
    private Observable<FragmentEvent> lifeCycle;
    /**
     * Balance shown in the panel; it starts at 0, is replaced by each CoinsUpdateEvent, drops when
     * a purchased gift is sent and is restored on error 1026. Until a coins event arrives,
     * enoughCoins refuses any gift that costs more than zero.
     */
    private int showingCoins;
    private LobahLiveBean liveBean;
    /**
     * The list is replaced as a whole by initGiftAbleUsers and updateSelectedIds rather than
     * edited, and its size multiplies every price shown or charged.
     */
    private List<Integer> receiverIds = new ArrayList<>();

    private GiftPanelContract.View mView;
    /**
     * the person who firstly choose
     */
    private SimpleUserInfo sendToWho;
    /**
     * Quantity sent to each receiver; it defaults to 1 and is changed through setSelectedCount.
     */
    private int sendGiftNum = 1;
    private UUID uuid;

    public GiftPanelPresenter(Activity activity, GiftPanelContract.View mView, LobahLiveBean liveBean, SimpleUserInfo sendToWho, Observable<FragmentEvent> event) {
        this.mView = mView;
        this.liveBean = liveBean;
        this.activity = activity;
        this.sendToWho = sendToWho;
        lifeCycle = event;
    }

    /**
     * Total cost is gift coins × quantity × receivers; for example 10 × 3 × 2 = 60, which passes
     * only if both the shown balance and the cached profile balance are at least 60. choosenGift
     * must be non-null.
     */
    private boolean enoughCoins() {
        return showingCoins - choosenGift.getCoins() * sendGiftNum * receiverIds.size() >= 0 && ProfileDataManager.getInstance().getCachedOwnerProfile().getCoins() >= choosenGift.getCoins() * sendGiftNum * receiverIds.size();
    }

    /**
     * Shows the server's message for 3000 ms, asks for the gift list to be fetched again, closes
     * the panel and clears the selection so a sold-out gift cannot be sent again.
     */
    private void handleGiftSoldOutError(ErrorBean errorBean) {
        CoreApp.showNote(errorBean.getMsg(), 3000);
        EventBus.getDefault().post(new EBGift.SubscribeFetchGifts());
        mView.dismiss();
        resetChooseGift();
    }

    private void resetChooseGift() {
        choosenGift = null;
    }

    private void sendGiftRequest(final GiftObject gift) {
        // Checked here rather than in onSendClick. With an empty list the cost is 0, so the shown
        // balance was left unchanged before this return.
        if (receiverIds == null || receiverIds.isEmpty()) {
            CoreApp.showNote("At least choose one person");
            return;
        }

    // The client's current time goes with the gift, host, session, room, quantity and receivers.
    // Binding to DESTROY drops the response once the fragment is destroyed.
    LobahApiManager.getInstance().sendGiftMessage(gift.getId(), liveBean.getHostId(), liveBean.getSessionId(), liveBean.getRoomId(), System.currentTimeMillis(),
        sendGiftNum, receiverIds)
                .compose(RxLifecycle.bindUntilEvent(lifeCycle, FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<SendGiftBean>() {
                    @Override
                    public boolean onBadRequest(ErrorBean error) {
                        if (error != null) {
                            // Logs each failure with its error code before it is handled.
                            StatisticsFactory.getLoginStatIns().addLogObject(new LogObject(14178).putParam("reason", error.getCode()));
                            if (error.getCode() == 1021) {
                                CoreApp.showNote(Util.getText(R.string.you_are_blocked));
                                EventBus.getDefault().post(new CheckedBlockedEvent());
                                return true;
                            } else if (error.getCode() == 1022) {
                                CoreApp.showNote(activity.getString(R.string.not_enough_coins_str));
                                return true;
                            } else if (error.getCode() == 1023) {
                                handleGiftSoldOutError(error);
                                return true;
                            } else if(error.getCode() == 1026){
                                CoreApp.showNote(error.getMsg());
                                int giftCount = sendGiftNum;
                                showingCoins += gift.getCoins() * giftCount * receiverIds.size();
                                mView.showCoins(showingCoins);
                                return true;
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onNext(@NonNull SendGiftBean bean) {

                    }
                });
    }

    /**
     * update coins locally to make it fast.
     */
    private void showBalanceCoins() {
        // Bag gifts are not charged from the coin balance, so the shown value stays as it is.
        if (choosenGift.isBagGift()) {
            return;
        }

        showingCoins -= choosenGift.getCoins() * sendGiftNum * receiverIds.size();
        mView.showCoins(showingCoins);
    }

    @Override
    public void onCreate() {
        // Registering here makes the @Subscribe methods below live; events posted before onCreate
        // are not received.
        uuid = UUID.randomUUID();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedGiftUpdate(final EBGift.GiftUpdate giftUpdate) {
        // Refreshes only while the activity is running and the view is still attached.
        if (activity != null && !activity.isFinishing() && mView != null && mView.isAttached()) {
            mView.bindViewPagerData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedGiftUpdate(final EBGift.OnGiftsUpdate giftUpdate) {
        mView.bindViewPagerData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCoinsUpdateEvent(EBUser.CoinsUpdateEvent event) {
        // The incoming value overwrites any locally adjusted balance.
        showingCoins = event.coins;
        mView.showCoins(showingCoins);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChooseGift(EBGift.GiftSelectedEvent event) {
        // A null gift disables sending and clears the price.
        choosenGift = event.giftObject;

        mView.enableSendButton(choosenGift != null);

        if (choosenGift != null) {
            // Price is quantity × gift coins × receivers, e.g. 2 × 50 × 1 = 100.
            mView.updatePrice(true,sendGiftNum * choosenGift.getCoins() * receiverIds.size());
        } else {
            mView.updatePrice(false, 0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSessionOfflineMsg(ReceiveSessionOfflineMsg receiveSessionOfflineMsg){
        // An offline-session message closes the panel.
        mView.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGiftSvipHint(EBGift.NormalUserClickSvipGiftEvent normalUserClickSvipGiftEvent){
        CoreApp.showNote(Util.getText(R.string.non_svip_toast));
    }

    @Override
    public ArrayList<GiftObject> getCachedGifts() {
        return GiftManager.getIns().getCachedGifts();
    }

    @Override
    public List<NewGiftList.GiftCategoriesBean> getGiftCategory() {
        // Returns null when no gift list has been loaded yet.
        NewGiftList sBean = GiftManager.getIns().getAllGiftsBean();
        if (sBean != null) {
            return sBean.getGiftCategory();
        }
        return null;
    }

    @Override
    public void updateCoins() {
        // The result is not read here, because the observer does not override onNext.
        ProfileDataManager.getInstance().getBalanceFromServer()
                .compose(RxLifecycle.bindUntilEvent(lifeCycle, FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver());
    }


    @Override
    public void onSendClick() {
        // Order matters: the network is checked first, then the selection, then the coins. The
        // balance is lowered before the request so the panel updates without waiting for the
        // server.
        if (!NetworkStateManager.isConnected()) {
            CoreApp.showShortNote(Util.getText(R.string.network_unavailable));
            return;
        }
        if (choosenGift == null) return;

        if (!enoughCoins()) {
            CoreApp.showNote(CoreApp.getInst().getString(R.string.not_enough_coins_str));
        } else {
            /** quick update coins locally */
            showBalanceCoins();
            sendGiftRequest(choosenGift);

        }
    }

    @Override
    public List<Integer> getReceiverIds() {
        return receiverIds;
    }


    @Override
    public void initGiftAbleUsers() {
        // A user chosen before the panel opened becomes the only receiver and the server lookup is
        // skipped.
        if (sendToWho != null) {
            sendToWho.setSelected(true);
            List<SimpleUserInfo> simpleUserInfos = new ArrayList<>();
            simpleUserInfos.add(sendToWho);
            mView.onGetGiftAbleUsers(simpleUserInfos);
            receiverIds = new ArrayList<>();
            receiverIds.add(sendToWho.getUserId());
            mView.updatePersonCount(receiverIds.size());
            return;
        }
    LobahApiManager.getInstance().getGiftAbleUsers(liveBean.getSessionId(), liveBean.getHostId())
                .compose(RxLifecycle.bindUntilEvent(lifeCycle, FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<GiftAbleUserResp>() {
            @Override
            public void onFailure(int reason) {
                super.onFailure(reason);
            }

                    @Override
                    public void onNext(@NonNull GiftAbleUserResp gir) {
                        super.onNext(gir);
                        if (gir != null) {
                            // The first user in the server list is selected and becomes the only
                            // receiver. An empty or null list leaves receiverIds as it was.
                            if (gir.getSimpleUserInfos() != null && !gir.getSimpleUserInfos().isEmpty()) {
                                gir.getSimpleUserInfos().get(0).setSelected(true);
                                mView.onGetGiftAbleUsers(gir.getSimpleUserInfos());
                                receiverIds = new ArrayList<>();
                                receiverIds.add(gir.getSimpleUserInfos().get(0).getUserId());
                                mView.updatePersonCount(receiverIds.size());
                            }
                        }
                    }
                });

    }

    @Override
    public void fetchGifts() {
        GiftManager.getIns().fetchGifts()
                .compose(RxLifecycle.bindUntilEvent(lifeCycle, FragmentEvent.DESTROY))
                .subscribe(new BaseHttpObserver<NewGiftList>() {
                    @Override
                    public void onNext(NewGiftList giftList) {
                        // Rebinds the pages only if the activity and the view are still usable
                        // when the list arrives.
                        if (activity != null && !activity.isFinishing() && mView.isAttached()) {
                            mView.bindViewPagerData();
                        }
                    }

                    @Override
                    public void onFailure(int reason) {
                        if (activity != null && !activity.isFinishing()) {
                            mView.isAttached();
                        }
                    }
                });
    }

    @Override
    public void setSelectedCount(int count) {
        // Shows the new quantity and recomputes the price for the current gift and receivers, or
        // clears the price if no gift is chosen.
        sendGiftNum = count;
        mView.updateGiftCount(true, sendGiftNum);
        if (choosenGift != null) {
            mView.updatePrice(true, sendGiftNum * choosenGift.getCoins() * receiverIds.size());
        } else {
            mView.updatePrice(false, 0);
        }
    }

    @Override
    public void updateSelectedIds(List<Integer> memberIds) {
        // Keeps the caller's list object itself, so changes the caller makes later also change the
        // receivers and the price.
        receiverIds = memberIds;
        mView.updatePersonCount(receiverIds.size());
    }
}
