/*
 * Reacts to network-state events delivered on the main thread, and offers static helpers for
 * network labels and the TinyApi host address. When the device is connected on a non-Wi-Fi
 * network, the event handler takes one of two paths. In the background, it schedules a 30-second
 * recheck that finishes the activity if nothing has changed. In the foreground, it shows a
 * blocking dialog whose No button finishes the activity. Switching to Wi-Fi dismisses that dialog.
 * initTinyApiIP resolves the host from a remote-config URL on a new thread and stores the result
 * in static fields, so getTinyApiIP returns null until one such lookup has succeeded.
 */
package fentario.mchatcore.logic.network;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import fentario.mchatcore.LifecycleHandler;
import fentario.mchatcore.event.EBPhoneStateEvent;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.ui.dialog.CommonDialogManager;
import fentario.mchatcore.ui.dialog.CommonDialogParam;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网络监听处理
 *
 */
public class NetworkChangeHandler {

    /**
     * The activity finished by the background timer or by the dialog's No button; it is also the
     * dialog's context.
     */
    private Activity activity;
    /**
     * The dialog currently shown by handleNetworkType. It is checked before a new dialog is built,
     * so repeated events do not stack dialogs.
     */
    private CommonDialogManager.CommonDialog commonDialog;
    /**
     * Non-null while a 30-second background check is pending. Further events in that window
     * schedule nothing new; the task clears the field when it runs.
     */
    private Disposable disposable;
    
    // TinyApi域名和IP的缓存
    private static String cachedIP = null;
    /**
     * The domain that cachedIP was resolved from. initTinyApiIP compares it with the configured
     * domain to decide whether a new lookup is needed.
     */
    private static String cachedDomain = null;
    /**
     * Set before the resolver thread starts and reset in that thread's finally block, so a failed
     * lookup still lets a later call retry.
     */
    private static boolean isResolving = false;

    public NetworkChangeHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 从完整的URL中提取域名
     *
     * @param fullUrl 完整的URL地址，如：http://www.example.com:8080/path/to/api
     * @return 提取的域名，如：www.example.com，如果提取失败返回null
     */
    private static String extractDomainFromUrl(String fullUrl) {
        if (fullUrl == null || fullUrl.trim().isEmpty()) {
            return null;
        }
        
        try {
            // 移除协议前缀 (http:// 或 https://)
            String domain = fullUrl;
            if (domain.startsWith("http://")) {
                domain = domain.substring(7);
            } else if (domain.startsWith("https://")) {
                domain = domain.substring(8);
            }
            
            // 移除路径和查询参数
            int pathIndex = domain.indexOf('/');
            if (pathIndex != -1) {
                domain = domain.substring(0, pathIndex);
            }
            
            // 移除端口号
            int portIndex = domain.indexOf(':');
            // Everything after the first ':' left in the host part is treated as the port and
            // dropped.
            if (portIndex != -1) {
                domain = domain.substring(0, portIndex);
            }
            
            return domain.trim();
        } catch (Exception e) {
            MoLog.e("NetworkChangeHandler", "提取域名时发生错误: " + fullUrl, e);
            return null;
        }
    }

    /**
     * Connectivity is read live from ConnectivityManager, but type and subtype come from
     * NetworkStateManager's stored state. That state is updated only when its broadcast receiver
     * sees a change.
     */
    public static String getDetailedNetworkType() {
        if (!NetworkStateManager.isConnected()) {
            return "Unknown";
        }

        int netType = NetworkStateManager.getNetworkType();
        int netSubType = NetworkStateManager.getNetworkSubtype();

        if (netType == ConnectivityManager.TYPE_WIFI) {
            return "WiFi";
        }

        // Need to get network subtype.
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes map to generation labels with the same grouping as
            // NetworkStateObject.getNetwork. Any subtype not listed gives "Unknown".
            switch (netSubType) {
                case 20: // NETWORK_TYPE_NR
                    return "5G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                default:
                    return "Unknown";
            }
        }

