/*
 * remainTime and prizes carry no annotation, so Gson matches them by property name.
 */
package fentario.mchatcore.gamification.model

import com.google.gson.annotations.SerializedName

data class OldTaskData(
        @SerializedName(value = "availableTickets") val availableTickets: Int,
        @SerializedName(value = "dailyTaskList") val dailyTaskList: MutableList<GameTask>,
        val remainTime: Long,
        val prizes: MutableList<Prize>
)
