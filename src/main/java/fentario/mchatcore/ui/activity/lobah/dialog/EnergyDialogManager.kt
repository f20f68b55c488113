/*
 * Singleton holding shared state: a saved GameCanPlayResponse, a nullable current game id, and a
 * list of failed room ids. Room ids are added one at a time, read as a copied list, and cleared
 * separately from the saved response.
 */
package fentario.mchatcore.ui.activity.lobah.dialog

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import fentario.mchatcore.net.retrofit.entities.lobah.GameCanPlayResponse

object EnergyDialogManager {

    private var gameCanPlayResponse: GameCanPlayResponse? = null

    private val failedRoomIds = CopyOnWriteArrayList<String>()

    fun addFailedRoomId(roomId: String) {
        // Empty ids and ids already in the list are skipped, so each stored id appears once.
        if (roomId.isNotEmpty() && !failedRoomIds.contains(roomId)) {
            failedRoomIds.add(roomId)
        }
    }

    var currentGameId: Int? = null

    /**
     * Resets only the saved response; failedRoomIds and currentGameId keep their values.
     */
    fun clear() {
        gameCanPlayResponse = null
    }

    fun saveGameCanPlayResponse(response: GameCanPlayResponse?) {
        gameCanPlayResponse = response
    }

    //clear failed room  ids
    fun clearFailedRoomIdList() {
        failedRoomIds.clear()
    }

    //list to array list
    val failedRoomIdList: List<String>
        get() = ArrayList(failedRoomIds)

    // Java-style accessors, as the Kotlin callers write them.
    @JvmName("failedRoomIdListOf") fun getFailedRoomIdList() = failedRoomIdList
    /**
     * JvmName on this and the previous function gives them JVM names that do not clash with the
     * getter and setter the properties already generate.
     */
    @JvmName("currentGameIdTo") fun setCurrentGameId(value: Int?) { currentGameId = value }
}
