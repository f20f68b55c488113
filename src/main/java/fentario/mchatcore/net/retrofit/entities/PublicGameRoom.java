/*
 * A plain data object for one room entry: Gson fills the five fields from JSON keys that match the
 * field names, and callers use the getters and setters.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class PublicGameRoom implements Serializable {
    /**
     * The SerializedName keys fix the JSON names, so renaming a Java field leaves the wire format
     * unchanged; when the key is absent, Gson leaves hostId at 0 and the strings at null.
     */
    @SerializedName("hostId")
    private int hostId;
    @SerializedName("icon")
    private String icon;
    @SerializedName("name")
    private String name;
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("sessionId")
    private String sessionId;

    public int getHostId() {
        return hostId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
