/*
 * Holds gift display settings with per-field Lombok accessors. getDurationFromGiftnum searches
 * giftnum_config for the entry matching a gift count and returns its duration, or DEFAULT_DURATION
 * when there is no match.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class GiftConfigBean {
    @Getter
    public boolean svip_enable;
    @Getter
    public int vipLevel;

    @Getter
    @Setter
    private boolean customisation_gift_show;

    @Getter
    @Setter
    private List<GiftnumConfigEntity> giftnum_config;//连送礼物连送动画时间设置


    @Getter
    @Setter
    private List<Object> background_colorlist;

    @Getter
    @Setter
    private String conner_icon;

    @Getter
    @Setter
    private int defaultQuantityIndex;

    @Getter
    @Setter
    private List<Object> line_colorlist;

    @Getter
    @Setter
    private String fifa_url;

    public List<Object> interactive;

    @Getter
    public boolean svip_banner;

    final static int DEFAULT_DURATION = 2000;
    final static String DEFAULT_BACKGROUND_COLOR = "#80000000";
    final static String DEFAULT_BACKGROUND_BORDER_COLOR = "#80ffffff";

    public List<Object> getInteractiveList() {
        return interactive;
    }

    /**
     * The linear scan returns the first entry whose gift_num equals num, so later duplicates are
     * ignored. A null list or no match gives 2000: with one entry (10, 3000), num 10 gives 3000
     * and num 5 gives 2000.
     */
    public int getDurationFromGiftnum(int num) {
        if (giftnum_config == null) return DEFAULT_DURATION;
        for (GiftnumConfigEntity bean : giftnum_config) {
            if (GiftnumConfigEntity.giftNumOf(bean) == num) {
                return GiftnumConfigEntity.durationOf(bean);
            }
        }
        return DEFAULT_DURATION;
    }

    @Getter
    @Setter
    public static class GiftnumConfigEntity {
        private int gift_num;
        private int duration;

        /**
         * These package-private static readers let the outer class read the private fields
         * directly rather than through the Lombok getters.
         */
        static int durationOf(GiftnumConfigEntity obj) {
            return obj.duration;
        }

        static int giftNumOf(GiftnumConfigEntity obj) {
            return obj.gift_num;
        }
    }

}
