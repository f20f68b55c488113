/*
 * Event carrying a single mutable progress value for a game page load.
 */
package fentario.loops.minigame;

/**
 * Page load progress (0-100) of a game web view.
 */
public class GameLoadingEvent {
    public int current;

    public GameLoadingEvent(int current) {
        this.current = current;
    }
}
