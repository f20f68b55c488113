/*
 * Reusable Compose widgets for the social box screens: a circular avatar with a status badge,
 * null-tolerant text, selectable emoji and greeting chips, a friend action button and a looping
 * ring animation. They keep no state of their own and share nothing beyond the sizes, colors,
 * shapes and type scales read from SocialBoxTheme. SocialAvatar is the one shown caller of
 * RippleAnimation, drawing it behind the image when its type code is 1006. EmojiButton and
 * SayHiButton take no click callback, so selection and clicks come through the modifier the caller
 * passes in.
 */
package fentario.mchatcore.ui.compose.socialbox.widget

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import fentario.rings.R

/**
 * Draws the image cropped to a circle at size and centered in a Box. The type code decides whether
 * the Box grows for a ripple ring and which badge sits at its bottom end.
 */
@Composable
fun SocialAvatar(
    url: String?,
    size: Dp = SocialBoxTheme.Dimensions.AvatarLarge,
    online: Boolean = false,
    type:Int? = null,
    onClick: (() -> Unit)? = null,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    showStatus: Boolean = true
) {
    // For example, size 48dp with type 1006 gives a 56dp container, so the ripple below runs from
    // radius 24dp to 28dp, a 4dp band just outside the image.
    val containerSize = if (type == 1006) size + 8.dp else size
    Box(modifier = Modifier.size(containerSize), contentAlignment = Alignment.TopStart){
        if (type == 1006){
            // 播放语音动画
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                RippleAnimation(
                    modifier = Modifier.size(containerSize),
                    color = SocialBoxTheme.Colors.TextGreen,
                    minRadius = size/2,
                    maxRadius = containerSize/2,
                    count = 4,
                    durationMillis = 1500,
                    strokeWidth = 3.dp
                )
            }
        }
        // The same placeholder drawable is shown while loading and on a load error.
        AsyncImage(
            model = url,
            contentDescription = "Avatar",
            modifier = Modifier
                .size(size)
                .clip(SocialBoxTheme.Shapes.Circle)
                .align(Alignment.Center)
                .then(onClick?.let {
                    // Clickable comes after clip, so the press indication is drawn inside the
                    // circle. With a null onClick the image gets no click handling at all.
                    Modifier.clickable { onClick() }
                } ?: Modifier),
            placeholder = painterResource(R.drawable.ic_avatar_placeholder),
            error = painterResource(R.drawable.ic_avatar_placeholder),
            contentScale = ContentScale.Crop
        )
        // The when takes only the first matching branch, so type 1005, 1006 or 1007 hides the
        // online dot even when online is true. offsetX and offsetY move only those three type
        // icons, never the online dot.
        if(showStatus) {
            // 1005 聊天、1006 语音、1007 送礼状态图标
            when {
                type == 1005 -> Icon(
                    painter = painterResource(R.drawable.ic_social_chat_green),
                    contentDescription = "chat",
                    modifier = Modifier
                        .size(SocialBoxTheme.Dimensions.AvatarStatusLarge)
                        .offset(offsetX, offsetY)
                        .align(Alignment.BottomEnd),
                    tint = Color.Unspecified
                )
                // The voice badge uses a fixed 20dp, while the chat and gift badges use the
                // theme's large status size.
                type == 1006 -> Icon(
                    painter = painterResource(R.drawable.ic_social_voice_green),
                    contentDescription = "voice",
                    modifier = Modifier
                        .size(20.dp)
                        .offset(offsetX, offsetY)
                        .align(Alignment.BottomEnd),
                    tint = Color.Unspecified
                )
                type == 1007 -> Icon(
                    painter = painterResource(R.drawable.ic_social_gift_pink),
                    contentDescription = "gift",
                    modifier = Modifier
                        .size(SocialBoxTheme.Dimensions.AvatarStatusLarge)
                        .offset(offsetX, offsetY)
                        .align(Alignment.BottomEnd),
                    tint = Color.Unspecified
                )

                // Reached only when type is null or any value other than the three codes.
                online -> Icon(
                    painter = painterResource(R.drawable.ic_online_green),
                    contentDescription = "online",
                    modifier = Modifier
                        .size(SocialBoxTheme.Dimensions.AvatarStatusMedium)
                        .align(Alignment.BottomEnd),
                    tint = Color.Unspecified
                )
            }
        }
    }
}

