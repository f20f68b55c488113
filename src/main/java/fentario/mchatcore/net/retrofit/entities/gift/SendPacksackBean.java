/*
 * Empty class; it declares no fields or methods of its own.
 */
package fentario.mchatcore.net.retrofit.entities.gift;

public class SendPacksackBean {
}
