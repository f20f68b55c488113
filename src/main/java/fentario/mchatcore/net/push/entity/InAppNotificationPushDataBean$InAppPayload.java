/*
 * Holds a serializable payload for an in-app notification push: title and message, each with an
 * Ar-suffixed counterpart, plus a button name, link and icon URLs, a host id, a numeric type and a
 * push id. Lombok's @Data generates the accessors, equals and hashCode. The explicit toString
 * lists every field through those getters.
 */
package fentario.mchatcore.net.push.entity;

import java.io.Serializable;

import lombok.Data;

@SuppressWarnings("ALL")
@Data
public class InAppNotificationPushDataBean$InAppPayload implements Serializable {
    private String title;

    private String titleAr;

    private String msg;

    private String msgAr;

    private String buttonName;

    private String url;

    private String iconUrl;

    private int hostId;
    
    private int type;

    private String pushId;

    @Override
    public String toString() {
        return "InAppNotificationPushDataBean.InAppPayload(title=" + getTitle() + ", titleAr=" + getTitleAr()
                + ", msg=" + getMsg() + ", msgAr=" + getMsgAr() + ", buttonName=" + getButtonName()
                + ", url=" + getUrl() + ", iconUrl=" + getIconUrl() + ", hostId=" + getHostId()
                + ", type=" + getType() + ", pushId=" + getPushId() + ")";
    }
}
