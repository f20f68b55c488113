/*
 * Generic class over T whose body declares no fields or methods.
 */
package fentario.mchatcore.net.retrofit.entities.explore;

public class ListWrapperBean<T> {
}
