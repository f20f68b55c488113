/*
 * Holds game settings with Lombok accessors plus hand-written getters. The two interval getters
 * widen the stored int to long and multiply it by 1000, and the other getters return their fields
 * unchanged.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.Map;

import lombok.Data;

@Data
public class GameBean {
    protected int d_sender_interval;
    protected int v_sender_interval;
    protected String rsa_public_key;
    protected String world_cup_link;
    protected boolean delayShowGameBackgroundActionBtn;
    private HalfScreenGameBean half_screen_game;
    private Map<String, Object> zip_game_resource;
    private String zip_game_url_keyword;
    private String zip_game_id;


    public String getRsaPublicKey() {
        return rsa_public_key;
    }


    /**
     * Casting before multiplying keeps the product in long arithmetic, so 3 gives 3000 and large
     * values cannot overflow int.
     */
    public long getDSenderInterval() {
        return (long) d_sender_interval*1000;
    }


    public long getVSenderInterval() {
        return (long) v_sender_interval*1000;
    }

    public String getWorldCupLink() {
        return world_cup_link;
    }

    public boolean hasDelayShowGameBackgroundActionBtn() {
        return delayShowGameBackgroundActionBtn;
    }
}
