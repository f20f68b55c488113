/*
 * Empty class with no fields, accessors or nested types.
 */
package fentario.mchatcore.net.retrofit.entities.subscription;

public class ExploreRecommendClubs {
}
