/*
 * RoomMsg subclass exposing one ValidRoomGuestBean through a getter only.
 */
package fentario.mchatcore.net.websocket.chat;

import com.google.gson.annotations.SerializedName;

import fentario.mchatcore.net.retrofit.entities.ValidRoomGuestBean;

public class ValidRoomGuestMsg extends RoomMsg {
    /**
     * Gson fills this field from the JSON key valid_room_guest, not from its Java name.
     */
    @SerializedName("valid_room_guest")
    private ValidRoomGuestBean validRoomGuestBean;

    public ValidRoomGuestBean getValidRoomGuestBean() {
        return validRoomGuestBean;
    }
}
