/*
 * Empty class with no fields, so its instances carry no data.
 */
package fentario.mchatcore.net.retrofit.entities.interest;

public class InterestUserDataWrap {
}
