/*
 * A DisposableEffect result that destroys the view model when the effect is disposed, such as on
 * leaving composition.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.runtime.DisposableEffectResult
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM

internal class ViewModelDisposer(private val viewModel: MainScreenVM) : DisposableEffectResult {
    override fun dispose() {
        viewModel.destroy()
    }
}
