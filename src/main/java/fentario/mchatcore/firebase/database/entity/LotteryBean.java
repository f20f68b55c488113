/*
 * Holds the lottery wheel image list and versioned, localized label maps. The two static helpers
 * ignore their own instance and read the LotteryBean held by FireBaseConfigs. Any exception during
 * lookup is swallowed and the empty string returned, so a missing config never throws to the
 * caller.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import fentario.mchatcore.Configs;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.util.Util;

@Getter
@Setter
@ToString
public class LotteryBean {

    /**
     * Selects the "v1" entry of `labels` in getDialogLabel.
     */
    private static final int VERSION_CODE = 1;

    private List<String>                wheel;
    private Map<String, Map<String, String>> labels;

    /**
     * Appends "_ar" under right-to-left layout and "_en" otherwise, then reads labels["v1"][code];
     * for example, "spin" in RTL looks up "spin_ar". An empty or null code returns "" at once. A
     * missing config or a missing "v1" map throws and yields "", but a code absent from an
     * existing "v1" map makes Map.get return null.
     */
    public static String getDialogLabel(String labelCode) {
        String label = "";
        if (Util.isNullOrEmpty(labelCode)) {
            return label;
        }
        try {
            labelCode += Configs.IsRTL() ? "_ar" : "_en";
            label = FireBaseConfigs.getInstance().getLotteryBean().getLabels().get("v" + VERSION_CODE).get(labelCode);
        } catch (Exception ignored) {
        }
        return label;
    }

    /**
     * Uses `type` as a zero-based list index, so type 0 gives the first URL. A negative or
     * out-of-range index, or a null config or wheel list, throws and yields "".
     */
    public static String getWheelImgUrlByType(int type) {
        String url = "";
        try {
            url = FireBaseConfigs.getInstance().getLotteryBean().getWheel().get(type);
        } catch (Exception e) {
        }
        return url;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LotteryBean;
    }

    /**
     * Equality and the matching hashCode below cover exactly wheel and labels, with the same 59/43
     * scheme as LiveTabBean.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LotteryBean)) return false;
        final LotteryBean other = (LotteryBean) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$wheel = this.getWheel();
        final Object other$wheel = other.getWheel();
        if (this$wheel == null ? other$wheel != null : !this$wheel.equals(other$wheel)) return false;
        final Object this$labels = this.getLabels();
        final Object other$labels = other.getLabels();
        if (this$labels == null ? other$labels != null : !this$labels.equals(other$labels)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $wheel = this.getWheel();
        result = result * PRIME + ($wheel == null ? 43 : $wheel.hashCode());
        final Object $labels = this.getLabels();
        result = result * PRIME + ($labels == null ? 43 : $labels.hashCode());
        return result;
    }
}
