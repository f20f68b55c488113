/*
 * Lombok data bean with three integer counters, for played, liked and favorite counts.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import lombok.Data;

@Data
public class MyGameCountRes {
    private int playedCount;
    private int userLikeCount;
    private int userFavoriteCount;
}
