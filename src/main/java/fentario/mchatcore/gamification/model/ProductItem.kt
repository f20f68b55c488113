/*
 * Gson-mapped product entry whose JSON keys are id and commodityImg, matching the property names.
 */
package fentario.mchatcore.gamification.model

import com.google.gson.annotations.SerializedName

data class ProductItem(
    @SerializedName("id") val id: Int,
    @SerializedName("commodityImg") val commodityImg: String = "",
)
