/*
 * Serializable Lombok data bean for one tab, holding a name, a type, an integer weight, a
 * visibility flag, a map of names, and two AbstractResource icons, normallon and selectedIcon.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.io.Serializable;
import java.util.HashMap;

import fentario.mchatcore.firebase.database.entity.AbstractResource;

import lombok.Data;

/**
 * A home tab from the zone config; tabs with showOnMainTab are shown, highest weight first.
 */
@Data
public class LobahTabBeans implements Serializable {
    private String name;
    private int type;
    private int weight;
    private boolean showOnMainTab;
    /**
     * Declared as a HashMap rather than a Map, so the generated setter accepts only HashMap
     * instances.
     */
    private HashMap<String, String> localizable_name;
    private AbstractResource normallon;
    private AbstractResource selectedIcon;
}
