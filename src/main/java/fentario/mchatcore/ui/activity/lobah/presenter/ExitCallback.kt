/*
 * When the overlay's exit action fires, it empties the room ID and sets exitGameByDialog, so a
 * later onDismiss skips enterRoom.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import fentario.mchatcore.ui.activity.lobah.dialog.OutOfEnergyOverlayView

internal class ExitCallback(private val presenter: SwipeSocialPresenter) : OutOfEnergyOverlayView.OnExitGameListener {
    override fun onExitGame() {
        presenter.currentRoomId = ""
        presenter.exitGameByDialog = true
        presenter.fragment.onBackClick()
    }
}
