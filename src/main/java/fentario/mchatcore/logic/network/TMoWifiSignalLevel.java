/*
 * Turns a Wi-Fi RSSI into one of five levels, with EUnknow kept apart at index 0.
 */
package fentario.mchatcore.logic.network;

import android.net.wifi.WifiManager;

/**
 * Wi-Fi signal in five levels, 0 (weakest) to 4.
 */
public enum TMoWifiSignalLevel {
    EUnknow, EMoWifiSignalLevel_0, EMoWifiSignalLevel_1, EMoWifiSignalLevel_2, EMoWifiSignalLevel_3, EMoWifiSignalLevel_4;

    public static TMoWifiSignalLevel parseInt(int rssi) {
        // The +1 skips EUnknow: level 3 from calculateSignalLevel maps to values()[4], which is
        // EMoWifiSignalLevel_3.
        return values()[1 + WifiManager.calculateSignalLevel(rssi, 5)];
    }
}
