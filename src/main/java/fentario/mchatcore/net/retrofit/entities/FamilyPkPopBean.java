/*
 * Only the nested FamilyBean has content: one teamId with Lombok accessors.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

public class FamilyPkPopBean {
    @Data
    public static class FamilyBean {
        private int teamId;
    }
}
