/*
 * Represents a room broadcast whose payload is an untyped data object, read as JSON on demand.
 * Each static getter accepts any RoomBroadcastMsg and routes to the matching instance method. The
 * base versions convert data with Util.objectToJSONObject and read one int key. The Message
 * subclass returns ints set through its builder and never parses data. Lombok's @Data generates
 * the data accessors, and equals and hashCode also include RoomMsg's state.
 */
package fentario.mchatcore.net.websocket.chat;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

import fentario.mchatcore.util.Util;

import org.json.JSONObject;

@Data
@EqualsAndHashCode(callSuper = true)
public class RoomBroadcastMsg extends RoomMsg {

    /**
     * Key names that the instance getters below look up in the JSON form of data.
     */
    public static final String DATA_TYPE = "dataType";
    public static final String MUTED = "muted";
    public static final String USER_ID = "userId";
    public static final String VOICE_TYPE = "voiceType";
    /**
     * 0 is also what getMicStatus returns when the muted key cannot be read, so a failed read
     * looks the same as OPEN_MIC.
     */
    public static final int CLOSE_MIC = 1;
    public static final int OPEN_MIC = 0;
    public static final int DISABLE_PK_OPPONENT_AUDIO_STREAM = 2;
    public static final int ENABLE_PK_OPPONENT_AUDIO_STREAM = 1;
    private Object data;

    public static int getHostId(RoomBroadcastMsg roomBroadcastMsg) {
        if (roomBroadcastMsg instanceof RoomBroadcastMsg.Message) {
            return ((RoomBroadcastMsg.Message) roomBroadcastMsg).getHostId();
        }
        return roomBroadcastMsg.getHostId();
    }

    /**
     * These static helpers accept either kind of message; a null argument reaches the final call
     * and throws NullPointerException, because instanceof is false for null.
     */
    public static int getDataType(RoomBroadcastMsg roomBroadcastMsg) {
        if (roomBroadcastMsg instanceof RoomBroadcastMsg.Message) {
            return ((RoomBroadcastMsg.Message) roomBroadcastMsg).getDataType();
        }
        return roomBroadcastMsg.getDataType();
    }

    protected int getDataType() {
        // data is converted again on every call; no parsed form is kept.
        JSONObject object = Util.objectToJSONObject(data);
        try {
            // Any exception here falls through to return 0, such as a missing key, a value that
            // cannot be read as an int, or a null result from the conversion.
            return object.getInt(DATA_TYPE);
        } catch (Exception e) {
            //ignore
        }
        // 0 stands both for a real value of 0 and for an unreadable one; callers cannot tell them
        // apart.
        return 0;
    }

    public static int getMicStatus(RoomBroadcastMsg roomBroadcastMsg) {
        if (roomBroadcastMsg instanceof RoomBroadcastMsg.Message) {
            return ((RoomBroadcastMsg.Message) roomBroadcastMsg).getMicStatus();
        }
        return roomBroadcastMsg.getMicStatus();
    }

    protected int getMicStatus() {
        JSONObject object = Util.objectToJSONObject(data);
        try {
            return object.getInt(MUTED);
        } catch (Exception e) {
            //ignore
        }
        return 0;
    }

    public static int getUserId(RoomBroadcastMsg roomBroadcastMsg) {
        if (roomBroadcastMsg instanceof RoomBroadcastMsg.Message) {
            return ((RoomBroadcastMsg.Message) roomBroadcastMsg).getUserId();
        }
        return roomBroadcastMsg.getUserId();
    }

    protected int getUserId() {
        JSONObject object = Util.objectToJSONObject(data);
        try {
            return object.getInt(USER_ID);
        } catch (Exception e) {
            //ignore
        }
        return 0;
    }

    public static int getVoiceType(RoomBroadcastMsg roomBroadcastMsg) {
        if (roomBroadcastMsg instanceof RoomBroadcastMsg.Message) {
            return ((RoomBroadcastMsg.Message) roomBroadcastMsg).getVoiceType();
        }
        return roomBroadcastMsg.getVoiceType();
    }

    protected int getVoiceType() {
        JSONObject object = Util.objectToJSONObject(data);
        try {
            return object.getInt(VOICE_TYPE);
        } catch (Exception e) {
            //ignore
        }
        return 0;
    }

    /**
     * Built from plain ints; its constructor covers only its own three fields, so the inherited
     * data stays null.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @Builder
    public static class Message extends RoomBroadcastMsg {
        int dataType;
        int userId;
        int voiceType;

        @Override
        public int getDataType() {
            return dataType;
        }

        @Override
        protected int getMicStatus() {
            return 0;
        }

        @Override
        public int getUserId() {
            return userId;
        }

        @Override
        public int getVoiceType() {
            return voiceType;
        }

        public static class MessageBuilder {
            private int dataType;
            private int userId;
            private int voiceType;

            public MessageBuilder dataType(int dataType) {
                this.dataType = dataType;
                return this;
            }

            public MessageBuilder userId(int userId){
                this.userId = userId;
                return this;
            }

            public MessageBuilder voiceType(int voiceType) {
                this.voiceType = voiceType;
                return this;
            }

            public Message build(){
                return new Message(dataType, userId, voiceType);
            }
        }
    }
}
