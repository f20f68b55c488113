/*
 * Gson writes the fields under the snake_case names game_id, host_id and session_id, whatever the
 * Java names are.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * Game, host and session shared by the game round request bodies.
 */
@Data
public class BodyBaseRound {
    @SerializedName("game_id")
    private int gameID;
    @SerializedName("host_id")
    private int hostID;
    @SerializedName("session_id")
    private String sessionID;
}
