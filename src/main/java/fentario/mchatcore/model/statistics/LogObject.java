/*
 * Builds one analytics log event as JSON from a numeric id, a creation timestamp and caller
 * parameters added through chained putParam calls. toString serializes the event. For a positive
 * id it adds device, app, country, network and attribution fields, then writes the parameters
 * after them, so a parameter with the same key replaces a core field. An event built from a ready
 * JSON string returns that string unchanged. The device uuid is generated once and kept in shared
 * preferences, so every later event reuses it.
 */
package fentario.mchatcore.model.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import fentario.mchatcore.AdjustManager;
import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.logic.network.NetworkChangeHandler;
import fentario.mchatcore.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogObject {
    private int id;
    private long timestamp;
    private HashMap<String, Object> params;
    /**
     * When non-empty, toString returns this text as-is and ignores id, timestamp and params.
     */
    private String mJson;

    public LogObject(int id) {
        this.id = id;
        // The time is captured at construction, not at serialization.
        this.timestamp = System.currentTimeMillis();
        this.params = new HashMap<>();
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * Returns the stored uuid. On first use it creates a random UUID with its dashes removed (32
     * hex characters) and saves it with apply. Any exception yields an empty string.
     */
    public String getUuid() {
        try {
            SharedPreferences preferences = CoreApp.getInst().getSharedPreferences("device_id", Context.MODE_PRIVATE);
            String id = preferences.getString("uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("uuid", id).apply();
            }
            return id;
        } catch (Exception e) {
			e.printStackTrace();
		}
        return "";
    }

    /**
     * Each overload stores the value under the key, replaces any earlier value for that key, and
     * returns this for chaining.
     */
    public LogObject putParam(String k, String v) {
        params.put(k, v);
        return this;
    }

    public LogObject putParam(String k, int i) {
        params.put(k, i);
        return this;
    }

    public LogObject putParam(String k, long l) {
        params.put(k, l);
        return this;
    }

    public LogObject putParam(String k, double d) {
        params.put(k, d);
        return this;
    }

    public LogObject putParam(String k, Number n) {
        params.put(k, n);
        return this;
    }

    public LogObject putParam(String k, JSONObject j) {
        params.put(k, j);
        return this;
    }

    public LogObject putParam(String k, JSONArray j) {
        params.put(k, j);
        return this;
    }

    public LogObject putParam(String k, List<String> j) {
        params.put(k, j);
        return this;
    }




    @Override
    public String toString() {
        if (!Util.isNullOrEmpty(mJson)) {
            return mJson;
        }
        JSONObject json = new JSONObject();
        try {
            // core attributes, only for events with an id
            if (id > 0) {
                json.putOpt("id", id);
                json.putOpt("ts", timestamp);
                json.putOpt("device_id", Configs.getAndroidId());
                json.putOpt("uuid", getUuid());
                json.putOpt("client_version", CoreApp.GetVersionName());
                json.putOpt("platform", "Android");
                json.putOpt("country", Configs.getCountry());
                json.putOpt("network_type", NetworkChangeHandler.getDetailedNetworkType());
                json.putOpt("cdn_ip", NetworkChangeHandler.getTinyApiIP()); // TinyApiIP represents CDN ip also
                json.putOpt("adjust_id", AdjustManager.getInstance().adjustId);
            }

            // optional attributes
            if (params.size() > 0) {
                // Params come after the core fields, so putParam("country", "X") overrides the
                // country value. putOpt skips null keys and values.
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    json.putOpt(e.getKey(), e.getValue());
                }
            }
        } catch (Exception e) {
            // A failure partway through keeps the fields already added, so a partial object is
            // serialized.
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * use this if you already have a pure json string, it will be returned by toString without any attributes added
     * @param json this should be serializable json
     */
    public LogObject(String json) {
        // Leaves id at 0 and params unset, so putParam applies only to objects made with the int
        // constructor.
        mJson = json;
    }
}
