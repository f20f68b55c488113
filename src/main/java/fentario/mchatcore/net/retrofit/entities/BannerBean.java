/*
 * Gson-mapped, serializable banner entry that carries image and destination URLs. An optional
 * nested setting for full-width banners holds a style that selects the default or the white look.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class BannerBean implements Serializable {

    private int id;

    private String name;

    @SerializedName("pic_url")
    private String picUrl;

    @SerializedName("destination_url")
    private String destinationUrl;

    @SerializedName("large_banner")
    private boolean largeBanner;// 是通栏banner

    @SerializedName("large_banner_setting")
    private LargeBannerInfo largeBannerInfo;// 通栏banner 配置信息

    @SerializedName("big_pic_url")
    private String bigPicUrl; // 大图Banner图

    @SerializedName("big_pic_url_ar")
    private String bigPicUrlAr;

    @Data
    public static class LargeBannerInfo implements Serializable {
        private static final int BANNER_DEFAULT_STYLE = 0;
        private static final int BANNER_WHITE_STYLE = 1;
        @SerializedName("pic_url")
        private String picUrl;// 通栏banner 图片url
        private int style;// 通栏banner 样式

        public boolean defaultStyle() {
            // Only style 1 is white. Style 0, any unrecognised value, and a missing style key (the
            // int then stays 0) all give the default style.
            return style != BANNER_WHITE_STYLE;
        }
    }

}
