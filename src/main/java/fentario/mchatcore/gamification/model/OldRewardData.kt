/*
 * Pairs a numeric code with the OldReward list read from "content".
 */
package fentario.mchatcore.gamification.model

import com.google.gson.annotations.SerializedName

data class OldRewardData(
        @SerializedName("code") val code: Int,
        @SerializedName("content") val content: MutableList<OldReward>
)
