/*
 * Lazy singleton around the TelephonyManager fetched once from the application context. Each
 * getter reads the operator string afresh and takes its country or network part.
 */
package fentario.mchatcore.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import fentario.mchatcore.CoreApp;

/**
 * SIM and network operator codes from TelephonyManager. An operator code is MCC (3 digits)
 * followed by MNC; missing codes give "".
 */
public class CellProxy {

    private static CellProxy gInstance;
    private final TelephonyManager fTelephony;

    private CellProxy() {
        fTelephony = (TelephonyManager) CoreApp.getInst().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CellProxy i() {
        if (gInstance == null) {
            gInstance = new CellProxy();
        }
        return gInstance;
    }

    public String getSIMMCC() {
        return mcc(fTelephony.getSimOperator());
    }

    public String getSIMMNC() {
        return mnc(fTelephony.getSimOperator());
    }

    public String getNetworkMCC() {
        return mcc(fTelephony.getNetworkOperator());
    }

    public String getNetworkMNC() {
        return mnc(fTelephony.getNetworkOperator());
    }

    /**
     * The subscriber id needs the phone-state permission; without it there is none to give.
     */
    public String getIMSI() {
        try {
            String imsi = fTelephony.getSubscriberId();
            // A null id becomes "", so callers never receive null.
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static String mcc(String operator) {
        // Example: "12345" gives "123", while a shorter or null operator gives "".
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    private static String mnc(String operator) {
        // Example: "12345" gives "45"; exactly three characters give "" because nothing follows
        // the country part.
        return operator != null && operator.length() > 3 ? operator.substring(3) : "";
    }
}
