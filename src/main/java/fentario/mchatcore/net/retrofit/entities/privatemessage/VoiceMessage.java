/*
 * Holds a voice clip's URL and length, converted to and from JSON through GsonImpl. Lombok's @Data
 * generates the accessors, equals, hashCode and toString.
 */
package fentario.mchatcore.net.retrofit.entities.privatemessage;

import lombok.Data;
import fentario.mchatcore.util.GsonImpl;

@Data
public class VoiceMessage {
    private String url;
    private int voiceLength;

    /**
     * On any parse failure it prints the stack trace and returns null instead of throwing.
     */
    public static VoiceMessage toVoiceObject(String voiceMsg) {
        VoiceMessage voiceMessage = null;
        try {
            voiceMessage = new GsonImpl().toObject(voiceMsg, VoiceMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voiceMessage;
    }

    public String toJsonString() {
        return new GsonImpl().toJson(this);
    }
}
