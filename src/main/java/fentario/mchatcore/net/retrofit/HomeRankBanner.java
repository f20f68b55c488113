/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package fentario.mchatcore.net.retrofit;

public class HomeRankBanner {
}
