/*
 * Empty class; nothing is declared in its body.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class GameReferenceBean {
}
