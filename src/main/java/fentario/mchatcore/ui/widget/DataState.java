/*
 * Holds layout resource ids in static fields that every reader shares; each one reads 0 until it
 * is assigned.
 */
package fentario.mchatcore.ui.widget;

/**
 * Page data states (loading, retry, empty) and the layouts that show them.
 */
public class DataState {

    /**
     * Layouts used for the loading, retry and empty states; set once at startup.
     */
    public static class LoadingAndRetryManager {
        public static int BASE_LOADING_LAYOUT_ID;
        public static int BASE_RETRY_LAYOUT_ID;
        public static int BASE_EMPTY_LAYOUT_ID;
    }
}
