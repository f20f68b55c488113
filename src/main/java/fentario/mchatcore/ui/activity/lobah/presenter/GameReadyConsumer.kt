/*
 * Runs after a successful room entry and ignores the response body. If RoomInfoManager allows it,
 * it requests game-ready for the stored game ID and discards both the result and any error.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import io.reactivex.rxjava3.functions.Consumer
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import okhttp3.ResponseBody

internal class GameReadyConsumer(private val gameId: Int) : Consumer<ResponseBody> {
    override fun accept(t: ResponseBody) {
        if (RoomInfoManager.canRequestGameReadyParam) {
            LobahApiManager.getInstance().questGameReady(gameId)
                .subscribe(PurchaseResponseConsumer, IgnoreErrorConsumer)
        }
    }
}
