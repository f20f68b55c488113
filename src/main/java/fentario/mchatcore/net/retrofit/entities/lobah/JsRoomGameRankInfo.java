/*
 * Lombok data bean for one ranked user, holding a uid, name, avatar and long score.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import lombok.Data;

@Data
public class JsRoomGameRankInfo {
    private int uid;
    private String name;
    private String avatar;
    private long score;
}
