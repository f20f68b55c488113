/*
 * Lombok @Data bean holding a link string and a boolean show flag, with generated accessors.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class ShoppingCart {
    private String shoppingLink;
    private boolean showShopping;
}
