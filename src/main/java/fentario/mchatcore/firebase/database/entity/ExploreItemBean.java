/*
 * Keeps only the section's sort weight; @Data generates its getter and setter.
 */
package fentario.mchatcore.firebase.database.entity;

import lombok.Data;

/**
 * One explore section; a lower weight sorts first.
 */
@Data
public class ExploreItemBean {
    private int weight;
}
