/*
 * Lombok data bean pairing a SimpleUserInfo with that user's integer gift count.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import lombok.Data;

@Data
public class RoomWatcherBean {
    private SimpleUserInfo user;
    private int giftCount;
}
