/*
 * A Gson-mapped banner description with Lombok @Data accessors, plus helpers that classify a
 * banner. Type checks compare bannerType with the TYPE_ constants, and position checks compare
 * position with 1, 2, 3 and -1. The one-click check looks for a top-up marker inside linkSetting.
 */
package fentario.mchatcore.net.websocket.opactivity;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import fentario.mchatcore.util.Util;

@Data
public class LiveBannerBean {
    public static final int TYPE_STATIC_PIC = 1;
    public static final int TYPE_GIF = 2;
    public static final int TYPE_MIN_WEB = 3;

    @SerializedName("banner_id")
    private int bannerId;
    @SerializedName("active")
    private boolean active;
    @SerializedName("title")
    private String title;
    @SerializedName("position")
    private int position;
    @SerializedName("host_id")
    private int hostId;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("click_url")
    private String openUrl;
    @SerializedName("open_setting")
    private WebOpenSetting openSetting;
    @SerializedName("mini_web_setting")
    private MiniWeb miniWeb;
    @SerializedName("gif_setting")
    private GifPic gifPic;
    @SerializedName("banner_type")
    private int bannerType;
    @SerializedName("linkSetting")
    private String linkSetting;
    private boolean isKolBanner;

    public boolean isGifBanner() {
        return bannerType == TYPE_GIF;
    }

    public boolean isMinWeb() {
        return bannerType == TYPE_MIN_WEB;
    }

    public boolean isLeftBanner() {
        return position == 1;
    }

    /**
     * True for any position except -1 and 1, so right, right-bottom and unknown codes such as 0 or
     * 5 all count as special.
     */
    public boolean isSpecialBanner() {
        return position!= -1 && position != 1;
    }

    public boolean isRightBanner() {
        return position == 2;
    }

    public boolean isRightBottomBanner() {
        return position == 3;
    }

    public static final int POSITION_GAMING = -1;
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_RIGHT_BOTTOM = 3;

    public boolean isGameBanner() {
        return position == POSITION_GAMING;
    }

    public boolean isOneClickPay() {
        // A null or empty linkSetting gives false; otherwise this is a substring match, so the
        // marker can sit anywhere in the string.
        return !Util.isNullOrEmpty(linkSetting) && linkSetting.contains("ONE_CLICK_TOP_UP");
    }
}
