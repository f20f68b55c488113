/*
 * Gson maps the JSON keys "code", "msg", "content", "err" and "ok" onto this response, which
 * carries a GameCanPlayContent payload; isSuccess folds three status fields into one check.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import com.google.gson.annotations.SerializedName

data class GameCanPlayResponse(
        @SerializedName("code")
        val code: Int,
        @SerializedName("msg")
        val msg: String?= null,
        @SerializedName("content")
        val content: GameCanPlayContent,
        @SerializedName("err")
        val err: Boolean,
        @SerializedName("ok")

        val ok: Boolean
) {
    /**
     * All three must agree: code 0, ok true and err false; for example code 0 with err true still
     * returns false.
     */
    fun isSuccess() = code == 0 && ok && !err
}
