/*
 * A serializable pair of integer coin and diamond counts, with accessors generated by Lombok.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.io.Serializable;

import lombok.Data;

@Data
public class BalanceBean implements Serializable {
    private int coins;
    private int diamonds;
}
