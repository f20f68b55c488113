/*
 * Declares a class with no fields or methods, carrying no data.
 */
package fentario.mchatcore.net.retrofit.entities;

public class HidActionResponse {
}
