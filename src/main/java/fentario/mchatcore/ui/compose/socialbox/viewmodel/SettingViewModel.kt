/*
 * Holds one observable flag for Compose screens, false by default.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class SettingViewModel: ViewModel() {

    val hideLiveFeed = mutableStateOf(false)
}
