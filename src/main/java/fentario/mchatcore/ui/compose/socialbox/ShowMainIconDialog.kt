/*
 * After a 50 ms pause, runs the optional popup callback, reports the click events, then opens the
 * dialog.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun showMainIconDialog(
    onPopupShow: (() -> Unit)?,
    showDialog: MutableState<Boolean>
) {
    delay(50)
    onPopupShow?.invoke()
    reportCommonClickEvent(105)
    reportToolbarEvent(1)
    // The dialog flag is set last, after the callback and reporting.
    showDialog.value = true
}
