/*
 * Holds the lucky-buy coupon lottery settings and offers static readers that fetch them from the
 * shared FireBaseConfigs instance. Each reader returns a fallback value if the lookup throws.
 * hasValidConfigs combines getLotteryConfigs and getLotteryResult, and is true only when the
 * configured result appears among the parsed numbers.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.Arrays;

import lombok.Data;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.util.Util;

/**
 * Lottery settings read through FireBaseConfigs.
 */
@Data
public class LuckyBuyCouponsBean {

    private static final int VERSION_CODE = 1;
    private boolean enabled;
    private String lottery_numbers;
    private int lottery_result;

    public static int[] getLotteryConfigs() {
        try {
            return Util.asIntArray(FireBaseConfigs.getInstance().getLuckyBuyCoupons().getLottery_numbers());
        } catch (Exception e) {
            return new int[0];
        }
    }

    public static int getLotteryResult() {
        try {
            return FireBaseConfigs.getInstance().getLuckyBuyCoupons().getLottery_result();
        } catch (Exception e) {
            // Any exception, such as a null config section, yields 100, so hasValidConfigs then
            // looks for 100 in the list.
            return 100;
        }
    }

    public static boolean hasValidConfigs() {
        try {
            int[] lotteryConfigs = getLotteryConfigs();
            if (Util.isNullOrEmpty(lotteryConfigs)) {
                return false;
            }
            // Example: numbers parsed to [5, 100] with result 100 give true, while an empty or
            // unparsable list has already returned false above.
            return Arrays.stream(lotteryConfigs)
                    .anyMatch(i -> i == getLotteryResult());
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLotteryEnabled() {
        try {
            return FireBaseConfigs.getInstance().getLuckyBuyCoupons().isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

}
