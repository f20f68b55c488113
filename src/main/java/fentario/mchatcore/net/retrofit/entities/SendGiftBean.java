/*
 * One coin_balance integer, with Lombok accessors getCoin_balance and setCoin_balance.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class SendGiftBean {
    private int coin_balance;
}
