/*
 * Names each supported function together with the string that identifies it; for example,
 * EGetToken stands for "getToken". parseValue turns a name string into its constant, and getValue
 * turns a constant back into its string. Names must match exactly, and anything unmatched becomes
 * EFunctionUnknown.
 */
package fentario.mchatcore.ui.webview;

public enum TJavaScriptFunction {
    EOnPageReady("onPageReady"),
    EOnTokenExpired("onTokenExpired"),
    ESetWebviewOrientation("setWebviewOrientation"),
    EShowShortTip("showShortTip"),
    ECopyText("copyText"),
    EShowAlertDialog("showAlertDialog"),
    EGetToken("getToken"),
    EGetSimCardInfo("getSimCardInfo"),
    ECheckNetworkConnected("checkNetworkConnected"),
    ECheckAppIsInstalled("checkAppIsInstalled"),
    EOpenAppStore("openAppStore"),
    EOpenApp("openApp"),
    ESpinCount("spinChanged"),
    EOpenSystemBrowser("openSystemBrowser"),
    EInviteNewUser("inviteNewUser"),
    EPlayGames("playGames"),
    ESendGift("sendGift"),
    EAddFriend("addFriends"),
    ELogin("login"),
    EOpenAppPage("openAppPage"),
    EShareTextBySms("shareTextBySms"),
    EShareTextByWhatsApp("shareTextByWhatsApp"),
    EShareTextBySystem("shareTextBySystem"),
    EShareToSNS("shareToSNS"),
    EOpenPublicBroadcast("openPublicBroadcast"),
    EGoLive("goLive"),
    EUrl("openLink"),
    EApiCall("apiCall"),
    EOpenLiveBroadcast("openLiveBroadcast"),
    EOpenReplay("openReplay"),
    EOpenReplayList("openReplayList"),
    EOpenPrivateMessage("openPrivateMessage"),
    EOpenPrivateMessageForInviteFriend("openPrivateMessageForInviteFriend"),
    EViewProfile("viewProfile"),
    EFollow("follow"),
    EUnFollow("unFollow"),
    EGetNetworkStatus("getNetworkStatus"),
    EGetLocalValue("getLocalValue"),
    ESetLocalValue("setLocalValue"),
    EToastAlert("toastAlert"),
    ERegisterAnUpcomingEvent("registerEvent"),
    EUnRegisterAnUpcomingEvent("unregisterEvent"),
    EOpenUrl("openUrl"),
    EFeedback("feedback"),
    EPrepareShareData("prepareShare"),
    EOpenChannelProfile("openChannelprofile"),
    EOpenVideo("openVideo"),
    EOpenRoomWatcher("openRoom"),
    EOpenRoomHost("goLiveRoom"),
    ECloseWindow("closeWindow"),
    EOpenPlayStore("openPlayStore"),
    EUpdateProfile("updateProfile"),
    EWebStatistics("statistical"),
    ESwitchHomeTab("switchHomeTab"),
    EGetBaseInfo("getBaseInfo"),
    /**
     * Fallback that parseValue returns for any unmatched name; the literal "unknown" also maps
     * here.
     */
    EFunctionUnknown("unknown"),
    EOpenGame("openGame"),
    EOpenInviteWebPage("openInviteWebPage"),
    /**
     * Starts with a capital N, unlike most names. Parsing is case-sensitive, so "notifyFullScreen"
     * would not match this constant.
     */
    ENotifyFullScreen("NotifyFullScreen"),
    EOpenShare("showShare"),
    EShare("share"),
    EOpenSGameQrShare("showShareGameQrCode"),
    EOneClickRedeem("oneClickRedeem"),
    EJumpToGameRoom("jumpLink"),
    EGameTopUpDialog("topupDialog"),
    EWebCommonPopup("checkWebPopup"),
    EWebOneClickShare("webOneClickShare"),
    EOpenNewWebPageDialog("openNewWebPage"),
    ELiveGameLoadingSuccess("liveGameLoadingSuccess"),
    EOneClickPay("oneClickPay"),
    EInviteFriendsAssist("inviteFriendsAssist"),
    EUpdateBuyProgress("liveOneDollarBuyUpdateProgress"),
    EChangeLiveRoomGame("changeGame"),
    ELogout("logout"),
    ERateUs("rateUs"),
    EJoinRoom("joinRoom"),
    EDeleteAccount("deleteAccount"),
    EOpenSpinActivityPop("openSpinActivityPop"),
    EOpenUserProfile("openUserProfile"),
    EShowMeTab("ShowMeTab"),
    EOpenHonorBoard("openHonorBoard");

    /**
     * The exact string for the constant. Several differ from the constant names, such as
     * ESpinCount with "spinChanged" and EUrl with "openLink".
     */
    private String mFunctionName;

	TJavaScriptFunction(String functionName) {
        this.mFunctionName = functionName;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose name equals the
     * input exactly. Anything unmatched yields EFunctionUnknown, so callers never get null. That
     * includes a different letter case, such as "openChannelProfile" against "openChannelprofile",
     * and null input, since equals(null) is false.
     */
    public static TJavaScriptFunction parseValue(String functionName){
		for(TJavaScriptFunction function : TJavaScriptFunction.values()){
            if(function.mFunctionName.equals(functionName)){
                return function;
            }
        }

        return EFunctionUnknown;
    }

    /**
     * Returns the string given to the constructor, not the constant's Java name.
     */
    public String getValue() {
        return mFunctionName;
    }
}
