/*
 * Holds the room, session and stream ids and the user id of one session, with no logic beyond
 * getters and setters. The strings stay null and userId stays 0 until they are set.
 */
package fentario.mchatcore.net.retrofit.entities;

@SuppressWarnings("unused")
public class SessionBean {
    private String roomId;
    private String sessionId;
    private String streamId;
    private int userId;

    public String getRoomId() {
        return roomId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStreamId() {
        return streamId;
    }

    public int getUserId() {
        return userId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
