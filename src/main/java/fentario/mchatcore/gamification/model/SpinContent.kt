/*
 * Gson-mapped body of a spin reply, with each property bound to the JSON key of the same name.
 */
package fentario.mchatcore.gamification.model

import com.google.gson.annotations.SerializedName

/**
 * Carries the chosen prize's index, name and type, the remaining spin count, a state value and a
 * top-up reward id and value.
 */
data class SpinContent (
    @SerializedName("index")
    val index: Int,
    @SerializedName("prizeName")
    val prizeName: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("remainTimes")
    val remainTimes: Int,
    @SerializedName("state")
    val state: Int,
    @SerializedName("topUpRewardId")
    val topUpRewardId: Int,
    @SerializedName("topUpRewardValue")
    val topUpRewardValue: Int
)
