/*
 * An outer class whose only member is a nested DrawResult class, and both are empty.
 */
package fentario.mchatcore.net.retrofit.entities;

public class DailyLotteryEventBean {
    public static class DrawResult {
    }
}
