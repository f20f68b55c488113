/*
 * Lombok data bean whose only field, wallet_balance, holds a BalanceBean with generated accessors.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class TopUpBean {
    private BalanceBean wallet_balance;
}
