/*
 * Gson-mapped pair of a user id and an email address, read from the userId and email keys.
 */
package fentario.mchatcore.gamification.model

import com.google.gson.annotations.SerializedName

data class TaskEmailData(
    @SerializedName("userId") val userId: Int,
    @SerializedName("email") val email: String
)
