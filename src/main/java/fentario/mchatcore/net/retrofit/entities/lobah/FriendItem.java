/*
 * Serializable, cloneable record of one friend: identity, profile picture, gender, country,
 * presence, friendship and invite state. countryCode, reason and register_time have neither a
 * getter nor a setter here, and online and onlineInfo have getters but no setters.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class FriendItem implements Serializable, Cloneable{
    private boolean blocked;
    private boolean canInvite;
    private String countryCode;
    private int friendState;
    private int gender;
    private int id;
    private int inviteStatus;
    private String name;
    private boolean online;
    private OnlineInfo onlineInfo;
    /**
     * The snake_case name differs from its accessors: getProfileUrl reads it, while the setter
     * keeps the name setProfile_url.
     */
    private String profile_url;
    private String reason;
    private long register_time;
    private boolean verified;

    /**
     * Makes a shallow copy via Object.clone: primitives and String references are copied, but the
     * OnlineInfo object is shared, so changes to it show up in both copies. Any exception from
     * super.clone is caught and null is returned; because the class implements Cloneable,
     * super.clone does not throw CloneNotSupportedException.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        FriendItem friendItem = null;
        try {
            friendItem = (FriendItem) super.clone();
        }catch (Exception e){

        }
        return friendItem;
    }

    public int getFriendState() {
        return friendState;
    }

    public int getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public String getName() {
        return name;
    }

    public OnlineInfo getOnlineInfo() {
        return onlineInfo;
    }

    public String getProfileUrl() {
        return profile_url;
    }

    public String getReason() {
        return reason;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isCanInvite() {
        return canInvite;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    public void setFriendState(int friendState) {
        this.friendState = friendState;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