@Composable
fun SocialText(
    text: String?,
    modifier: Modifier = Modifier,
    color: Color = SocialBoxTheme.Colors.TextPrimary,
    fontSize: TextUnit = SocialBoxTheme.Typography.BodyMedium,
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip
) {
    // Null becomes an empty string, so callers can pass nullable fields directly. By default line
    // count is unbounded and overflow is clipped.
    Text(
        text = text ?: "",
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        maxLines = maxLines,
        overflow = overflow,
    )
}

@Composable
fun EmojiButton(
    emoji: String,
    selected: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Padding comes before border and background, so the highlight is drawn 5dp inside the 65dp
    // box, a 55dp square around the 50dp image. When unselected, the border is 0dp and
    // transparent, so the chip keeps the same size in both states.
    Box(
        modifier = modifier
            .size(65.dp)
            .padding(5.dp)
            .border(
                width = if (selected) 1.dp else 0.dp,
                color = if (selected) Color.White else Color.Transparent,
                shape = SocialBoxTheme.Shapes.RoundedMedium
            )
            .background(
                color = if (selected) Color.Black.copy(alpha = 0.4f) else Color.Transparent,
                shape = SocialBoxTheme.Shapes.RoundedMedium
            ),
        contentAlignment = Alignment.Center
    ) {
        // emoji is handed to Coil as an image source, not rendered as text.
        Image(
            painter = rememberAsyncImagePainter(emoji),
            contentDescription = null,
            modifier = Modifier.size(50.dp)
        )
    }
}

