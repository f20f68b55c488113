/*
 * Declares an empty class with no fields or methods of its own.
 */
package fentario.mchatcore.net.retrofit.entities.addpeople;

public class RequestHomeRecommendUsersBody {
}
