/*
 * The outer class and its nested Availability and Config classes all declare no fields.
 */
package fentario.mchatcore.net.retrofit.entities;

public class OneClickPayBean {
    public static class Availability {
    }

    public static class Config {
    }
}
