/*
 * Gson envelope for a product list reply: a status code, the ProductItem list, a message and an
 * error flag.
 */
package fentario.mchatcore.gamification.model

import com.google.gson.annotations.SerializedName

data class ProductRequest(
    @SerializedName("code") val code: Int,
    @SerializedName("content") val content: List<ProductItem>,
    @SerializedName("msg") val msg:String = "",
    @SerializedName("err") val err: Boolean,
)
