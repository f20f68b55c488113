/*
 * Draws a row of five icons that slide up from a sine-shaped offset and fade in one after another,
 * then handles taps on them. A staggered effect turns on one flag per icon, and each flag change
 * springs that icon's offset to zero. The offset drives both the vertical shift and the alpha.
 * Index 2 toggles audio, and index 3 toggles the microphone, but only for non-guests who hold the
 * record-audio permission. Taps that are not cut short are then passed to onIconClick.
 */
package fentario.mchatcore.ui.compose.socialbox.widget

import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import io.rong.imkit.utils.ToastUtils
import kotlinx.coroutines.delay
import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM
import fentario.mchatcore.ui.compose.utils.noRippleClickable
import fentario.mchatcore.util.Navigator
import kotlin.math.PI
import kotlin.math.sin
import fentario.rings.R

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun BottomIconBar(
    modifier: Modifier = Modifier,
    onIconClick: (Int) -> Unit,
    viewModel: MainScreenVM,
    onClose: () -> Unit,
    dismiss: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // Context and orientation are read here, in composition, so the guest branch in the click
    // handler can open the login page.
    val configuration = LocalConfiguration.current
    // 定义图标资源 ID 列表
    val icons = listOf(
        R.drawable.ic_social_user,
        R.drawable.ic_social_gift,
        if (viewModel.isAudioOn()) R.drawable.ic_social_audio else R.drawable.ic_social_audio_off,
        if (viewModel.isVoiceOn()) R.drawable.ic_social_voice else R.drawable.ic_social_voice_off,
        R.drawable.ic_social_setting
    )

    // 每个图标的独立动画参数
    val startAmplitudes = remember { List(icons.size) { i -> sin(i * PI / (icons.size - 1)).toFloat() * 12f + 22f  } }
    // The start offsets follow sin(i*PI/4) for five icons, giving about 22, 30.5, 34, 30.5 and 22
    // px, so the middle icon starts lowest; each Animatable begins at its icon's offset.
    val iconTranslations = remember { List(icons.size) { i -> Animatable(startAmplitudes[i]) } }
    // All flags start false, so no icon animates until the staggered loop below sets its flag.
    val iconStates = remember { List(icons.size) { mutableStateOf(false) } }
    // 为每个图标启动入场动画并设置延迟
    LaunchedEffect(Unit) {
        // The delays run one after another and add up, so the flags turn on at 0, 20, 60, 120 and
        // 200 ms.
        iconStates.forEachIndexed { index, iconState ->
            delay(index * 20L)
            iconState.value = true
        }
    }

    // 控制每个图标的入场动画
    iconStates.forEachIndexed { index, iconState ->
        LaunchedEffect(iconState.value) {
            if (iconState.value) {
                // Snapping first makes the spring always start from the full offset, even if this
                // effect is launched again.
                iconTranslations[index].snapTo(startAmplitudes[index])
                // A damping ratio of 0.2 makes the icon overshoot above zero and bounce before it
                // settles.
                iconTranslations[index].animateTo(0f, spring(0.2f, 800f))
            }
        }
    }

    // The same permission state is used by the tap handler and by the effect at the end.
    val recordAudioPermissionState: PermissionState = rememberPermissionState(android.Manifest.permission.RECORD_AUDIO)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterHorizontally), // 设置统一的边距
        verticalAlignment = Alignment.CenterVertically
    ) {
        icons.forEachIndexed { index, iconResId ->
            // 读取可见状态，使其变化时重组
            val isVisible = iconStates[index].value
            // Reading the Animatable value during composition recomposes the row on every
            // animation frame.
            val translation = iconTranslations[index].value
            // A negative offset from the spring overshoot is clamped to 0 here, which keeps alpha
            // at 1 instead of going above it.
            val normalized = (translation / startAmplitudes[index]).coerceIn(0f, 1f)
            // At the start offset, normalized is 1 and alpha is 0.3; halfway it is 0.65; at rest
            // it is 1.0.
            val icAlpha = (1f - normalized) * 0.7f + 0.3f
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .graphicsLayer(
                        alpha = icAlpha,
                        translationY = translation // 整体垂直向下移动
                    )
                    .noRippleClickable {
                        // Only indices 2 and 3 have their own actions; the other icons go straight
                        // to onIconClick.
                        when (index) {
                            2 -> {
                                viewModel.toggleAudio(
                                    onSuccess = {

                                    },
                                    onError = { message ->
                                        ToastUtils.show(CoreApp.getInst(), message, Toast.LENGTH_SHORT)
                                    }
                                )
                            }
                            3 -> {
                                if (Configs.getGuest()) {
                                    // A guest's tap closes the bar and opens the login page
                                    // instead of touching the microphone.
                                    onClose()
                                    Navigator.openOrientLoginPage(context, configuration.orientation)
                                    // Returning here skips onIconClick for a guest's tap.
                                    return@noRippleClickable
                                }
                                // The voice toggle runs only once the permission is granted;
                                // onError shows the message and then calls resetMic.
                                if (recordAudioPermissionState.status.isGranted) {
                                    viewModel.toggleVoice(
                                        onSuccess = {

                                        },
                                        onError = { message ->
                                            ToastUtils.show(CoreApp.getInst(), message, Toast.LENGTH_SHORT)
                                            viewModel.resetMic()
                                        }
                                    )
                                } else {
                                    // Without the permission, this tap only asks for it, so the
                                    // user must tap again after granting it to toggle voice.
                                    recordAudioPermissionState.launchPermissionRequest()
                                }
                            }
                        }

                        // Runs after the index-specific action, including taps where the
                        // permission was only requested.
                        onIconClick(index)
                    },
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = 5.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // 图标
                    Image(
                        painter = painterResource(id = iconResId),
                        contentDescription = null,
                    )
                }
            }
        }
    }

    // 监听 recordAudioPermissionState 的变化
    LaunchedEffect(recordAudioPermissionState.status) {
        // 检查权限是否已授予
        if (!recordAudioPermissionState.status.isGranted) {
            if (!recordAudioPermissionState.status.isGranted) {
                if (recordAudioPermissionState.status.shouldShowRationale) {
                }
            }
        }
    }
}
