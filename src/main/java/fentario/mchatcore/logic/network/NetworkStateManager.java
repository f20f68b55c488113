/*
 * Keeps one process-wide NetworkStateObject in step with the system connectivity state. init fills
 * it in, reads the Wi-Fi signal level and local IP, and then registers a CONNECTIVITY_CHANGE
 * receiver. On each broadcast, the receiver compares the active NetworkInfo with the stored type,
 * subtype and connected flag. Only when one of these differs does it store the new values and post
 * a copy as EBPhoneStateEvent.NetworkState on EventBus. The static getters read the stored object,
 * except isConnected, which queries ConnectivityManager live.
 */
package fentario.mchatcore.logic.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.EBPhoneStateEvent;
import fentario.mchatcore.util.MoLog;

import org.greenrobot.eventbus.EventBus;

public class NetworkStateManager {
    private static NetworkStateManager mInstance = null;
    /**
     * Shared mutable state read by the static getters. Events carry copies of it, so later updates
     * do not change a snapshot a subscriber already holds.
     */
    public final NetworkStateObject mNetworkStateObject = new NetworkStateObject();
    // 当前网络ip信息
    private String mCurrentIpAddress = "";

    private final BroadcastReceiver mConnectivityActionChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // Only type, subtype and the connected flag count as a change; signal level and IP
                // address do not.
                if (checkNetworkChanged()) {
                    refreshConnectivityStatus();
                    // copy() gives subscribers a snapshot that later refreshes leave untouched.
                    EventBus.getDefault().post(new EBPhoneStateEvent.NetworkState(mNetworkStateObject.copy()));
                }

                // 更新本地ip
                mCurrentIpAddress = genLocalIpAddress();
            }
        }
    };

    // 检查网络是否改变
    private boolean checkNetworkChanged() {
        // With no active network, the values are -1, -1 and false. These are the same defaults
        // NetworkStateObject starts with, so a broadcast with no network does not count as a
        // change from the initial state.
        int networkType = -1;
        int networkSubtype = -1;
        boolean networkConnected = false;
        NetworkInfo networkInfo = CoreApp.GetConnectivityMgr().getActiveNetworkInfo();
        if (networkInfo != null) {
            networkType = networkInfo.getType();
            networkSubtype = networkInfo.getSubtype();
            networkConnected = networkInfo.isConnected();
        }

        int nType = mNetworkStateObject.getNetworkType();
        int nSubType = mNetworkStateObject.getNetworkSubtype();
        boolean nConnected = mNetworkStateObject.getIsConnected();

        if (networkType != nType){
            return true;
        }
        if(networkSubtype != nSubType){
            return true;
        }
        if(networkConnected != nConnected){
            return true;
        }
        return false;
    }

    private String genLocalIpAddress() {
        try {
            if (NetworkInterface.getNetworkInterfaces() == null) {
                return "";
            }

            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                 networkInterfaces != null && networkInterfaces.hasMoreElements();) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                // Returns the first non-loopback address in enumeration order, which may be IPv6
                // or link-local. If there is none, or a SocketException occurs, it returns "".
                for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                     inetAddresses.hasMoreElements();) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                        return inetAddress.getHostAddress();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The singleton is created lazily under the class lock. Creating it registers nothing; init
     * must be called for state to be filled and tracked.
     */
    public static synchronized NetworkStateManager getInstance(){
        if (mInstance == null){
            mInstance = new NetworkStateManager();
        }
        return mInstance;
    }

    public static boolean getIsWifiConnect(){
        return NetworkStateManager.getInstance().mNetworkStateObject.getIsWifiConnect();
    }

    public static NetworkStateObject.TNetwork getNetwork(){
        return NetworkStateManager.getInstance().mNetworkStateObject.getNetwork();
    }

    public static int getNetworkSubtype(){
        return NetworkStateManager.getInstance().mNetworkStateObject.getNetworkSubtype();
    }

    public static int getNetworkType(){
        return NetworkStateManager.getInstance().mNetworkStateObject.getNetworkType();
    }

    /**
     * Unlike the other getters, this reads the live NetworkInfo, so it can disagree with the
     * stored connected flag between broadcasts.
     */
    public static boolean isConnected() {
        NetworkInfo networkInfo = CoreApp.GetConnectivityMgr().getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    private void refreshConnectivityStatus() {
        int networkType = -1;
        int networkSubtype = -1;
        boolean networkConnected = false;

        NetworkInfo networkInfo = CoreApp.GetConnectivityMgr().getActiveNetworkInfo();
        if (networkInfo != null) {
            networkType = networkInfo.getType();
            networkSubtype = networkInfo.getSubtype();
            networkConnected = networkInfo.isConnected();
        }
        mNetworkStateObject.setNetworkType(networkType);
        mNetworkStateObject.setNetworkSubtype(networkSubtype);
        mNetworkStateObject.setIsConnected(networkConnected);
    }

    /**
     * RSSI is read only when the connection info has a BSSID; otherwise level 0 is used. The
     * result is true only when the stored level changes, and init ignores it.
     */
    private boolean refreshMoWifiSignalLevel() {
        WifiInfo connectionInfo = null;
        WifiManager wifiManager = (WifiManager) CoreApp.getInst().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            connectionInfo = wifiManager.getConnectionInfo();
        } catch (Exception e){
            MoLog.e(e);
        }


        TMoWifiSignalLevel mnSignalLevel = TMoWifiSignalLevel.EMoWifiSignalLevel_0;
        if (connectionInfo != null && connectionInfo.getBSSID() != null) {
            mnSignalLevel = TMoWifiSignalLevel.parseInt(connectionInfo.getRssi());
        }

        if (mNetworkStateObject.getMoWifiSignalLevel() != mnSignalLevel) {
            mNetworkStateObject.setMoWifiSignalLevel(mnSignalLevel);
            return true;
        }
        return false;
    }

    /**
     * Must follow init; Android's unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    public void destroy(){
        CoreApp.getInst().unregisterReceiver(mConnectivityActionChangedReceiver);
    }

    public void init(){
        // The state is filled before the receiver is registered, so the first broadcast is
        // compared against real values rather than the -1 defaults.
        refreshConnectivityStatus();
        refreshMoWifiSignalLevel();
        refreshMoWifiSignalLevel();

        mCurrentIpAddress = genLocalIpAddress();

        IntentFilter networkChangedFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // On API 26 and above the receiver is registered with flags; older versions register it
        // without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            CoreApp.getInst().registerReceiver(mConnectivityActionChangedReceiver, networkChangedFilter, Context.RECEIVER_EXPORTED);
        } else {
            CoreApp.getInst().registerReceiver(mConnectivityActionChangedReceiver, networkChangedFilter);
        }
    }
}
