/*
 * Builds the single-line message input bar at the bottom of the private chat: a rounded,
 * translucent dark box holding a text field, a grey placeholder while the text is empty, and a
 * send icon that appears once there is text. Every send or tap path first checks
 * Configs.getGuest(). Guests are sent to a login page, and other users reach
 * viewModel.sendMessage(). The text shown comes only from inputState, so the bar depends on the
 * view model feeding each edit back into that state.
 */
package fentario.mchatcore.ui.compose.socialbox

import android.content.res.Configuration
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fentario.mchatcore.Configs
import fentario.rings.R
import fentario.mchatcore.ui.compose.socialbox.viewmodel.PrivateChatVM
import fentario.mchatcore.util.Navigator

/**
 * Bottom input bar of the private chat. The text field is controlled: it shows only what
 * inputState holds, and typed text reaches it only through viewModel.onInputChange. onDismiss is
 * called only when a guest taps the send button.
 */
@Composable
internal fun PrivateChatScreen(viewModel: PrivateChatVM, onDismiss: () -> Unit, inputState: State<String>) {
    /* Bottom Input */
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp, horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val controller = LocalSoftwareKeyboardController.current
        // Context and configuration are read here in composable scope because the click and IME
        // lambdas below are not composable. They use these values to open login pages, passing the
        // current screen orientation.
        val context = LocalContext.current
        val configuration = LocalConfiguration.current
        // The clickable modifier comes after the padding, so the tap area sits inside the 8dp
        // horizontal inset. A tap on the box only does something for guests, opening the plain
        // login page; for other users it does nothing.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(Color(0x66000000), RoundedCornerShape(24.dp))
                .padding(horizontal = 8.dp)
                .clickable(
                    onClick = {
                        if (Configs.getGuest()) Navigator.openLoginPage(context)
                    }
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Reading through the delegate subscribes this scope to inputState, so the end
            // padding, placeholder and send button all recompose whenever the text changes.
            val input by inputState
            // The 36dp end padding applied while text is present equals the send button's 36dp
            // size, so typed text stops before the button. For example, "hi" gives 36dp of end
            // padding and "" gives 0.
            BasicTextField(
                value = input,
                onValueChange = { newString ->
                    viewModel.onInputChange(newString)
                },

                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, end = (if (input.isNotEmpty()) 36 else 0).dp)
                    .align(Alignment.CenterStart),
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp
                ),

                keyboardOptions = KeyboardOptions.Default.copy(
                    imeAction = ImeAction.Send
                ),
                keyboardActions = KeyboardActions(
                    onSend = {
                        if (Configs.getGuest()) Navigator.openOrientLoginPage(context, configuration.orientation)
                        else viewModel.sendMessage()
                    }
                ),
                singleLine = true,
                cursorBrush = SolidColor(Color.White),
                decorationBox = { innerTextField ->
                    Box(Modifier.padding(0.dp)) {
                        // The placeholder is drawn in the same Box as the field, so the first
                        // typed character removes it on the next recomposition.
                        if (input.isEmpty()) {
                            Text(
                                text = stringResource(id = R.string.public_chat_room_input_prompt_text),
                                color = Color(0xFF888888),
                                fontSize = 14.sp,
                                modifier = Modifier.align(Alignment.CenterStart),
                                maxLines = 1
                            )
                        }
                        // The decoration box has to call innerTextField, or the editable text and
                        // cursor would not be drawn at all.
                        innerTextField()
                    }

                }
            )

            // The button exists only for non-empty input, so tapping it never sends an empty
            // string.
            if (input.isNotEmpty()) {
                //Send Button
                IconButton(
                    onClick = {
                        if (Configs.getGuest()) {
                            // The also block runs onDismiss after the orientation-aware login page
                            // has been opened. The keyboard Send action takes the same guest path
                            // without dismissing.
                            Navigator.openOrientLoginPage(context, configuration.orientation).also {
                                onDismiss()
                            }
                        } else viewModel.sendMessage()
                    },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(36.dp)
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Default.Send,
                        contentDescription = null,
                    )
                }
            }
        }
    }
}
