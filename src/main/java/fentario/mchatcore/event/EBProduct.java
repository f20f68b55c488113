/*
 * Event holder that ties a game id to the JSON of the animation played after a purchase.
 */
package fentario.mchatcore.event;

public class EBProduct {

    /**
     * Purchase progress of a game item; paySuccessAnimJson describes the success animation.
     */
    public static class EBUpdateProgress {
        public int gameId;
        public String paySuccessAnimJson;

        public EBUpdateProgress(int gameId, String paySuccessAnimJson) {
            this.gameId = gameId;
            this.paySuccessAnimJson = paySuccessAnimJson;
        }
    }
}
