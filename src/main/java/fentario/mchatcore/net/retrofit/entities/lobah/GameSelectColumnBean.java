/*
 * Serializable description of one game type column: a string id, typeName and typeNameAr, icon and
 * iconSelected strings, and a selected flag, all with getters and setters.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.io.Serializable;

public class GameSelectColumnBean implements Serializable {
    private String icon;
    private String iconSelected;
    /**
     * typeId is a String, not a number, so comparisons must use equals rather than ==.
     */
    private String typeId;
    private String typeName;
    private String typeNameAr;
    /**
     * selected is a plain mutable flag with its own setter, not derived from any other field, so
     * toggling it on a shared instance changes it for every holder.
     */
    private boolean selected;

    public String getIcon() {
        return icon;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeNameAr() {
        return typeNameAr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeNameAr(String typeNameAr) {
        this.typeNameAr = typeNameAr;
    }

}
