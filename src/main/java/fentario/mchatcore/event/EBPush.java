/*
 * Typed push events: each wraps a Bean whose payload is a plain holder of a level, experience,
 * coin balance or diamond balance.
 */
package fentario.mchatcore.event;

/**
 * Pushed account updates; each carries the push bean whose payload holds the new values.
 */
public class EBPush {

    /**
     * Generic so each event fixes its payload type, for example Bean<CoinPayload>.
     */
    public static class Bean<P> {
        public P payload;
    }

    public static class LevelUp {
        public Bean<LevelUpPayload> bean;
    }

    /**
     * method 0 means the level-up should be shown now.
     */
    public static class LevelUpPayload {
        public int level;
        public int method;
    }

    public static class ExpUpdate {
        public Bean<ExpPayload> bean;
    }

    public static class ExpPayload {
        /**
         * Experience is a long, while the balances below are ints.
         */
        public long experience;
    }

    public static class CoinUpdate {
        public Bean<CoinPayload> bean;
    }

    public static class CoinPayload {
        public int coinBalance;
    }

    public static class DiamondUpdate {
        public Bean<DiamondPayload> bean;
    }

    public static class DiamondPayload {
        public int diamondBalance;
    }
}
