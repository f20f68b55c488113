/*
 * Public-field holder, so position and status start at 0 and streamId and user start as null until
 * they are assigned.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

/**
 * One mic seat: its position, lock status (1 = locked), stream and the user on it.
 */
public class LobahRoomMicStatus {
    public int position;
    public int status;
    public String streamId;
    public LobahRoomUserInfo user;
}
