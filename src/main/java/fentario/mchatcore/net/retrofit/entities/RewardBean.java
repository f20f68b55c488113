/*
 * Reward amounts plus a title id and week start string; the snake_case field names match their
 * JSON keys.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class RewardBean {
    private int diamonds;
    private int coins;
    private int title_id;
    private String week_start_date;
}
