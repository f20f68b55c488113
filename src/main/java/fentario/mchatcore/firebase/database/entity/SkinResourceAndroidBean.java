/*
 * Groups five skin categories (bullet, chat, other, enter and room theme), each a map from string
 * keys to untyped values, behind plain getters and setters that store and return the maps as
 * given.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.HashMap;

public class SkinResourceAndroidBean {
    /**
     * Values are typed Object, so readers must cast them, and the fields are HashMap rather than
     * Map, so the setters accept only a HashMap.
     */
    private HashMap<String, Object> bullet_skin;
    private HashMap<String, Object> chat_skin;
    private HashMap<String, Object> other_skin;
    private HashMap<String, Object> enter_skin;
    private HashMap<String, Object> room_theme;

    public HashMap<String, Object> getBullet_skin() {
        return bullet_skin;
    }

    public void setBullet_skin(HashMap<String, Object> bullet_skin) {
        this.bullet_skin = bullet_skin;
    }

    public HashMap<String, Object> getChat_skin() {
        return chat_skin;
    }

    public void setChat_skin(HashMap<String, Object> chat_skin) {
        this.chat_skin = chat_skin;
    }

    public HashMap<String, Object> getOther_skin() {
        return other_skin;
    }

    public void setOther_skin(HashMap<String, Object> other_skin) {
        this.other_skin = other_skin;
    }

    public HashMap<String, Object> getEnter_skin() {
        return enter_skin;
    }

    public void setEnter_skin(HashMap<String, Object> enter_skin) {
        this.enter_skin = enter_skin;
    }

    public HashMap<String, Object> getRoom_theme() {
        return room_theme;
    }

    public void setRoom_theme(HashMap<String, Object> room_theme) {
        this.room_theme = room_theme;
    }
}
