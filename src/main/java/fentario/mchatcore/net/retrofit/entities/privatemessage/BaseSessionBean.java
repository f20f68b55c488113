/*
 * Marker interface that declares no methods, so any class can implement it at no cost.
 */
package fentario.mchatcore.net.retrofit.entities.privatemessage;

public interface BaseSessionBean {
}
