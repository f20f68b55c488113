/*
 * Compact user record carrying avatar, names, id, gift counters, a position, a status and a
 * selection flag. It is filled either field by field through its setters or from a UserBean
 * through shortFromUserBean. It implements Serializable so whole instances can be passed or stored
 * as a unit.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.io.Serializable;

import fentario.mchatcore.net.retrofit.entities.UserBean;

public class SimpleUserInfo implements Serializable {
    private String avatar;
    private String name;
    private int totalSendGift;
    private int gifts;
    private int giftCount;
    private String userName;
    private int userId;
    private int position;
    private int status;
    /**
     * Nothing in this class reads or derives selected; it changes only through setSelected.
     */
    private boolean selected;

    /**
     * Returns null for a null bean. Otherwise it copies only the profile URL, id and name, so
     * totalSendGift, gifts, giftCount, position and status stay 0 and selected stays false.
     */
    public static SimpleUserInfo shortFromUserBean(UserBean userBean) {
        if (userBean == null) {
            return null;
        }
        SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
        simpleUserInfo.avatar = userBean.getProfile_url();
        simpleUserInfo.userId = userBean.getId();
        simpleUserInfo.name = userBean.getName();
        // userName takes the same getName value as name, so the two are equal right after
        // conversion until a setter changes one of them.
        simpleUserInfo.userName = userBean.getName();
        return simpleUserInfo;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public int getGiftCount() {
        return this.giftCount;
    }

    public int getGifts() {
        return this.gifts;
    }

    public String getName() {
        return this.name;
    }

    public int getPosition() {
        return this.position;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTotalSendGift() {
        return this.totalSendGift;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setGifts(int gifts) {
        this.gifts = gifts;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalSendGift(int totalSendGift) {
        this.totalSendGift = totalSendGift;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
