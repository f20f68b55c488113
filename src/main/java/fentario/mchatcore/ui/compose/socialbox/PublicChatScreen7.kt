/*
 * Shows a public chat dialog: a message list drawn by ChatMessageWidget over a single-line input
 * bar, all inside CommonDialog. The draft text lives in the view model's input flow, which the
 * text field reads and writes back through onInputChange. Sending goes through
 * PublicChatVM.sendMessage, but only for non-guests. Whenever Configs.getGuest() is true, each
 * path (tapping the bar, the keyboard Send action and the send button) routes to a login page
 * instead. Guest status is read again on every action rather than once per composition.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fentario.mchatcore.Configs
import fentario.mchatcore.ui.compose.socialbox.viewmodel.PublicChatVM
import fentario.mchatcore.ui.compose.socialbox.widget.ChatMessageWidget
import fentario.mchatcore.ui.compose.socialbox.widget.CommonDialog
import fentario.mchatcore.util.Navigator

/**
 * Defined on BoxScope, so it can only be called from inside a Box content lambda.
 */
@Composable
fun BoxScope.PublicChatScreen(
    viewModel: PublicChatVM,
    onAvatarClick: (userId: String) -> Unit,
    onClickImageBubble: ((url: String?, userId: String, userName: String) -> Unit)? = null,
    showLiveRoomTopBar: Boolean = true,
    onDragStartChangeWidth: ((width: Float) -> Unit)? = null,
    onDragChangeWidth: ((d: Float) -> Unit)? = null,
    onReJoinRoom: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    onChangeScreenWidth: ((width: Float) -> Unit)? = null
) {
    // Remembered so the same requester survives recomposition and stays attached to the text field
    // below.
    val focusRequester = remember { FocusRequester() }
    // Each new value from the view model's input flow recomposes the field, the send button's
    // visibility and the field's end padding.
    val input by viewModel.input.collectAsState()
    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // Only guests get automatic focus, so the keyboard opens right away for them.
        if (Configs.getGuest()) {
            focusRequester.requestFocus()
        }
    }
    // onDismiss is handed to the dialog and is also called when a guest taps the send button.
    CommonDialog(onDismiss) {
        // The fixed 480.dp height plus imePadding keeps the input bar above the soft keyboard when
        // it opens.
        ChatMessageWidget(
            modifier = Modifier
                .fillMaxWidth()
                .height(480.dp)
                .imePadding(),
            inputBar = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 10.dp, horizontal = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val softwareKeyboardController = LocalSoftwareKeyboardController.current
                    val appContext = LocalContext.current
                    // The orientation is read from this configuration when a guest sends, so the
                    // login page can open in a matching orientation.
                    val contexts = LocalConfiguration.current
                    // The whole rounded bar is clickable, so a guest tapping anywhere on it is
                    // sent to login.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .background(Color(0x66000000), RoundedCornerShape(24.dp))
                            .padding(horizontal = 8.dp)
                            .clickable(onClick = {
                                if (Configs.getGuest()) {
                                    Navigator.openLoginPage(appContext)
                                }
                            }),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // With an empty decorationBox wrapper no placeholder is drawn, and the
                        // send IME action maps to the onSend handler.
                        BasicTextField(
                            value = input,
                            onValueChange = viewModel::onInputChange,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = 8.dp,
                                    end = if (input.isNotEmpty()) 36.dp else 0.dp
                                )
                                .align(Alignment.CenterStart)
                                .focusRequester(focusRequester),
                            textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
                            cursorBrush = SolidColor(Color.White),
                            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Send),
                            keyboardActions = KeyboardActions(
                                onSend = {
                                    if (Configs.getGuest()) {
                                        // For a guest the optional rejoin callback runs before the
                                        // oriented login page opens; the dialog is not dismissed
                                        // on this path.
                                        onReJoinRoom?.invoke()
                                        Navigator.openOrientLoginPage(appContext, contexts.orientation)
                                    } else {
                                        // The view model reads the text it already holds from
                                        // onInputChange, so nothing is passed here.
                                        viewModel.sendMessage()
                                    }
                                }
                            ),
                            singleLine = true,
                            decorationBox = { innerTextField ->
                                innerTextField()
                            }
                        )

                        // The button only exists when there is text; the field's end padding
                        // switches between 36.dp and 0.dp on the same condition, so text never
                        // runs under the 36.dp button.
                        if (input.isNotEmpty()) {
                            IconButton(
                                onClick = {
                                    if (Configs.getGuest()) {
                                        // Unlike the keyboard path, this path skips onReJoinRoom,
                                        // and after opening login it closes the dialog.
                                        Navigator.openOrientLoginPage(appContext, contexts.orientation)
                                        onDismiss.invoke()
                                    } else {
                                        // Non-guests send the same way as through the keyboard
                                        // action.
                                        viewModel.sendMessage()
                                    }
                                },
                                modifier = Modifier
                                    .align(Alignment.CenterEnd)
                                    .size(36.dp)
                            ) {
                                // The send icon gives the button its visible content and its
                                // "send" accessibility label.
                                Icon(
                                    Icons.Filled.Send,
                                    contentDescription = "send",
                                    tint = Color(0xFF75BCFF),
                                )
                            }
                        }
                    }
                }
            },
            vm = viewModel,
            onAvatarClick = {
                reportProfileClick(5)
                onAvatarClick(it)
            }
        )
    }
}
