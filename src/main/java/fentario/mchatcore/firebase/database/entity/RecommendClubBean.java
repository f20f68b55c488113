/*
 * Keeps only the club's sort weight; @Data generates its getter and setter.
 */
package fentario.mchatcore.firebase.database.entity;

import lombok.Data;

/**
 * A recommended club; a lower weight sorts first.
 */
@Data
public class RecommendClubBean {
    private int weight;
}
