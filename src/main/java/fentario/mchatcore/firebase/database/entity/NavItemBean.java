/*
 * Config of one bottom navigation item: two colour strings plus normal, selected and refresh
 * icons, each with three density urls.
 */
package fentario.mchatcore.firebase.database.entity;

import lombok.Data;

/**
 * One bottom navigation item: colours as strings and its icons.
 */
@Data
public class NavItemBean {
    public String textColor;
    public String selectedColor;
    public AbstractResource icon;
    public AbstractResource selectedIcon;
    public AbstractResource refreshIcon;
}
