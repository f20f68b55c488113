/*
 * Carries the result of a purchase request as Gson fills it from the code, content, err, msg and
 * ok keys, plus helpers that read that result.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class PurchaseResponse implements Serializable {
    @SerializedName("code")
    private int code;

    @SerializedName("content")
    private String content;

    @SerializedName("err")
    private boolean err;

    @SerializedName("msg")
    private String msg;
    @SerializedName("ok")
    private boolean ok;

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getContentAsString() {
        // Returns an empty string instead of null, so callers can use the content without a null
        // check.
        return content == null ? "" : content;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isErr() {
        return err;
    }

    public boolean isOk() {
        return ok;
    }

    public boolean isSuccess() {
        // All three conditions must hold. For example, code 0 with ok true and err false gives
        // true, while code 0 with ok true and err true gives false. A reply that lacks the ok key
        // leaves ok false, so it never counts as success.
        return code == 0 && ok && !err;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setErr(boolean err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
