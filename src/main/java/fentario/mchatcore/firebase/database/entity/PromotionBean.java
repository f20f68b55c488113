/*
 * A promotion's on/off flag, false unless set, and its icon in three density variants.
 */
package fentario.mchatcore.firebase.database.entity;

public class PromotionBean {
    public boolean turnOn;
    public AbstractResource icon;
}
