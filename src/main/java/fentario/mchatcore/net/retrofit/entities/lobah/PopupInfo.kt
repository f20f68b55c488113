/*
 * Holds the settings of one popup, read from JSON by Gson using the key named beside each field.
 * Only title is required. Every other field is nullable and defaults to null, so absent keys stay
 * null. The single method checks closeButOpenTitle to tell whether another popup follows.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import com.google.gson.annotations.SerializedName

data class PopupInfo(
    @SerializedName("title") val title: String,
    @SerializedName("closeButOpenTitle") val closeButOpenTitle: String? = null,
    @SerializedName("addEnergy") val addEnergy: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("blackEnergy") val blackEnergy: String? = null,
    @SerializedName("useCoins") val useCoins: String? = null,
    @SerializedName("addCoins") val addCoins: String? = null,
    @SerializedName("topupAmount") val topupAmount: String? = null,
    @SerializedName("productIdByAndroid") val productIdByAndroid: String? = null,
    @SerializedName("productIdByIOS") val productIdByIOS: String? = null,
    @SerializedName("statusUser") val statusUser: Int? = null,
    @SerializedName("display") val display: Boolean? = null,
    @SerializedName("useEnergy") val useEnergy: String? = null,
    @SerializedName("addXX") val addXX: String? = null,
    @SerializedName("addExtra") val addExtra: String? = null,
    @SerializedName("countdownSeconds") val countdownSeconds: Int? = null
) {
    /**
     * Returns false when closeButOpenTitle is null, empty or exactly "NONE", and true otherwise.
     * For example, "NONE" gives false and any other non-empty text gives true.
     */
    fun hasNextPopup(): Boolean {
        return !closeButOpenTitle.isNullOrEmpty() && closeButOpenTitle != "NONE"
    }
}
