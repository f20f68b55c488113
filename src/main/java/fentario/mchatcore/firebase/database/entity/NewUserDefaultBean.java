/*
 * Holds a default tab name and a day count as public fields, each with a plain getter.
 */
package fentario.mchatcore.firebase.database.entity;

public class NewUserDefaultBean {

    public int period_days;
    public String tab;

    public String getDefaultTab() {
        return tab;
    }

    public int getPeriodDays() {
        return period_days;
    }
}