        // A connected type other than Wi-Fi or mobile, such as Ethernet, is also reported as
        // "Unknown".
        return "Unknown";
    }

    /**
     * 获取缓存的TinyApi IP地址
     *
     * @return TinyApi的IP地址，如果未初始化或解析失败返回null
     */
    public static String getTinyApiIP() {
        // This does not start a lookup itself; the field is set only by a successful resolver
        // thread started from initTinyApiIP.
        if (cachedIP != null) {
            MoLog.d("NetworkChangeHandler", "返回缓存的TinyApi IP: " + cachedIP);
            return cachedIP;
        }

        MoLog.d("NetworkChangeHandler", "TinyApi IP未缓存，请先调用initTinyApiIP()");
        return null;
    }

    private void handleNetworkType(int lastNetworkType) {
        int networkType = NetworkStateManager.getNetworkType();
        boolean hasWifi = NetworkStateManager.getIsWifiConnect();
        // On Wi-Fi this only dismisses the dialog. A pending 30-second task is not disposed, but
        // it re-reads the Wi-Fi flag when it runs and returns early.
        if (hasWifi) {
            hideDialog();
        } else {
            boolean networkConnected = NetworkStateManager.isConnected();
            MoLog.d("NetworkChangeHandler", "networkConnected=" + networkConnected);
            if (networkConnected && networkType != NetworkStateObject.TNetwork.NETWORK_WIFI.ordinal() && networkType != NetworkStateObject.TNetwork.NETWORK_NO_NETWORK.ordinal()) {
                // While the app is hidden, no dialog is built. Instead a one-shot task runs 30
                // seconds later and finishes the activity only if the app is still hidden and the
                // stored type is still neither Wi-Fi nor no-network. If the app has returned to
                // the foreground by then, nothing happens until the next network event.
                if (!LifecycleHandler.isApplicationVisible()) {
                    if (disposable == null) {
                        disposable = AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            // Cleared first so that a later background event can schedule a new
                            // check, whatever this run decides.
                            disposable = null;
                            boolean hasWifi1 = NetworkStateManager.getIsWifiConnect();
                            MoLog.d("NetworkChangeHandler", "hasWifi=" + hasWifi1);
                            if (hasWifi1) return;
                            boolean visible = LifecycleHandler.isApplicationVisible();
                            int currentNetworkType = NetworkStateManager.getNetworkType();
                            MoLog.d("NetworkChangeHandler", ("visisble=" + visible + ", currentNetworkType=" + currentNetworkType));
                            if (!visible && currentNetworkType != NetworkStateObject.TNetwork.NETWORK_WIFI.ordinal() && currentNetworkType != NetworkStateObject.TNetwork.NETWORK_NO_NETWORK.ordinal()) {
                                activity.finish();
                            }
                        }, 30L, TimeUnit.SECONDS);
                    }
                    return;
                }

                // The same event can arrive repeatedly; while a dialog is showing, no second one
                // is built.
                if (commonDialog != null && commonDialog.isShowing()) {
                    return;
                }

                // Back and outside taps cannot close this dialog, so the user must pick a button.
                // No finishes the activity, and Yes has an empty listener, leaving the app on
                // mobile data.
                CommonDialogParam p =
                        new CommonDialogParam.Builder()
                                .context(activity)
                                .cancelAble(false)
                                .ableToCancelOutside(false)
                                .content(Util.getText(R.string.wifi_change_to_data_tips))
                                .buttonOk(Util.getText(R.string.yes))
                                .buttonCancel(Util.getText(R.string.no))
                                .onCancelListener((dialog, which) -> {
                                    if (activity != null) activity.finish();
                                })
                                .onOkListener((dialog, which) -> {

                                })
                                .build();

                this.commonDialog = new CommonDialogManager.CommonDialog(p);
                this.commonDialog.show();
            }
        }
    }

    /**
     * The reference is cleared only when the dialog was still showing. A dialog already closed by
     * a button keeps its reference, but isShowing then returns false, so a new one can be created.
     */
    private void hideDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * 从域名串中初始化TinyApi IP地址
     * 解析FireBaseConfigs.getInstance().getSettingGeneralConfig().getTinyApiUrl()获取域名，然后解析域名得到IP并放入缓存
     */
    public static void initTinyApiIP() {
        try {
            // 获取TinyApi域名地址
            String tinyApiUrl = FireBaseConfigs.getInstance().getSettingGeneralConfig().getTinyApiUrl();
            MoLog.e("NetworkChangeHandler", "域名地址" + tinyApiUrl);
            // A missing or blank URL leaves the cache as it is and starts no lookup.
            if (tinyApiUrl == null || tinyApiUrl.trim().isEmpty()) {
                return;
            }

            // 从tinyApiUrl中提取域名并进行DNS解析
            String domain = extractDomainFromUrl(tinyApiUrl);
            if (domain == null) {
                return;
            }

            // 检查是否已经缓存了相同域名的IP
            if (cachedDomain != null && cachedDomain.equals(domain) && cachedIP != null) {
                MoLog.d("NetworkChangeHandler", "TinyApi域名已缓存，无需重新解析: " + domain + " -> " + cachedIP);
                return;
            }

            // 检查是否正在解析中，避免重复解析
            if (isResolving) {
                MoLog.d("NetworkChangeHandler", "TinyApi域名解析正在进行中，跳过重复初始化: " + domain);
                return;
            }

            // 标记为解析中
            isResolving = true;

            // 在后台线程中解析域名
            Thread dnsThread = new Thread(() -> {
                try {
                    String resolvedIP = NetworkChangeHandler.resolveHostnameToIP(domain);
                    // On failure both cache fields keep their previous values.
                    if (resolvedIP != null) {
                        // 更新缓存
                        cachedDomain = domain;
                        cachedIP = resolvedIP;
                        MoLog.d("NetworkChangeHandler", "TinyApi域名 " + domain + " 解析为IP: " + resolvedIP + " (已缓存)");
                    } else {
                        MoLog.w("NetworkChangeHandler", "TinyApi域名解析失败: " + domain);
                    }
                } catch (Exception e) {
                    MoLog.e("NetworkChangeHandler", "解析TinyApi域名时发生错误", e);
                } finally {
                    // 重置解析状态
                    isResolving = false;
                }
            });

            dnsThread.start();
        } catch (Exception e) {
            MoLog.e("NetworkChangeHandler", "获取TinyApi域名时发生错误", e);
        }
    }

    /**
     * 解析域名获取实际的IP地址
     *
     * @param hostname 域名，例如 www.baidu.com
     *
     * @return 解析得到的真实IP地址
     */
    public static String resolveHostnameToIP(String hostname) {
        if (hostname == null || hostname.trim().isEmpty()) {
            MoLog.e("NetworkChangeHandler", "域名不能为空");
            return null;
        }

        try {
            // 使用InetAddress获取真实的IP地址
            InetAddress address = InetAddress.getByName(hostname.trim());
            String ipAddress = address.getHostAddress();

            MoLog.d("NetworkChangeHandler", "域名 " + hostname + " 解析为IP: " + ipAddress);
            return ipAddress;
        } catch (UnknownHostException e) {
            MoLog.e("NetworkChangeHandler", "解析域名失败: " + hostname, e);
            return null;
        }
    }

    /**
     * Delivery on the main thread matters because handleNetworkType shows and dismisses dialogs.
     * The event carries the copy posted by NetworkStateManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(EBPhoneStateEvent.NetworkState networkState) {
        MoLog.d("NetworkChangeHandler", "onNetworkChanged->" + networkState.toString());
        this.handleNetworkType(networkState.networkStateObject.getNetworkType());
    }
}
