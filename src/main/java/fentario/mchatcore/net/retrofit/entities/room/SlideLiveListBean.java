/*
 * Declares an empty class with no fields, constructors or methods.
 */
package fentario.mchatcore.net.retrofit.entities.room;

public class SlideLiveListBean {
}
