/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for two banner slots.
 * Each slot is a nested BannerBean with an id, a name, picture and click URLs and a type.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
@SuppressWarnings("unused")
public class TopupBanner {

    private BannerBean banner;
    private BannerBean banner1;

    @Data
    public static class BannerBean {

        private int bannerId;
        private String bannerName;
        private String picUrl;
        private String clickUrl;
        private int type;
    }
}
