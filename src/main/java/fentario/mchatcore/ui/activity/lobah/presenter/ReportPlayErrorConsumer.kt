/*
 * Error path of the delayed play report. It records this room ID in EnergyDialogManager's failed
 * list, so the next scheduled report sends it again, then logs the error.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import android.util.Log
import io.reactivex.rxjava3.functions.Consumer
import fentario.mchatcore.ui.activity.lobah.dialog.EnergyDialogManager

internal class ReportPlayErrorConsumer(private val roomId: String) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // reportPlay 失败时保存 roomId 到 failedRoomIdList
        EnergyDialogManager.addFailedRoomId(roomId)
        Log.e("SwipeSocialPresenter", "reportPlay 失败，已保存 roomId: $roomId 到失败列表", throwable)
    }
}
