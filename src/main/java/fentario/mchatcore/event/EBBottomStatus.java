package fentario.mchatcore.event;

/**
 * Both events are payload-free signals for the bottom bar.
 */
public class EBBottomStatus {

    // notify the bottom bar
    public static class HideBottomStatus{}

    // notify the bottom bar
    public static class ShowBottomStatus{}

}
