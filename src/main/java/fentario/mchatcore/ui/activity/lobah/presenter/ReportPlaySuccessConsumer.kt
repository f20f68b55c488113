/*
 * Success path of the play report. It stores the response and clears the failed-room list, whose
 * IDs went out in the same batch. When the server asks for it, the energy-use text is shown as a
 * snackbar.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import android.util.Log
import io.reactivex.rxjava3.functions.Consumer
import fentario.mchatcore.net.retrofit.entities.lobah.GameCanPlayResponse
import fentario.mchatcore.ui.activity.lobah.dialog.EnergyDialogManager

internal class ReportPlaySuccessConsumer(private val presenter: SwipeSocialPresenter) : Consumer<GameCanPlayResponse> {
    override fun accept(response: GameCanPlayResponse) {
        EnergyDialogManager.saveGameCanPlayResponse(response)
        // 上报成功后清空 failedRoomIdList
        EnergyDialogManager.clearFailedRoomIdList()
        Log.d("SwipeSocialPresenter", "reportPlay 成功: $response, 已清空失败房间列表")
        
        if (response.content.displayUseEnergyFeed) {
            val text = response.content.useOneEnergyWord
            // A null word skips the snackbar even when display is requested.
            text?.let {
                presenter.showEnergySnackbar(it)
            }
        }
    }
}
