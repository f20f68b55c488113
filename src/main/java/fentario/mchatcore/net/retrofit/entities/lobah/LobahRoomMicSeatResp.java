/*
 * Holds the mic seat list in a public mutable field, with no accessors.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class LobahRoomMicSeatResp {
    public List<LobahRoomMicStatus> list;
}
