/*
 * Gson maps a reply envelope: a numeric code, error and ok flags, a message, and the
 * GameTaskContent under "content".
 */
package fentario.mchatcore.gamification.model

import com.google.gson.annotations.SerializedName

data class GameTaskResponse (
    @SerializedName(value = "code")
    val code: Int,

    @SerializedName(value = "content")
    val content: GameTaskContent,

    @SerializedName(value = "err")
    val err: Boolean,

    @SerializedName(value = "msg")
    val msg: String,

    @SerializedName(value = "ok")
    val ok: Boolean
)
