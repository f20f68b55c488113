/*
 * Holds the Gson-mapped body of a game task payload: tickets, current day, guest and new flags,
 * product, remaining time, state, overall progress, tasks and prize configurations.
 */
package fentario.mchatcore.gamification.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "remianTime" fills remainTime and "new" fills isNew; every other property reads the
 * key of its own name.
 */
data class GameTaskContent (
        @SerializedName(value = "availableTickets")
        val availableTickets: Int,

        @SerializedName(value = "code")
        val code: String,

        @SerializedName(value = "currentDay")
        val currentDay: Int,

        @SerializedName(value = "guest")
        val guest: Boolean,

        @SerializedName(value = "new")
        val isNew: Boolean,

        @SerializedName(value = "product")
        val product: GameProduct,

        @SerializedName(value = "remianTime")
        val remainTime: Long,

        @SerializedName(value = "state")
        val state: Int,

        @SerializedName(value = "taskAllProgress")
        val taskAllProgress: Int,

        @SerializedName(value = "taskList")
        val taskList: MutableList<GameTask>,

        @SerializedName(value = "prizeConfigs")
        val prizeConfigs: List<PrizeConfig>
)
