/*
 * Holds an account QR code response: a success flag, a message, a user id, and image, link and
 * text fields, several of which come in English and Arabic variants. Plain getters and setters
 * expose each field. getFooterText, getShareText and getBcmBadgeUrl choose the Arabic or English
 * variant from LanguageManager at each call. equals and hashCode cover all fourteen fields and
 * toString lists them all, while canEqual lets a subclass refuse equality with this class.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.io.Serializable;

import fentario.mchatcore.language.LanguageManager;

public class AccountQRCodeBean implements Serializable{
    boolean success;//            "success": true,
    String message;//            "message": "xxx",
    String qrCodeUrl;//            "qrCodeUrl": "xxx",
    String redirectionUrl;//            "redirectionUrl": "xxx",
    String backGroundUrl;//            "backGroundUrl": "xxx",
    String qrFrameUrl;//            "qrFrameUrl": "xxx",
    /**
     * text_sa is the Arabic counterpart of text_en, as getFooterText shows, while the other pairs
     * use the _ar suffix.
     */
    String text_en;//            "text_en": "xxx",
    String text_sa;//            "text_sa": "xxx",
    /**
     * Starts at 0, the same value an int field would have by default.
     */
    int    userId = 0;//            "userId": 7890
    String svipBadgeUrl;//            "svipBadgeUrl": "xxx",
    String bcmBadgeUrl_en;//            "bcmBadgeUrl_en": "xxx",
    String bcmBadgeUrl_ar;//            "bcmBadgeUrl_ar": "xxx",
    String shareText_en;//            "shareText_en": "xxx",
    String shareText_ar;//            "shareText_ar": "xxx"

    /**
     * Called on the other object in equals, so a subclass that narrows canEqual to its own type
     * keeps equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof AccountQRCodeBean;
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AccountQRCodeBean)) return false;
        AccountQRCodeBean other = (AccountQRCodeBean) o;
        if (!other.canEqual((Object) this)) return false;
        // The primitive fields are compared first, before the reference fields.
        if (this.isSuccess() != other.isSuccess()) return false;
        if (this.getUserId() != other.getUserId()) return false;
        Object this$message = this.getMessage();
        Object other$message = other.getMessage();
        // Null-safe comparison: two nulls count as equal, but null against a non-null value does
        // not; the same pattern repeats for each String field below.
        if (this$message == null ? other$message != null : !this$message.equals(other$message)) return false;
        Object this$qrCodeUrl = this.getQrCodeUrl();
        Object other$qrCodeUrl = other.getQrCodeUrl();
        if (this$qrCodeUrl == null ? other$qrCodeUrl != null : !this$qrCodeUrl.equals(other$qrCodeUrl)) return false;
        Object this$redirectionUrl = this.getRedirectionUrl();
        Object other$redirectionUrl = other.getRedirectionUrl();
        if (this$redirectionUrl == null ? other$redirectionUrl != null : !this$redirectionUrl.equals(other$redirectionUrl))
            return false;
        Object this$backGroundUrl = this.getBackGroundUrl();
        Object other$backGroundUrl = other.getBackGroundUrl();
        if (this$backGroundUrl == null ? other$backGroundUrl != null : !this$backGroundUrl.equals(other$backGroundUrl))
            return false;
        Object this$qrFrameUrl = this.getQrFrameUrl();
        Object other$qrFrameUrl = other.getQrFrameUrl();
        if (this$qrFrameUrl == null ? other$qrFrameUrl != null : !this$qrFrameUrl.equals(other$qrFrameUrl))
            return false;
        Object this$text_en = this.getText_en();
        Object other$text_en = other.getText_en();
        if (this$text_en == null ? other$text_en != null : !this$text_en.equals(other$text_en)) return false;
        Object this$text_sa = this.getText_sa();
        Object other$text_sa = other.getText_sa();
        if (this$text_sa == null ? other$text_sa != null : !this$text_sa.equals(other$text_sa)) return false;
        Object this$svipBadgeUrl = this.getSvipBadgeUrl();
        Object other$svipBadgeUrl = other.getSvipBadgeUrl();
        if (this$svipBadgeUrl == null ? other$svipBadgeUrl != null : !this$svipBadgeUrl.equals(other$svipBadgeUrl))
            return false;
        Object this$bcmBadgeUrl_en = this.getBcmBadgeUrl_en();
        Object other$bcmBadgeUrl_en = other.getBcmBadgeUrl_en();
        if (this$bcmBadgeUrl_en == null ? other$bcmBadgeUrl_en != null : !this$bcmBadgeUrl_en.equals(other$bcmBadgeUrl_en))
            return false;
        Object this$bcmBadgeUrl_ar = this.getBcmBadgeUrl_ar();
        Object other$bcmBadgeUrl_ar = other.getBcmBadgeUrl_ar();
        if (this$bcmBadgeUrl_ar == null ? other$bcmBadgeUrl_ar != null : !this$bcmBadgeUrl_ar.equals(other$bcmBadgeUrl_ar))
            return false;
        Object this$shareText_en = this.getShareText_en();
        Object other$shareText_en = other.getShareText_en();
        if (this$shareText_en == null ? other$shareText_en != null : !this$shareText_en.equals(other$shareText_en))
            return false;
        Object this$shareText_ar = this.getShareText_ar();
        Object other$shareText_ar = other.getShareText_ar();
        if (this$shareText_ar == null ? other$shareText_ar != null : !this$shareText_ar.equals(other$shareText_ar))
            return false;
        return true;
    }

    @Override public int hashCode() {
        // Starts at 1 and multiplies by 59 before adding each field; a boolean adds 79 or 97, and
        // a null reference adds 43. For example, with success true the running value is 1*59+79 =
        // 138 before userId is folded in. This uses the same fields as equals, so equal objects
        // get equal hashes.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isSuccess() ? 79 : 97);
        // userId is added as is, and overflow wraps around as int arithmetic does.
        result = result * PRIME + this.getUserId();
        Object $message = this.getMessage();
        result = result * PRIME + ($message == null ? 43 : $message.hashCode());
        Object $qrCodeUrl = this.getQrCodeUrl();
        result = result * PRIME + ($qrCodeUrl == null ? 43 : $qrCodeUrl.hashCode());
        Object $redirectionUrl = this.getRedirectionUrl();
        result = result * PRIME + ($redirectionUrl == null ? 43 : $redirectionUrl.hashCode());
        Object $backGroundUrl = this.getBackGroundUrl();
        result = result * PRIME + ($backGroundUrl == null ? 43 : $backGroundUrl.hashCode());
        Object $qrFrameUrl = this.getQrFrameUrl();
        result = result * PRIME + ($qrFrameUrl == null ? 43 : $qrFrameUrl.hashCode());
        Object $text_en = this.getText_en();
        result = result * PRIME + ($text_en == null ? 43 : $text_en.hashCode());
        Object $text_sa = this.getText_sa();
        result = result * PRIME + ($text_sa == null ? 43 : $text_sa.hashCode());
        Object $svipBadgeUrl = this.getSvipBadgeUrl();
        result = result * PRIME + ($svipBadgeUrl == null ? 43 : $svipBadgeUrl.hashCode());
        Object $bcmBadgeUrl_en = this.getBcmBadgeUrl_en();
        result = result * PRIME + ($bcmBadgeUrl_en == null ? 43 : $bcmBadgeUrl_en.hashCode());
        Object $bcmBadgeUrl_ar = this.getBcmBadgeUrl_ar();
        result = result * PRIME + ($bcmBadgeUrl_ar == null ? 43 : $bcmBadgeUrl_ar.hashCode());
        Object $shareText_en = this.getShareText_en();
        result = result * PRIME + ($shareText_en == null ? 43 : $shareText_en.hashCode());
        Object $shareText_ar = this.getShareText_ar();
        result = result * PRIME + ($shareText_ar == null ? 43 : $shareText_ar.hashCode());
        return result;
    }

    public String getBackGroundUrl() {
        return backGroundUrl;
    }

    public String getQrFrameUrl() {
        return qrFrameUrl;
    }

    public String getSvipBadgeUrl() {
        return svipBadgeUrl;
    }

    public String getText_en() {
        return text_en;
    }

    public String getText_sa() {
        return text_sa;
    }

    public String getBcmBadgeUrl_en() {
        return bcmBadgeUrl_en;
    }

    public String getBcmBadgeUrl_ar() {
        return bcmBadgeUrl_ar;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
    public String getRedirectionUrl() {
        return redirectionUrl;
    }
    public int getUserId() {
        return userId;
    }
    public String getShareText_en() {
        return shareText_en;
    }

    public String getShareText_ar() {
        return shareText_ar;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setRedirectionUrl(String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }

    public void setBackGroundUrl(String backGroundUrl) {
        this.backGroundUrl = backGroundUrl;
    }

    public void setQrFrameUrl(String qrFrameUrl) {
        this.qrFrameUrl = qrFrameUrl;
    }

    public void setText_en(String text_en) {
        this.text_en = text_en;
    }

    public void setText_sa(String text_sa) {
        this.text_sa = text_sa;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSvipBadgeUrl(String svipBadgeUrl) {
        this.svipBadgeUrl = svipBadgeUrl;
    }

    public void setBcmBadgeUrl_en(String bcmBadgeUrl_en) {
        this.bcmBadgeUrl_en = bcmBadgeUrl_en;
    }

    public void setBcmBadgeUrl_ar(String bcmBadgeUrl_ar) {
        this.bcmBadgeUrl_ar = bcmBadgeUrl_ar;
    }

    public void setShareText_en(String shareText_en) {
        this.shareText_en = shareText_en;
    }

    public void setShareText_ar(String shareText_ar) {
        this.shareText_ar = shareText_ar;
    }

    /**
     * Picked afresh on each call: Arabic gives text_sa, any other language gives text_en, with no
     * fallback, so a missing variant returns null even when the other variant is set.
     */
    public String getFooterText(){
        return LanguageManager.isArabicLanguage()?getText_sa(): getText_en();
    }
    /**
     * Same language choice as getFooterText, between shareText_ar and shareText_en.
     */
    public String getShareText(){
        return LanguageManager.isArabicLanguage()?getShareText_ar(): getShareText_en();
    }

    /**
     * Same language choice, between bcmBadgeUrl_ar and bcmBadgeUrl_en.
     */
    public String getBcmBadgeUrl(){
        return LanguageManager.isArabicLanguage()?getBcmBadgeUrl_ar(): getBcmBadgeUrl_en();
    }
    @Override
    public String toString() {
        // Lists every field in declaration order, and a null field appears as the text null.
        return "AccountQRCodeBean(success=" + this.isSuccess() + ", message=" + this.getMessage() + ", qrCodeUrl=" + this.getQrCodeUrl() + ", redirectionUrl=" + this.getRedirectionUrl() + ", backGroundUrl=" + this.getBackGroundUrl() + ", qrFrameUrl=" + this.getQrFrameUrl() + ", text_en=" + this.getText_en() + ", text_sa=" + this.getText_sa() + ", userId=" + this.getUserId() + ", svipBadgeUrl=" + this.getSvipBadgeUrl() + ", bcmBadgeUrl_en=" + this.getBcmBadgeUrl_en() + ", bcmBadgeUrl_ar=" + this.getBcmBadgeUrl_ar() + ", shareText_en=" + this.getShareText_en() + ", shareText_ar=" + this.getShareText_ar() + ")";
    }
}
