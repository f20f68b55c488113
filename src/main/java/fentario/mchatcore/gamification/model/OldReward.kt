/*
 * One reward record read by Gson, with its creation and reward times kept as strings.
 */
package fentario.mchatcore.gamification.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "dailyPrizeIndex" fills the property content; rewardTime is the only nullable
 * property, so it may be null.
 */
data class OldReward(
        @SerializedName("createTime") val createTime: String,
        @SerializedName("dailyPrizeIndex") val content: Int,
        @SerializedName("email") val email: String,
        @SerializedName("id") val id: Int,
        @SerializedName("imageUrl") val imageUrl: String,
        @SerializedName("name") val name: String,
        @SerializedName("productId") val productId: Int,
        @SerializedName("rewardTime") val rewardTime: String?,
        @SerializedName("status") val status: Int,
        @SerializedName("uid") val uid: Int
)
