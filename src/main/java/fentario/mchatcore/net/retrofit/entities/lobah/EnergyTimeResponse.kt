/*
 * Gson maps a JSON reply onto this class: a numeric code, an optional msg, err and ok flags, and
 * an EnergyTime content.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import com.google.gson.annotations.SerializedName

data class EnergyTimeResponse(
        @SerializedName("code")
        val code: Int,
        @SerializedName("msg")
        val msg: String? = null,
        @SerializedName("content")
        val content: EnergyTime,
        @SerializedName("err")
        val err: Boolean,
        @SerializedName("ok")
        val ok: Boolean
)
