/*
 * Shows incoming live-feed entries as stacked toasts at the top of the screen, up to three at a
 * time, and lets each one pop in and then fade out. NotifyToast merges each new LiveFeedDataV2
 * list into a queue of ToastItem entries, skipping ids that are already queued or already shown. A
 * single endless coroutine then fills three display slots from the head of the queue and drives
 * timed fades. Each slot renders through ToastContent, which wraps its row in SimplePopup so that
 * changing a slot's alpha sets off the scale, fade and slide animation. Gift-related entries also
 * post an EventBus event at the moment they enter a slot.
 */
package fentario.mchatcore.ui.compose.socialbox.widget

import android.util.Log
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import fentario.mchatcore.event.EBSocial
import fentario.mchatcore.net.websocket.event.LiveFeedDataV2
import fentario.rings.R
import org.greenrobot.eventbus.EventBus

/**
 * Keeps a queue plus three slot states, where each slot is an item, a visible flag and an alpha.
 * One effect feeds the queue and another consumes it. Only the slot item and slot alpha are read
 * by the layout below.
 */
@Composable
fun NotifyToast(liveFeedDataList: List<LiveFeedDataV2>, modifier: Modifier = Modifier) {
    // Pending toasts in arrival order; the display loop always takes the first three entries from
    // here.
    var toastQueue by remember { mutableStateOf<List<ToastItem>>(emptyList()) }
    // String ids of every toast that has entered a slot. Incoming data compares against this set
    // so that an entry is never queued again after being shown.
    var shownToastIds by remember { mutableStateOf(setOf<String>()) }

    // 当前显示的3个 toast
    var toast1 by remember { mutableStateOf<ToastItem?>(null) }
    var toast2 by remember { mutableStateOf<ToastItem?>(null) }
    var toast3 by remember { mutableStateOf<ToastItem?>(null) }

    // 显示状态
    var toast1Visible by remember { mutableStateOf(false) }
    var toast2Visible by remember { mutableStateOf(false) }
    var toast3Visible by remember { mutableStateOf(false) }

    // 透明度状态
    var toast1Alpha by remember { mutableStateOf(1f) }
    var toast2Alpha by remember { mutableStateOf(1f) }
    var toast3Alpha by remember { mutableStateOf(1f) }

    // Runs again each time a list that is not equal to the previous one arrives, and only appends
    // to the queue. Entries with id 0 are dropped, and entries whose id string is already queued
    // or shown are skipped.
    LaunchedEffect(liveFeedDataList) {
        val validData =
                liveFeedDataList.filter { it.id != 0L }
        val allExistingIds = toastQueue.map { it.id }.toSet()
        // Ids are compared as strings, so the Long id of LiveFeedDataV2 is converted with toString
        // before the lookup.
        val allShownIds = shownToastIds + allExistingIds
        val newToastItems =
                validData
                        .filter { !allShownIds.contains(it.id.toString()) }
                        .map { ToastItem(it) }

        // The queue is left unchanged when nothing new arrives, which avoids a state write and the
        // log line.
        if (newToastItems.isNotEmpty()) {
            toastQueue = toastQueue + newToastItems
            Log.d(
                    "NotifyToast",
                    "Added ${newToastItems.size} new toasts to queue, total queue size: ${toastQueue.size}"
            )
        }
    }

    // Runs one display cycle per batch of up to three toasts. Slot 1 enters at 0 ms, slot 2 at
    // 200, and slot 3 at 400. Slot 1 fades at 1300 and clears at 1900, slot 2 fades then and
    // clears at 2500, and slot 3 fades then and clears at 3100. With five queued items, the first
    // cycle shows items 0 to 2, then filters them out by their shown ids, and the next cycle shows
    // the remaining two.
    LaunchedEffect(Unit) {
        while (true) {
            // Slots are reset before being filled. Every slot was already null after the previous
            // cycle, so each new item composes fresh and its popup animates in from scale 0.
            if (toastQueue.isNotEmpty()) {
                // 重置状态
                toast1 = null
                toast2 = null
                toast3 = null
                toast1Visible = false
                toast2Visible = false
                toast3Visible = false
                toast1Alpha = 1f
                toast2Alpha = 1f
                toast3Alpha = 1f

                // 第1个 toast 进入
                toast1 = toastQueue[0]
                // Posts the gift event once per toast, at the moment it enters a slot, not when it
                // is queued.
                checkGiftFeed(toast1)
                toast1Visible = true
                // Recording the id here is what lets the cleanup filter at the end of the cycle
                // remove exactly the items shown in this cycle.
                shownToastIds = shownToastIds + toast1!!.id
                // This 200 ms stagger runs whether or not a second item exists, so every cycle
                // lasts the same length.
                delay(200)

                // 第2个 toast 进入（如果有的话）
                if (toastQueue.size > 1) {
                    toast2 = toastQueue[1]
                    checkGiftFeed(toast2)
                    toast2Visible = true
                    shownToastIds = shownToastIds + toast2!!.id
                }
                delay(200)

                // 第3个 toast 进入（如果有的话）
                if (toastQueue.size > 2) {
                    toast3 = toastQueue[2]
                    checkGiftFeed(toast3)
                    toast3Visible = true
                    shownToastIds = shownToastIds + toast3!!.id
                }

                // 等待显示
                delay(500)

                delay(400)
                // Setting alpha to 0 makes SimplePopup start its 600 ms fade, shrink and upward
                // slide; the following delay matches that length so the slot clears only after the
                // fade ends.
                toast1Alpha = 0f

                delay(600) // 等待淡出完成
                toast1 = null
                toast1Visible = false

                // 第2个淡出和移除 (等待第1个完全消失后再开始)
                toast2Alpha = 0f
                delay(600) // 等待淡出完成
                toast2 = null
                toast2Visible = false

                // 第3个淡出和移除 (等待第2个完全消失后再开始)
                toast3Alpha = 0f
                delay(600) // 等待淡出完成
                toast3 = null
                toast3Visible = false

                // 移除这次显示过的所有 toast
                toastQueue = toastQueue.filter { !shownToastIds.contains(it.id) }

            } else {
                // An empty queue is polled every 100 ms, so a new toast can wait up to that long
                // before its cycle starts.
                delay(100)
            }
        }
    }

    // Pinned to the top centre below the system bars. Slots that are null render nothing, so the
    // column shrinks to the toasts that are actually shown.
    Box(
            modifier =
                    modifier
                            .background(Color.Transparent)
                            .fillMaxWidth()
                            .systemBarsPadding()
                            .padding(top = 20.dp),
            contentAlignment = Alignment.TopCenter
    ) {
        // 固定到顶部的 toast 容器
        Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 第1个位置
            toast1?.let { item ->
                ToastContent(
                        data = item.data,
                        modifier = Modifier.animateContentSize(animationSpec = tween(400)),
                        alpha = toast1Alpha
                )
            }

            // 第2个位置
            toast2?.let { item ->
                Spacer(modifier = Modifier.height(15.dp).animateContentSize(animationSpec = tween(400)))
                ToastContent(
                        data = item.data,
                        modifier = Modifier.animateContentSize(animationSpec = tween(400)),
                        alpha = toast2Alpha
                )
            }

            // 第3个位置
            toast3?.let { item ->
                Spacer(modifier = Modifier.height(15.dp).animateContentSize(animationSpec = tween(400)))
                ToastContent(
                        data = item.data,
                        modifier = Modifier.animateContentSize(animationSpec = tween(400)),
                        alpha = toast3Alpha
                )
            }
        }
    }
}

