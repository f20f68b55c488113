/*
 * Lombok data bean carrying one integer count, which is zero until it is set.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import lombok.Data;

@Data
public class FriendCountRes {
    private int count;
}
