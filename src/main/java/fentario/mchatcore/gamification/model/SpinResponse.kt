/*
 * Gson envelope wrapping one SpinContent together with the code, err, msg and ok status fields of
 * the same reply.
 */
package fentario.mchatcore.gamification.model

import com.google.gson.annotations.SerializedName

data class SpinResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("content")
    val content: SpinContent,
    @SerializedName("err")
    val err: Boolean,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("ok")
    val ok: Boolean
)
