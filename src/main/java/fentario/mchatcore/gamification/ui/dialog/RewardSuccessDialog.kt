/*
 * Shows an AlertDialog with the claimed message; its OK button has no listener and only dismisses
 * it.
 */
package fentario.mchatcore.gamification.ui.dialog

import android.content.Context

import androidx.appcompat.app.AlertDialog

import fentario.rings.R

/**
 * Tells the user the reward has been claimed.
 */
object RewardSuccessDialog {

    fun show(context: Context) {
        AlertDialog.Builder(context)
            .setMessage(R.string.task_claimed)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
