/*
 * JSON request body carrying gift, combo and pk identifiers, a gift amount, receiver ids and
 * session message info for both sides. Lombok generates the BodySendGiftMessageBuilder builder,
 * the getters and setters, equals, hashCode and toString from these fields.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder(builderClassName = "BodySendGiftMessageBuilder")
@ToString
@Getter @Setter
@EqualsAndHashCode
public class BodySendGiftMessage {
    @SerializedName("combo_id")
    private String comboId;
    @SerializedName("gift_id")
    private String giftId;
    @SerializedName("gift_amount")
    private int giftAmount;
    @SerializedName("pk_id")
    private int pkID;
    @SerializedName("pk_version")
    private int pkVersion;
    @SerializedName("session_msg_info")
    private SessionMsgInfoBean sessionMsgInfo;
    @SerializedName("opponent_session_msg_info")
    private SessionMsgInfoBean opponentSessionMsgInfo;
    private int sendWayType;
    private int receiverId;
    private List<Integer> receiverIds;
}