@Composable
fun SayHiButton(
    text: String,
    selected: Boolean = false,
    modifier: Modifier = Modifier
) {
    val bgColor = if(selected) Color.Black.copy(alpha=0.4f) else SocialBoxTheme.Colors.Secondary
    // Background and border come before padding, so both cover the whole chip including its
    // padding, while the text sits inside it. Selecting swaps the Secondary fill for translucent
    // black and adds a 1dp white border.
    Box(
        modifier = modifier
            .background(
                bgColor,
                shape = SocialBoxTheme.Shapes.RoundedLarge
            )
            .border(
                width =  if (selected) 1.dp else 0.dp,
                color = if (selected) Color.White else Color.Transparent,
                shape = SocialBoxTheme.Shapes.RoundedLarge)
            .padding(
                horizontal = SocialBoxTheme.Dimensions.SpacingMedium,
                vertical = SocialBoxTheme.Dimensions.SpacingXSmall
            ),
        contentAlignment = Alignment.Center
    ) {
        // The label stays on one line and ends in an ellipsis when it is too wide for the chip.
        Text(
            text = text,
            color = SocialBoxTheme.Colors.TextPrimary,
            fontSize = SocialBoxTheme.Typography.CaptionMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Maps the status code through parallel when blocks: 3 gives "Chat" with success colors, 1 gives
 * "Pending" with disabled colors, and any other value, including 0 or negatives, gives "Add" with
 * primary colors.
 */
@Composable
fun FriendStatusButton(
    status: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // 3 已是好友，1 已发送好友请求
    val text = when (status) {
        3 -> "Chat"
        1 -> "Pending"
        else -> "Add"
    }
    val bgColor = when (status) {
        3 -> SocialBoxTheme.Colors.Success
        1 -> SocialBoxTheme.Colors.Disabled
        else -> SocialBoxTheme.Colors.Primary
    }
    val textColor = when (status) {
        3 -> SocialBoxTheme.Colors.TextOnSuccess
        1 -> SocialBoxTheme.Colors.TextTertiary
        else -> SocialBoxTheme.Colors.TextOnPrimary
    }
    // Only status 1 disables the button, so onClick never fires while a request is pending.
    val enable = when (status) {
        1 -> false
        else -> true
    }


    // The disabled colors repeat the enabled ones, so a pending button shows the Disabled and
    // TextTertiary pair chosen above rather than Material's default dimmed colors. The size is
    // fixed at 70 by 28dp; after 8dp of side padding, 54dp is left for the label, which ellipsizes
    // when longer.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(28.dp)
            .width(70.dp),
        enabled = enable,
        shape = SocialBoxTheme.Shapes.Circle,
        colors = ButtonDefaults.buttonColors(
            containerColor = bgColor,
            contentColor = textColor,
            disabledContainerColor = bgColor,
            disabledContentColor = textColor
        ),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Text(
            text = text,
            fontSize = SocialBoxTheme.Typography.CaptionSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * 水波纹动画组件
 */
@Composable
fun RippleAnimation(
    modifier: Modifier = Modifier,
    color: Color = Color.Blue,
    minRadius: Dp = 5.dp,
    maxRadius: Dp = 100.dp,
    startAlpha: Float = 1.0f,
    endAlpha: Float = 0.2f,
    count: Int = 3,
    durationMillis: Int = 1500,
    strokeWidth: Dp = 3.dp
) {
    // 确保 count 大于 0
    require(count > 0) { "Ripple count must be greater than 0" }
    // 确保最小半径小于等于最大半径
    require(minRadius <= maxRadius) { "Min radius must be less than or equal to max radius" }
    // 确保透明度在有效范围内
    require(startAlpha in 0f..1f && endAlpha in 0f..1f) { "Alpha values must be between 0 and 1" }
    
    // The require checks above throw IllegalArgumentException during composition when count, radii
    // or alphas are out of range. After that, one looping progress value drives every ring.
    val infiniteTransition = rememberInfiniteTransition()
    // Progress rises linearly from 0 to count over durationMillis * count, then restarts, so each
    // whole unit lasts durationMillis. With count 4 and 1500ms, progress goes from 0 to 4 over
    // 6000ms.
    val animProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = count.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = durationMillis * count,
                easing = LinearEasing
            )
        )
    )
    
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Rings are centered in the canvas, which fills the caller-sized Box. Their radii come
        // from the Dp arguments, not from the canvas size.
        Canvas(modifier = Modifier.fillMaxSize()) {
            val centerX = size.width / 2
            val centerY = size.height / 2
            val center = Offset(centerX, centerY)
            
            // 转换为像素单位
            val minRadiusPx = minRadius.toPx()
            val maxRadiusPx = maxRadius.toPx()
            val radiusDiff = maxRadiusPx - minRadiusPx
            
            // 绘制多个波纹，每个波形有不同的相位
            for (i in -1 until count) {
                // 计算每个波纹的相位，限制在 0-2 范围内
                val phase = (animProgress - i).let {
                    // Ring i's phase is progress minus i, raised by count once if negative, then
                    // clamped to 0..2. Example with count 4 and progress 0.5: ring 3 gets -2.5,
                    // raised to 1.5, so its radius is min + 0.5 * diff. Ring 1 gets -0.5, raised
                    // to 3.5 and clamped to 2, so it sits at maxRadius with endAlpha. Ring -1's
                    // phase is progress + 1, never below 1, so after the skip it is drawn only
                    // when that phase is exactly 1.
                    if (it < 0) it + count else it
                }.coerceIn(0f, 2f)

                // 负索引的波纹不绘制后半个周期
                if (phase > 1f && i < 0) continue
                
                // 根据相位计算当前半径和透明度
                val radius = if (phase in 0f..1f) {
                    // 前半个周期，半径变大
                    minRadiusPx + phase * radiusDiff
                } else {
                    // 后半个周期，从最小半径重新变大
                    minRadiusPx + (phase - 1f) * radiusDiff
                }
                
                // Alpha follows the same position within the phase as the radius: 0 gives
                // startAlpha and 1 gives endAlpha, and phase 1 to 2 repeats that ramp. Because the
                // phase is clamped, alpha always lies between the two alphas. The radius also
                // stays between minRadiusPx and maxRadiusPx, so the draw check below drops a ring
                // only when minRadius is negative.
                val alpha = when {
                    phase in 0f..1f -> {
                        // 前半个周期，透明度从 startAlpha 过渡到 endAlpha
                        startAlpha + phase * (endAlpha - startAlpha)
                    }
                    else -> {
                        // 后半个周期，透明度重新从 startAlpha 过渡
                        startAlpha + (phase - 1f) * (endAlpha - startAlpha)
                    }
                }
                
                // 确保半径和透明度在有效范围内
                if (radius >= 0 && radius <= maxRadiusPx * 1.5 && alpha in 0f..1f) {
                    // 绘制波纹圆圈
                    drawCircle(
                        color = color,
                        radius = radius,
                        center = center,
                        alpha = alpha,
                        style = Stroke(width = strokeWidth.toPx())
                    )
                }
            }
        }
    }
}
