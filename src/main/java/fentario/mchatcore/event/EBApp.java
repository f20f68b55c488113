/*
 * Two empty marker classes, told apart only by their type.
 */
package fentario.mchatcore.event;

public class EBApp {
    public static class Foreground {}
    public static class Background {}
}
