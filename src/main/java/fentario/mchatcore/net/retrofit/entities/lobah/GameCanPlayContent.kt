/*
 * Gson fills this with a uid plus energy, pureEnergy and coin counts, a room delay and a feed
 * flag, and optional text, an ignored-game list and a string-keyed PopupInfo map.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import com.google.gson.annotations.SerializedName

data class GameCanPlayContent(
        @SerializedName("uid")
        val uid: Long,
        @SerializedName("enterRoomDelaySecondToReportPlay")
        val enterRoomDelaySecondToReportPlay: Int,
        @SerializedName("energy")
        val energy: Int,
        @SerializedName("coins")
        val coins: Int,
        @SerializedName("displayUseEnergyFeed")
        val displayUseEnergyFeed: Boolean,
        @SerializedName("pureEnergy")
        val pureEnergy: Int,
        @SerializedName("useOneEnergyWord")
        val useOneEnergyWord: String? = null,
        @SerializedName("ignoredGameList")
        val ignoredGameList: List<String>? = null,
        @SerializedName("firstPopupTitle")
        val firstPopupTitle: String? = null,
        @SerializedName("popupMap")
        val popupMap: Map<String, PopupInfo> = mapOf()
)