/**
 * Wraps content in a pop-in and pop-out effect that is driven only by the alpha value passed in.
 * Each value above 0 plays the entry animation, and 0 plays the exit animation.
 */
@Composable
fun SimplePopup(alpha: Float = 1f, content: @Composable () -> Unit) {
    // Starts at 0, so the first composition scales up from nothing once the effect below sets the
    // target to 1.
    var scale by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }

    // The entry animation takes 200 ms and the exit takes 600 ms, and the display loop waits 600
    // ms after each fade.
    val animatedAlpha by animateFloatAsState(
            targetValue = alpha,
            animationSpec = tween(durationMillis = if (alpha > 0f) 200 else 600),
            label = "alpha"
    )

    val animatedScale by animateFloatAsState(
            targetValue = scale,
            animationSpec = tween(durationMillis = if (scale > 0f) 200 else 600),
            label = "scale"
    )

    val animatedOffsetY by animateFloatAsState(
            targetValue = offsetY,
            animationSpec = tween(durationMillis = 600, easing = FastOutSlowInEasing),
            label = "offsetY"
    )

    // Keyed on alpha, so the targets flip only when the caller changes visibility, for example
    // when the display loop sets a slot alpha to 0.
    LaunchedEffect(alpha) {
        if (alpha > 0f) {
            // 入场动画：放大并回到正常位置
            scale = 1f
            offsetY = 0f
        } else {
            // 消失动画：收缩并向上移除
            scale = 0f
            // graphicsLayer translation is measured in pixels, so this shift does not scale with
            // screen density.
            offsetY = -15f // 向上移动
        }
    }

    // graphicsLayer transforms only the drawing and leaves layout alone, so a fading toast keeps
    // its space until its slot is set to null.
    Box(
            modifier = Modifier.graphicsLayer {
                scaleX = animatedScale
                scaleY = animatedScale
                this.alpha = animatedAlpha
                translationY = animatedOffsetY
                transformOrigin = androidx.compose.ui.graphics.TransformOrigin(0.5f, 0.5f)
            },
            contentAlignment = Alignment.TopStart
    ) { content() }
}

