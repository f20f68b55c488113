/*
 * Lombok generates accessors for all three fields. The list holds RoomWatcherBean entries, and
 * each entry pairs a user with that user's gift count.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

import lombok.Data;

/**
 * A page of room watchers, with the host and how many users sent gifts.
 */
@Data
public class RoomPartivipantResp {
    private List<RoomWatcherBean> list;
    private SimpleUserInfo hostUser;
    private int totalSendGiftUser;
}
