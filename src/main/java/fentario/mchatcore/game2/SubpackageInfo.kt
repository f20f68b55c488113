/*
 * Serializable metadata for one subpackage, read with Gson, which fills downloadUrl from the JSON
 * key downloadURL; the other fields use their own names as keys.
 */
package fentario.mchatcore.game2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SubpackageInfo(
    val id: String,                // 子包ID
    val name: String,              // 子包名称
    @SerializedName("downloadURL") val downloadUrl: String,      // 下载地址
    val checksum: String,          // 校验和
    val size: Long,                // 包体大小
    val priority: Int,             // 优先级
    val resources: List<String>    // 包含的资源路径列表
) : Serializable
