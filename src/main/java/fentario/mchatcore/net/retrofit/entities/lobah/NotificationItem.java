/*
 * Lombok data bean for a notice, holding an id, a type string, a sender id, an icon, msg and msgAr
 * texts, a long timestamp and a list of Action. Each Action pairs a type string with an
 * ActionSetting that holds two label texts and a jumpUrl.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

import lombok.Data;

/**
 * One notice of the notice list, with up to two actions (VIEW, CHAT, or accept/ignore buttons).
 */
@Data
public class NotificationItem {
    private int id;
    private String type;
    private int senderId;
    private String icon;
    private String msg;
    private String msgAr;
    private long timeStamp;
    private List<Action> actions;

    @Data
    public static class Action {
        private String type;
        private ActionSetting actionSetting;
    }

    @Data
    public static class ActionSetting {
        private String labelText;
        private String labelTextAr;
        private String jumpUrl;
    }
}
