/*
 * Defines classes posted around the home screen: tab switching and refresh, scrolling, banners,
 * user guide control, unread counts and badge popups. Most hold constructor arguments in public
 * fields, and many are empty markers that mean something only by type. Two classes go beyond plain
 * storage: TabRefreshed's constructor also passes its tab type to MoLog.s, and NewMessageCount
 * overrides toString.
 */
package fentario.mchatcore.event;

import java.util.List;

import fentario.mchatcore.firebase.database.entity.LiveTabBean;
import fentario.mchatcore.net.retrofit.entities.BannerBean;
import fentario.mchatcore.util.MoLog;

public class EBHome {

    public static class LoginSuccessEvent {
    }

    public static class UpdateSpins {
    }

    public static class GetMyGameRedDotEvent{
        public boolean showMyGame;
        public boolean showRedDot;
        /**
         * The two flags are independent; the constructor does not tie showRedDot to showMyGame.
         */
        public GetMyGameRedDotEvent(boolean showMyGame,boolean showRedDot) {
            this.showMyGame = showMyGame;
            this.showRedDot = showRedDot;
        }
    }

    public static class HomeBottomTabSelectEvent {
    }


    public static class ShowFilterBubbleRequest {
    }


    /**
     * Notify other components whether user guide is showing
     */
    public static class HostUserGuideShowEvent {
        public boolean isShowing;

        public HostUserGuideShowEvent(boolean isShowing) {
            this.isShowing = isShowing;
        }
    }


    /**
     * Pause user guide temporarily
     */
    public static class StopUserGuideEvent {
    }

    /**
     * Restart user guide when suitable to show again
     * */
    public static class RestartUserGuideEvent {
    }


    public static class OnSelectPreferenceModifiedEvent {
    }

    public static class OnSelectPreferenceClickEvent {
    }


    // if there is any personal notification
    public static class NotificationHasPersonal {
        public boolean hasPersonal;

        public NotificationHasPersonal(boolean hasPersonal) {
            this.hasPersonal = hasPersonal;
        }
    }

    // if there is some new request
    public static class NewRequestNum {
        public int unreadCount;

        public NewRequestNum(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }

    //notify other component of the page scroll offset
    public static class OnPageScroll {
        /**
         * Stored as received, with no clamping to any range.
         */
        public float positionOffset;

        public OnPageScroll(float positionOffset) {
            this.positionOffset = positionOffset;
        }
    }

    //notify other component  large banner changed
    public static class LargeBannerChanged {
        /**
         * Holds the banner object by reference; a null banner is accepted.
         */
        public BannerBean largeBannerInfo;

        public LargeBannerChanged(BannerBean largeBannerInfo) {
            this.largeBannerInfo = largeBannerInfo;
        }
    }

    //notify other component if there is new message
    public static class NewMessageCount {
        public boolean showRedDot;
        public int notifCount;
        public int msgCount;

        /**
         * The red-dot flag is passed separately from the two counts, so counts above zero can
         * arrive with showRedDot false; nothing here derives one from the other.
         */
        public NewMessageCount(boolean showRedDot, int notifCount, int msgCount) {
            this.showRedDot = showRedDot;
            this.notifCount = notifCount;
            this.msgCount = msgCount;
        }

        /**
         * Joins the three fields for logging: (true, 3, 5) gives showRedDot=true notifCount=3
         * msgCount=5.
         */
        @Override
        public String toString() {
            return "showRedDot=" + showRedDot + " notifCount=" + notifCount + " msgCount=" + msgCount;
        }
    }

    public static class OnRequestResult {
    }

    public static class BadgePopupDialogDismiss {
        /**
         * Identifies the closed popup by an int id; no range is checked.
         */
        public int popupId;

        public BadgePopupDialogDismiss(int popupId) {
            this.popupId = popupId;
        }
    }

    public static class HomeListScrollEvent {
        /**
         * The type number is stored unchecked; its meaning rests on the code that builds and reads
         * it.
         */
        public int type;

        public HomeListScrollEvent(int type) {
            this.type = type;
        }
    }

    public static class ShowManualRefreshButton {
        public ShowManualRefreshButton() {
        }
    }

    public static class UpcomingScrollToTop {
    }

    public static class LiveListScrollToTop {
    }

    public static class TabManuallyRefresh {
    }

    public static class TabRefreshed {
        public int tabType;

        /**
         * Every construction calls MoLog.s, so building this object for tab type 2 passes "Tab is
         * refreshed to 2" even if the object is not used afterwards.
         */
        public TabRefreshed(int tabType) {
            this.tabType = tabType;
            MoLog.s("Tab is refreshed to " + tabType);
        }
    }

    public static class FilterLiveType {
        public int liveType;

        public FilterLiveType(int liveType) {
            this.liveType = liveType;
        }
    }

    public static class Refresh {
    }

    public static class RefreshCurrentTab {
        public LiveTabBean tabBean;

        public RefreshCurrentTab(LiveTabBean liveTabBean) {
            this.tabBean = liveTabBean;
        }
    }

    public static class LadiesDeeplinkUpdateGenderSuccessEvent {
    }

    public static class RefreshLadiesTabEvent {
    }

    public static class SwitchToCustomTab {

        public int type;

        public SwitchToCustomTab(int type) {
            this.type = type;
        }

    }

    public static class SwitchToTrendingTab {

    }

    public static class SwitchToDefaultTab {
        public boolean isnotHot;

        public SwitchToDefaultTab(boolean isnotHot) {
            this.isnotHot = isnotHot;
        }
    }

    public static class OnLocationPermissionRequestResult {
    }

    public static class SwitchToNearByTab {
    }

    public static class VoucherClaimeddEvent {
    }

    public static class BannerChanged {
        public List<BannerBean> bannerList;

        /**
         * Keeps the caller's list, not a copy, so later changes to that list show through this
         * field.
         */
        public BannerChanged(List<BannerBean> bannerList){
            this.bannerList = bannerList;
        }
    }
}
