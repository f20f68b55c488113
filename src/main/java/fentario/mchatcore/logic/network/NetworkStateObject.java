/*
 * Holds a mutable snapshot of connectivity: the raw ConnectivityManager type and subtype, the
 * connected flag, and Wi-Fi and GSM signal levels. From these it derives a TNetwork generation and
 * a socket connect timeout. NetworkStateManager writes it through the setters, and copy produces
 * the snapshots carried in events.
 */
package fentario.mchatcore.logic.network;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class NetworkStateObject {

    // 连接类型
    private int mNetworkType = -1;
    // 类型子类
    private int mNetworkSubtype = -1;
    // 是否已连接
    private boolean mIsConnected = false;
    // mo-wifi 信号质量
    private TMoWifiSignalLevel mMoWifiSignalLevel = TMoWifiSignalLevel.EUnknow;
    // 2G移动网络或未连接时的连接耗时30秒
    private final static int MOBILE_CONNECT_TIMEOUT = 30000;
    // wifi网络连接耗时10秒
    private final static int WIFI_CONNECTTIMEOUT = 10000;


    // gsm信号等级
    private TMoGSMSignalStrength mMoGSMSignalStrength = TMoGSMSignalStrength.EUnknow;

    /**
     * Every field is copied, so later setter calls on the original leave the returned object
     * unchanged.
     */
    public NetworkStateObject copy() {
        NetworkStateObject networkStateObject = new NetworkStateObject();
        networkStateObject.mNetworkType = this.mNetworkType;
        networkStateObject.mNetworkSubtype = this.mNetworkSubtype;
        networkStateObject.mIsConnected = this.mIsConnected;
        networkStateObject.mMoWifiSignalLevel = this.mMoWifiSignalLevel;
        networkStateObject.mMoGSMSignalStrength = this.mMoGSMSignalStrength;
        return networkStateObject;
    }

    public boolean getIsConnected() {
        return mIsConnected;
    }

    /**
     * Only the type is checked; the connected flag is not consulted.
     */
    public boolean getIsWifiConnect() {
        if (mNetworkType == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public TMoWifiSignalLevel getMoWifiSignalLevel(){
        return mMoWifiSignalLevel;
    }

    public TNetwork getNetwork(){
        // Types other than Wi-Fi and mobile, and unlisted mobile subtypes, all map to
        // NETWORK_NO_NETWORK.
        TNetwork network = TNetwork.NETWORK_NO_NETWORK;

        if (mNetworkType == ConnectivityManager.TYPE_WIFI) {
            network = TNetwork.NETWORK_WIFI;
        } else if (mNetworkType == ConnectivityManager.TYPE_MOBILE) {
            switch (mNetworkSubtype) {
                case 20: // NETWORK_TYPE_NR
                    network = TNetwork.NETWORK_5G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    network = TNetwork.NETWORK_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    network = TNetwork.NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    network = TNetwork.NETWORK_2G;
                    break;
                default:
                    network = TNetwork.NETWORK_NO_NETWORK;
                    break;
            }
        }

        return network;
    }

    public int getNetworkSubtype() {
        return mNetworkSubtype;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    /**
     * Worked cases: disconnected gives 30000 ms; connected Wi-Fi gives 10000; connected mobile on
     * EDGE gives 30000; connected LTE gives 10000. Only GPRS, EDGE and CDMA keep the 30-second
     * value, so 1xRTT and IDEN get 10000. Any other connected type keeps 30000.
     */
    public int getSocketConnectTimeOut() {
        int time = MOBILE_CONNECT_TIMEOUT;
        if (mIsConnected) {
            if (mNetworkType == ConnectivityManager.TYPE_WIFI) {
                time = WIFI_CONNECTTIMEOUT;
            } else if (mNetworkType == ConnectivityManager.TYPE_MOBILE) {
                switch (mNetworkSubtype) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        time = MOBILE_CONNECT_TIMEOUT;
                        break;
                    default:
                        time = 10000;
                        break;
                }
            }
        }
        return time;
    }

    public void setIsConnected(boolean mIsConnected) {
        this.mIsConnected = mIsConnected;
    }

    public void setMoWifiSignalLevel(TMoWifiSignalLevel mMoWifiSignalLevel) {
        this.mMoWifiSignalLevel = mMoWifiSignalLevel;
    }

    public void setNetworkSubtype(int mNetworkSubtype) {
        this.mNetworkSubtype = mNetworkSubtype;
    }

    public void setNetworkType(int mNetworkType) {
        this.mNetworkType = mNetworkType;
    }

    @Override
    public String toString() {
        // The computed timeout is included, so log lines such as the one in onNetworkChanged show
        // the derived value too.
        String mMoString = "mNetworkType = " + mNetworkType
                + "; mNetworkSubtype = " + mNetworkSubtype
                + "; mIsConnected = " + mIsConnected
                + "; mMoWifiSignalLevel = " + mMoWifiSignalLevel
                + "; mMoGSMSignalStrength = " + mMoGSMSignalStrength
                + "; getSocketConnectTimeOut = " + getSocketConnectTimeOut();
        return mMoString;
    }

    /**
     * NetworkChangeHandler compares the raw network type against the ordinals of NETWORK_WIFI and
     * NETWORK_NO_NETWORK. Reordering or inserting constants therefore changes those comparisons.
     */
    public enum TNetwork {
        NETWORK_2G ("2g"),
        NETWORK_3G ("3g"),
        NETWORK_4G ("4g"),
        NETWORK_5G ("5g"),
        NETWORK_WIFI ("wifi"),
        NETWORK_NO_NETWORK ("Unknown");

        private String value;

        TNetwork(String value){
            this.value = value;
        }

        /**
         * This returns the lowercase label, except "Unknown" for no network.
         */
        public String getValue(){
            return value;
        }
    }
}
