/*
 * Handles the out-of-energy overlay closing. It starts the delayed play report, enters the room
 * unless ExitCallback has set exitGameByDialog, and then resets that flag.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import fentario.mchatcore.ui.activity.lobah.dialog.OutOfEnergyOverlayView

internal class DismissCallback(private val presenter: SwipeSocialPresenter, private val delaySeconds: Int) : OutOfEnergyOverlayView.OnDismissListener {
    override fun onDismiss(dontShowAgain: Boolean) {
        // 弹窗关闭后立即倒计时上报，不管是否进房
        presenter.scheduleReportPlay(delaySeconds)
        if (!presenter.exitGameByDialog) {
            presenter.enterRoom()
        }
        presenter.exitGameByDialog = false
    }
}
