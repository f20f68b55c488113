/*
 * Holds two title maps, looper_title and dj_title, from string keys to untyped values, stored and
 * returned by reference through plain getters and setters.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.Map;

public class TitleMapBean {
    private Map<String, Object> looper_title;
    private Map<String, Object> dj_title;

    public Map<String, Object> getDj_title() {
        return dj_title;
    }

    public Map<String, Object> getLooper_title() {
        return looper_title;
    }

    public void setDj_title(Map<String, Object> dj_title) {
        this.dj_title = dj_title;
    }

    public void setLooper_title(Map<String, Object> looper_title) {
        this.looper_title = looper_title;
    }
}
