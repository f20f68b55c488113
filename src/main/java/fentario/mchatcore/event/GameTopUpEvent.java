/*
 * Event holder a game posts to open the top-up dialog, carrying the needed value.
 */
package fentario.mchatcore.event;

public class GameTopUpEvent {

    /**
     * A game asks for the top-up dialog; needed is the amount or item the game names (-1: none).
     */
    public static class GameShowTopUpDialogEvent {
        public int needed;

        public GameShowTopUpDialogEvent(int needed) {
            this.needed = needed;
        }
    }
}
