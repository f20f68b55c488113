package fentario.mchatcore.gamification.model

import com.google.gson.annotations.SerializedName

/**
 * 商品信息
 */
data class GameProduct(
    @SerializedName("categorizeId")
    val categorizeId: Int,
    @SerializedName("categorizeName")
    val categorizeName: String,
    @SerializedName("commodityImg")
    val commodityImg: String,
    @SerializedName("commodityName")
    val commodityName: String,
    @SerializedName("countryCode")
    val countryCode: String,
    @SerializedName("detail")
    val detail: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("numOfCards")
    val numOfCards: Int,
    @SerializedName("priceCoins")
    val priceCoins: Int,
    @SerializedName("priceDollar")
    val priceDollar: Int,
    @SerializedName("productImageWhiteLabel")
    val productImageWhiteLabel: String,
    @SerializedName("rank")
    val rank: Int
)
