/*
 * Builds an AlertDialog in code whose only content is a padded ImageView loading the reward image;
 * the product id is only logged.
 */
package fentario.mchatcore.gamification.ui.dialog

import android.content.Context
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import fentario.mchatcore.imageloader2.ImageLoader
import fentario.mchatcore.util.MoLog
import fentario.rings.R

/**
 * Shows the reward card the user is playing for.
 */
object RewardCardDialog {

    fun show(context: Context, rewardImageUrl: String?, productId: Int) {
        MoLog.d("RewardCardDialog", "show reward card of product $productId")
        val image = ImageView(context).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            // 16 dp converted to pixels, e.g. 32 px on a density-2 screen.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        ImageLoader.load(image, rewardImageUrl)
        // The OK button has no listener, so tapping it only closes the dialog.
        AlertDialog.Builder(context)
            .setView(image)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