/**
 * Chooses the row layout from data.dataType. Types 2, 3, 5 and 9 show the name and content on one
 * line, 4 stacks them, 1 builds a gift line with an image, and 8 shows an icon with highlighted
 * text. Any other type shows only the avatar and the spacer.
 */
@Composable
private fun ToastContent(
        data: LiveFeedDataV2,
        modifier: Modifier = Modifier,
        alpha: Float = 1f
) {
    SimplePopup(alpha = alpha) {
        Row(
                modifier =
                        modifier.background(
                                        color = Color(0x7A000000),
                                        shape = RoundedCornerShape(16.dp)
                                )
                                .widthIn(max = 200.dp)
                                .shadow(
                                        elevation = 4.dp,
                                        shape = RoundedCornerShape(16.dp)
                                )
                                .padding(horizontal = 1.dp, vertical = 1.dp)
                                .padding(end = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
        ) {
        // The avatar appears only for a non-empty URL, and never for type 8, which shows its own
        // icon instead.
        if (data.user?.avatar != null &&
                        data.user?.avatar!!.isNotEmpty() &&
                        data.dataType != 8
        ) {
            // URL 头像
            AsyncImage(
                    model = data.user?.avatar,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp).clip(CircleShape),
                    placeholder = painterResource(R.drawable.profile_avatar)
            )
        }

        Spacer(modifier = Modifier.width(6.dp))

        if (data.dataType == 3 ||
                        data.dataType == 2 ||
                        data.dataType == 5 ||
                        data.dataType == 9
        ) {
            // A weight with fill set to false lets the name take only the width it needs. Because
            // weighted children are measured last, a long name is ellipsized before the content is
            // squeezed.
            Text(
                    text = data.user?.userName ?: "",
                    style =
                            TextStyle(
                                    color = SocialBoxTheme.Colors.TextGreen,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Bold
                            ),
                    modifier = Modifier.weight(1f, fill = false),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                    text = data.content ?: "",
                    style = TextStyle(color = Color.White, fontSize = 10.sp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
            )
        } else if (data.dataType == 4) {
            // Type 4 stacks the name above the content; the name has no line limit here, unlike
            // the one-line layout.
            Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
            ) {
                Text(
                        text = data.user?.userName ?: "",
                        style = TextStyle(
                                color = SocialBoxTheme.Colors.TextGreen,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold
                        )
                )
                Text(
                        text = data.content ?: "",
                        style = TextStyle(color = Color.White, fontSize = 10.sp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                )
            }
        } else if (data.dataType == 1) {
            // 礼物消息格式

            var giftFeed =
                    buildAnnotatedString {
                        // Builds a single annotated line: the sender name in green, then " sent to
                        // " in white, then "@" and the first receiver's name in green.
                        withStyle(
                                SpanStyle(
                                        color = SocialBoxTheme.Colors.TextGreen,
                                        fontWeight = FontWeight.Bold
                                )
                        ) { append(data.user?.userName ?: "") }
                        withStyle(SpanStyle(color = Color.White)) { append(" sent to ") }
                        withStyle(
                                SpanStyle(
                                        color = SocialBoxTheme.Colors.TextGreen,
                                        fontWeight = FontWeight.Bold
                                )
                        ) { append("@" + data.giftData?.receivers?.firstOrNull()?.name) }
                    }
            Text(
                    text = giftFeed,
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
            )

            // The static gift image follows the text inside the same 200 dp-wide row.
            AsyncImage(
                    model = data.giftData?.giftUrlStatic,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp).clip(CircleShape),
                    placeholder = painterResource(R.drawable.profile_avatar)
            )
        } else if (data.dataType == 8) {
            // share消息格式

            AsyncImage(model = data.icon, contentDescription = null, modifier = Modifier.size(26.dp))

            // 解析 content 中的关键词并高亮显示
            val annotatedContent = buildAnnotatedString(data)

            // Reuses the modifier passed into ToastContent and adds vertical padding to it.
            Text(
                    text = annotatedContent,
                    modifier = modifier.padding(vertical = 3.dp),
                    style = TextStyle(color = Color.White, fontSize = 10.sp)
            )
        }
    }
    }
}

