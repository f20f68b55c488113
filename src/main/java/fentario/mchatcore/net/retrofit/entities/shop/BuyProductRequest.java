/*
 * Empty class in the shop package, with no members.
 */
package fentario.mchatcore.net.retrofit.entities.shop;

public class BuyProductRequest {
}
