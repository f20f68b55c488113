/*
 * Provides a base for chat screens. Subclasses write _messageList and read _input, while the UI
 * collects the read-only StateFlows and reports typing through onInputChange.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

import androidx.lifecycle.ViewModel
import io.rong.imlib.model.Message
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class ChatViewModel : ViewModel() {
    protected val _messageList = MutableStateFlow<List<Message>>(emptyList())
    val messageList: StateFlow<List<Message>> = _messageList

    protected val _input = MutableStateFlow("")
    val input: StateFlow<String> = _input

    fun onInputChange(newValue: String) {
        _input.value = newValue
    }

    /**
     * Subclasses supply the sending; nothing in this class clears _input afterwards.
     */
    abstract fun sendMessage()
}
