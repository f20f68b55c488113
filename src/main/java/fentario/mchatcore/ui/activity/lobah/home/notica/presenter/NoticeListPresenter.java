package fentario.mchatcore.ui.activity.lobah.home.notica.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import fentario.mchatcore.Configs;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.lobah.NotificationItem;
import fentario.mchatcore.net.retrofit.entities.lobah.NotificationListResp;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.util.Navigator;

import okhttp3.ResponseBody;

/**
 * Loads the friend-request (type 1) and other (type 2) notice pages and carries out the actions
 * of their buttons through LobahApiManager.
 */
public class NoticeListPresenter {
    private final Activity mActivity;
    private final NoticeContract.INoticeView mView;
    private final LifecycleProvider<ActivityEvent> mLifecycle;

    public NoticeListPresenter(Activity activity, NoticeContract.INoticeView view, LifecycleProvider<ActivityEvent> lifecycle) {
        mActivity = activity;
        mView = view;
        mLifecycle = lifecycle;
    }

    private <T> Observable<T> bind(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread()).compose(mLifecycle.bindUntilEvent(ActivityEvent.DESTROY));
    }

    public void loadNoticeFriendList(int page) {
        bind(LobahApiManager.getInstance().getFriendNoticeList(page)).subscribe(new NoticePageObserver(page));
    }

    public void loadNoticeOtherList(int page) {
        bind(LobahApiManager.getInstance().getOtherNoticeList(page)).subscribe(new NoticePageObserver(page));
    }

    public void clearRedCount(int type) {
        bind(LobahApiManager.getInstance().clearRedCount(type)).subscribe(new BaseHttpObserver<ResponseBody>());
    }

    /**
     * VIEW opens the notice's link and CHAT the private chat with its sender; any other action is
     * sent to the server, after which the row is removed (DISMISS, IGNORE) or shows its new state.
     */
    public void clickNotice(String actionType, int noticeId, String noticeType, int position, int senderId, String jumpUrl) {
        if ("VIEW".equals(actionType)) {
            openUrl(jumpUrl);
            return;
        }
        if ("CHAT".equals(actionType)) {
            RouteUtils.routeToConversationActivity(mActivity, Conversation.ConversationType.PRIVATE, "" + senderId);
            return;
        }
        if ("ACCEPT".equals(actionType)) {
            bind(LobahApiManager.getInstance().requestOrRejectFriend(senderId, 1)).subscribe(new BaseHttpObserver<ResponseBody>());
        }
        bind(LobahApiManager.getInstance().updatePositionNotice(actionType, noticeId)).subscribe(new BaseHttpObserver<NotificationItem>() {
            @Override
            public void onNext(@NonNull NotificationItem item) {
                super.onNext(item);
                if ("DISMISS".equals(actionType) || "IGNORE".equals(actionType)) {
                    mView.removeItem(position);
                } else {
                    mView.updateItemState(position, item);
                    openUrl(jumpUrl);
                }
            }
        });
    }

    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            new UrlActionHandler(mActivity).handlerUrl(url);
        }
    }

    /**
     * Logs once per screen whether notifications are on (1) or off (2).
     */
    public void reportNotification(int status, boolean reported) {
        if (reported) {
            return;
        }
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(82)
                .putParam("user_id", Configs.GetUserId()).putParam("status", status).putParam("type", 3));
        mView.reportNoticeSuccess();
    }

    /**
     * Opens the system settings page of the app, where notifications can be switched on.
     */
    public void skipSettingPage() {
        Navigator.openSetting(mActivity);
    }

    private class NoticePageObserver extends BaseHttpObserver<NotificationListResp> {
        private final int mPage;

        NoticePageObserver(int page) {
            mPage = page;
        }

        @Override
        public void onNext(@NonNull NotificationListResp resp) {
            super.onNext(resp);
            mView.updateFriendList(mPage, resp.getNotifications());
            mView.finishRefresh();
        }

        @Override
        public void onFailure(int code) {
            super.onFailure(code);
            if (mPage == 1) {
                mView.updateFriendList(mPage, null);
            }
            mView.finishRefresh();
        }
    }
}
