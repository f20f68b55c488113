/*
 * Describes one sticker, either parsed from JSON with Gson or built locally from a name and two
 * resource ids. isLocalSticker tells the two apart by resId alone. toJsonString writes the whole
 * object back through GsonImpl, while toJsonIdStr gives only the id. It is Serializable so it can
 * travel inside other serialized objects.
 */
package fentario.mchatcore.net.retrofit.entities.privatemessage;

import com.google.gson.Gson;

import java.io.Serializable;

import fentario.mchatcore.util.GsonImpl;

public class StickerBean implements Serializable {
    private String coverImage;
    private String dynamicImage;
    private int id;
    private String name;
    private int packageId;
    private boolean previewStatusPlaying;
    private int resId;
    private String stickerName;
    private int webpResId;

    /**
     * Catches any exception from Gson, such as malformed JSON, and returns null, so callers must
     * check for null before using the result.
     */
    public static StickerBean parseStickerBeanFromJson(String json) {
        StickerBean stickerBean = null;
        try {
            stickerBean = new Gson().fromJson(json, StickerBean.class);
        } catch (Exception ignored) {
        }
        return stickerBean;
    }

    public String getCoverImage() {
        return this.coverImage;
    }

    public String getDynamicImage() {
        return this.dynamicImage;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getPackageId() {
        return this.packageId;
    }

    public int getResId() {
        return this.resId;
    }

    public String getStickerName() {
        return this.stickerName;
    }

    public int getWebpResId() {
        return this.webpResId;
    }

    /**
     * Local only when resId is non-zero. For example, new StickerBean("smile", 5, 6) is local,
     * while a sticker parsed from JSON without resId keeps 0 and is not.
     */
    public boolean isLocalSticker() {
        return this.resId != 0;
    }

    public boolean isPreviewStatusPlaying() {
        return this.previewStatusPlaying;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDynamicImage(String dynamicImage) {
        this.dynamicImage = dynamicImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setPreviewStatusPlaying(boolean previewStatusPlaying) {
        this.previewStatusPlaying = previewStatusPlaying;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public void setWebpResId(int webpResId) {
        this.webpResId = webpResId;
    }

    /**
     * Sets only the name and both resource ids. id and packageId stay 0, and the name and image
     * URLs stay null.
     */
    public StickerBean(String stickerName, int resId, int webpResId) {
        this.resId = resId;
        this.stickerName = stickerName;
        this.webpResId = webpResId;
    }

    /**
     * Gson uses this no-argument constructor when parsing, so fields missing from the JSON keep
     * their defaults.
     */
    public StickerBean(){}

    /**
     * Builds a brace-wrapped pair with '=' rather than full serialization. For example, id 7 gives
     * "{id=7}".
     */
    public String toJsonIdStr() {
        return "{id=" + this.id + "}";
    }

    public String toJsonString() {
        return new GsonImpl().toJson(this);
    }
}
