/*
 * A click listener that is told when a push carrying SpinCheckTaskTips is shown; handling the
 * close is optional.
 */
package fentario.mchatcore.interfaces

import android.view.View
import fentario.mchatcore.net.retrofit.entities.lobah.SpinCheckTaskTips

interface IPushListener : View.OnClickListener {
    fun onPushShowed(pushData: SpinCheckTaskTips?)

    fun onPushClosed(pushData: SpinCheckTaskTips?) {
    }
}
