/*
 * Holds one task record as read by Gson and gives views over progressRecord. progressRecord is a
 * JSON object whose keys are game ids and whose values are objects that may carry a sessionId.
 * Both getters and getSessionIdByGameId parse that string again on every call and share no cached
 * state. Each of them returns an empty or null result when parsing throws.
 */
package fentario.mchatcore.gamification.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/**
 * The JSON key "butten" fills button, and only the nullable fields at the end are typed to allow a
 * missing value.
 */
data class GameTask(
    @SerializedName("butten")
    val button: String,         // 领取按钮是否可点击
    @SerializedName("claimStatus")
    val claimStatus: Int,  //领奖状态
    @SerializedName("day")
    val day: Int,            // 任务天数
    @SerializedName("icon")
    val icon: String,
    @SerializedName("jumpType")
    val jumpType: Int,        // 跳转类型id
    @SerializedName("name")
    val name: String,         // 任务名称
    @SerializedName("nameKey")
    val nameKey: String,
    @SerializedName("notice")
    val notice: Int,     // 是否展示高斯模糊态
    @SerializedName("progress")
    val progress: Int,        // 当前进度
    @SerializedName("progressRecord")
    val progressRecord: String, //每次用户进入游戏会保存进入游戏SessionId
    @SerializedName("rank")
    val rank: Int,            // 排序规则
    @SerializedName("refreshTime")
    val refreshTime: String,     // 刷新时间
    @SerializedName("showProgress")
    val showProgress: Boolean,  // 是否显示进度条
    @SerializedName("target")
    val target: Int,          // 目标
    @SerializedName("taskId")
    val taskId: Int,          // 任务id
    @SerializedName("uid")
    val uid: Int,
    @SerializedName("progressText")
    val progressText: String?,        // 任务进度（如 2/3）
    @SerializedName("progressHighLineText")
    val progressHighLineText: String?,
    @SerializedName("nameHighLineText")
    val nameHighLineText: String?,
    @SerializedName("panel")
    val panel: Int?,  //前端使用字段
    @SerializedName("statusUser")
    val statusUser: Int?,     // 任务状态，前端使用，不走接口状态
    ) : Serializable {

    // Keeps only entries whose key is numeric and whose sessionId is present, so
    // {"12":{"sessionId":"a"},"x":{"sessionId":"b"},"5":{}} gives {12="a"}.
    val allGameSessionIds: Map<Int, String> get() {
        return try {
            val gson = Gson()
            val type = object : TypeToken<Map<String, Map<String, JsonElement>>>() {}.type
            val record: Map<String, Map<String, JsonElement>> = gson.fromJson(progressRecord, type)

            record.entries.mapNotNull { (gameId, recordMap) ->
                val gameIdInt = gameId.toIntOrNull()
                val sessionId = sessionIdText(recordMap["sessionId"])

                if (gameIdInt != null && sessionId != null) {
                    gameIdInt to sessionId
                } else {
                    null
                }
            }.toMap()

        } catch (e: Exception) {
            // Any value that is not an object makes Gson throw, so a single bad entry empties the
            // whole map.
            emptyMap()
        }
    }

    // Unlike allGameSessionIds, values are read as Any, so games without a sessionId stay listed.
    // Gson's map keeps the JSON key order, so {"7":{},"3":{"sessionId":"s"}} gives [7, 3].
    val orderedGameIds: List<Int> get() {
        return try {
            val gson = Gson()
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val record: Map<String, Any> = gson.fromJson(progressRecord, type)

            record.keys.mapNotNull { it.toIntOrNull() }  // 转为 List<Int> 并过滤非数字的 key
        } catch (e: Exception) {
            emptyList()
        }
    }

    // The key is looked up as the decimal text of gameId. A game that is absent or has no
    // sessionId gives null, as does JSON that fails to parse.
    fun getSessionIdByGameId(gameId: Int): String? {
        return try {
            val gson = Gson()
            val type = object : TypeToken<Map<String, Map<String, JsonElement>>>() {}.type
            val record: Map<String, Map<String, JsonElement>> = gson.fromJson(progressRecord, type)

            // 使用 gameId 作为 key 获取对应的 sessionId
            sessionIdText(record[gameId.toString()]?.get("sessionId"))
        } catch (e: Exception) {
            null
        }
    }

    // A numeric sessionId is read as its JSON text, so 123 gives "123"; JSON null gives null.
    private fun sessionIdText(sessionId: JsonElement?): String? =
        (sessionId as? JsonPrimitive)?.asString ?: sessionId?.takeUnless { it.isJsonNull }?.toString()
}
