/*
 * Holds a countdown in seconds and a pureEnergy count, filled by Gson from JSON.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import com.google.gson.annotations.SerializedName

data class EnergyTime(
        @SerializedName("countdownSeconds")
        val countdownSeconds: Long,
        @SerializedName("pureEnergy")
        val pureEnergy: Int
)