/**
 * Has the same name as the Compose builder; the call inside resolves to the library version
 * because it passes a builder lambda. For content "Alice shared Room A" with highlights Room A and
 * Alice, the matches are sorted to (0,5) and (13,19). The output is a green Alice, a plain "
 * shared ", and a green Room A, with nothing left over at 19.
 */
private fun buildAnnotatedString(toast: LiveFeedDataV2): AnnotatedString {
    val highlightTexts = toast.highlightList ?: emptyList()

    return buildAnnotatedString {
        val content = toast.content ?: ""

        // 找出所有需要高亮的位置
        val highlights = mutableListOf<Triple<Int, Int, String>>() // start, end, text

        for (highlightText in highlightTexts) {
            // Only the first occurrence of each highlight string is colored, and strings that are
            // not found are ignored.
            val startIndex = content.indexOf(highlightText)
            if (startIndex != -1) {
                highlights.add(Triple(startIndex, startIndex + highlightText.length, highlightText))
            }
        }

        // 按位置排序
        highlights.sortBy { it.first }

        var currentPos = 0

        // Runs in order of start position, appending the plain gap before each match and then the
        // match itself in green.
        for ((start, end, text) in highlights) {
            // 添加前面的普通文本
            if (start > currentPos) {
                append(content.substring(currentPos, start))
            }

            // 添加高亮文本
            withStyle(SpanStyle(color = Color(0xFF00EE88))) {
                append(text)
            }

            currentPos = end
        }

        // 添加剩余的普通文本
        if (currentPos < content.length) {
            append(content.substring(currentPos))
        }
    }
}

/**
 * Null-tolerant because the display slots are nullable. It posts EBSocial.UpdateGift on the
 * default EventBus only for data types 1, 9 and 5.
 */
private fun checkGiftFeed(toastItem: ToastItem?) {
    if (toastItem == null) return
    if (toastItem.data.dataType == 1 || toastItem.data.dataType == 9 || toastItem.data.dataType == 5) {
        EventBus.getDefault().post(EBSocial.UpdateGift(toastItem.data))
        Log.d("UpdateGift", "checkGiftFeed,gifttype --> ${toastItem.data.dataType},id-> ${toastItem.data.id}")
    }
}
