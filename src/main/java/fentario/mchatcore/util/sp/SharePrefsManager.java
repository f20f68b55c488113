/*
 * Wraps named SharedPreferences files behind cached instances, one per file name, with a fluent
 * form that sets a default just before a read. Each get or set resets all defaults afterward, so a
 * default applies only to the single call that follows. Example: with(c).defaultInt(5).getInt(k)
 * returns 5 when k is absent, while a later plain getInt(k) returns 0.
 */
package fentario.mchatcore.util.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SharePrefsManager {


    /**
     * Cache keyed by file name; the first context passed for a name is the one its preferences are
     * opened from.
     */
    private static Map<String, SharePrefsManager> map = new HashMap<>();

    private String                                name;
    private SharedPreferences                     sp;

    private boolean                               defaultBool    = false;
    private int                                   defaultInt     = 0;
    private long                                  defaultLong    = 0l;
    private String                                defaultString  = null;

    private SharePrefsManager(Context context, String name) {
        this.name = name;
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void clear() {
        defaultBool = false;
        defaultInt = 0;
        defaultLong = 0l;
        defaultString = null;
    }

    public static SharePrefsManager with(Context context) {
        return with(context, null);
    }

    public static SharePrefsManager with(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            // A null or empty name maps to one shared default file.
            name = "DEFAULT_LOOPS_SHARED_PREFS";
        }
        SharePrefsManager sharePrefsManager = map.get(name);
        if (sharePrefsManager == null) {
            sharePrefsManager = new SharePrefsManager(context, name);
            map.put(name, sharePrefsManager);
        }
        return sharePrefsManager;
    }

    public SharePrefsManager defaultBool(boolean defaultBool) {
        this.defaultBool = defaultBool;
        return this;
    }

    public SharePrefsManager defaultInt(int defaultInt) {
        this.defaultInt = defaultInt;
        return this;
    }

    public boolean getBool(String key) {
        try {
            // The finally block resets defaults even when the read throws, for example
            // ClassCastException when the key holds another type.
            return sp.getBoolean(key, defaultBool);
        } finally {
            clear();
        }
    }

    public int getInt(String key) {
        try {
            return sp.getInt(key, defaultInt);
        } finally {
            clear();
        }
    }

    public String getString(String key) {
        try {
            return sp.getString(key, defaultString);
        } finally {
            clear();
        }
    }


    public void setBool(String key, boolean value) {
        try {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // the next get already sees the value.
            sp.edit().putBoolean(key, value).apply();
        } finally {
            clear();
        }
    }

    public void setInt(String key, int value) {
        try {
            sp.edit().putInt(key, value).apply();
        } finally {
            clear();
        }
    }

    public void setLong(String key, long value) {
        try {
            sp.edit().putLong(key, value).apply();
        } finally {
            clear();
        }
    }

    public void setString(String key, String value) {
        try {
            sp.edit().putString(key, value).apply();
        } finally {
            clear();
        }
    }
}
