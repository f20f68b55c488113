/*
 * Lombok data bean holding an icon, a name and an integer stock count.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class SlotProductInfo {
    private String icon;
    private String name;
    private int stock;
}
