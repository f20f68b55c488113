/*
 * Gives the swipe game a sampled check for whether a Bitmap is all dark, plus a custom bottom
 * Toast for slow-down tips. showSlowDownTips picks a message pool by level and keeps one random
 * message in the shared companion fields for five seconds. It then passes that message with a
 * loading icon to the private showToast. showToast inflates a layout, fills its text and optional
 * animated icon, and places it 100dp above the bottom. The tips fields are mutable process-wide
 * state shared by every caller.
 */
package fentario.mchatcore.game2.utils

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.facebook.drawee.view.SimpleDraweeView

import io.rong.imkit.picture.tools.ScreenUtils

import kotlin.jvm.JvmStatic

import fentario.mchatcore.imageloader.FrescoProxy
import fentario.rings.R

/**
 * SwipeGameUtils
 * 用于 Swipe 游戏相关的工具类
 * 提供图片纯黑判断、Toast 显示、慢速提示等功能
 */
class SwipeGameUtils {
    
    /**
     * tipsContent, tipsUpdateTime and tipsLevel are written together only in showSlowDownTips; an
     * empty tipsContent forces a fresh pick on the next call.
     */
    companion object {

        /**
         * 提示上次更新时间
         */
        var tipsUpdateTime: Long = 0L

        /**
         * 提示内容
         */
        var tipsContent: String = ""

        /**
         * 提示等级
         */
        var tipsLevel: Int = 0
        
        /**
         * 判断图片是否为纯黑色
         *
         * @param bitmap 需要判断的图片
         * @param threshold 颜色值阈值，默认10（容忍轻微的颜色偏差）
         * @return true 如果图片是纯黑色，false 否则
         */
        @JvmStatic
        fun isBitmapPureBlack(bitmap: Bitmap, threshold: Int = 10): Boolean {
            // getPixel cannot read a recycled bitmap, so such a bitmap is reported as not black
            // instead of being read.
            if (bitmap.isRecycled) {
                return false
            }
            
            val width = bitmap.width
            val height = bitmap.height
            
            // 采样策略：为了提高性能，如果图片很大，只采样部分像素
            val sampleStep = if (width * height > 100000) 10 else 1
            
            // Above 100000 pixels only every tenth row and column is read: a 1000x1000 bitmap
            // reads x and y at 0, 10, …, 990, which is 10000 pixels. Smaller bitmaps read every
            // pixel.
            var blackPixelCount = 0
            var totalSampledPixels = 0
            
            // 遍历像素进行判断（采样优化）
            for (y in 0 until height step sampleStep) {
                for (x in 0 until width step sampleStep) {
                    // Alpha is ignored, so a fully transparent pixel with low RGB values counts as
                    // black.
                    val pixel = bitmap.getPixel(x, y)
                    totalSampledPixels++
                    
                    // 提取RGB通道值
                    val r = (pixel shr 16) and 0xFF
                    val g = (pixel shr 8) and 0xFF
                    val b = pixel and 0xFF
                    
                    // 判断是否为黑色（所有通道值都小于阈值）
                    if (r <= threshold && g <= threshold && b <= threshold) {
                        // With threshold 10, the pixel 0xFF0A0A0A counts as black because every
                        // channel is 10 or less, while 0xFF0B0000 returns false. Because of the
                        // early return, both counters are equal whenever the loops finish, so the
                        // final check only rejects a bitmap with zero sampled pixels.
                        blackPixelCount++
                    } else {
                        // 如果发现非黑色像素，立即返回false（性能优化）
                        return false
                    }
                }
            }
            
            // 如果采样像素都是黑色的，认为整张图片是黑色的
            return blackPixelCount == totalSampledPixels && totalSampledPixels > 0
        }

        /**
         * The layout is inflated with no parent. A missing text view is skipped through safe
         * calls. The icon view is played through FrescoProxy only when both the id and the view
         * exist; otherwise it is set to GONE so it takes no space.
         */
        @JvmStatic
        private fun showToast(context: Context, message: String, iconResId: Int? = null, duration: Int = Toast.LENGTH_SHORT) {
            // 加载自定义布局
            val inflater = LayoutInflater.from(context)
            val toastLayout = inflater.inflate(R.layout.swipe_game_toast_layout, null)

            // 设置文字
            val textView = toastLayout.findViewById<TextView>(R.id.toast_text)
            textView?.text = message

            // 设置图标（可选）
            val anim = toastLayout.findViewById<SimpleDraweeView>(R.id.toast_anim)
            if (iconResId != null && anim != null) {
                FrescoProxy.autoPlayResource(anim, iconResId)
                anim.visibility = View.VISIBLE
            } else {
                anim?.visibility = View.GONE
            }

            // 创建 Toast 对象并设置自定义布局
            val customToast = Toast(context)
            customToast.view = toastLayout
            customToast.duration = duration
            // The vertical offset of 100dp is converted to pixels and measured up from the bottom
            // edge, centred horizontally.
            customToast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dip2px(context, 100f))
            customToast.show()
        }
        
        /**
         * TIPS_LEVEL_0, TIPS_LEVEL_1 and TIPS_LEVEL_2 are the message pools chosen by level in
         * showSlowDownTips.
         */
        val TIPS_LEVEL_0: Array<String> = arrayOf(
            "Take your time, no need to rush.",
            "Slow and steady wins this game.",
            "Take it easy, enjoy each swipe.",
            "Slow down a bit and savor the fun.",
            "No rush, enjoy the game."
        )
        val TIPS_LEVEL_1: Array<String> = arrayOf(
            "No need to rush, enjoy the content.",
            "Take a breather, Player One.",
            "This isn't a speedrun \ud83d\ude09",
            "Slow and steady wins the game!",
            "Don't worry, the fun won't run away.",
            "Chill, champ, it's not a race!",
            "No speedrun needed \u2013 relax and play.",
            "Stop and enjoy - no finish line here!",
            "Quick swipes miss great content!",
            "Even speedrunners take breaks!",
            "Hang on, you might skip something fun.",
            "Take a moment to explore.",
            "Slow down to level up your fun!",
            "Cool down, there's no timer.",
            "Breathe, it's not a speed challenge.",
            "Smell the digital roses \u2013 slow down!",
            "Pro tip: slower swipes, more fun!",
            "Cooldown time \u2013 take a breather!"
        )
        val TIPS_LEVEL_2: Array<String> = arrayOf(
            "Hang on, I'm not that fast!",
            "Give me a sec... still catching up!"
        )

        /**
         * Levels 0 and 1 map to their own pools; any other value, negatives included, uses
         * TIPS_LEVEL_2. A chosen message is kept for 5000 ms even if the level changes. After
         * that, the index is floor(random × size), which stays within 0..size-1 because
         * Math.random is below 1. For example, with 18 messages a random value of 0.99 gives index
         * 17.
         */
        fun showSlowDownTips(context: Context, level: Int) {
            val tipsShow = when (level) {
                0 -> { TIPS_LEVEL_0 }
                1 -> { TIPS_LEVEL_1 }
                else -> { TIPS_LEVEL_2 }
            }
            val currentTime: Long = System.currentTimeMillis()

            if (tipsContent.isEmpty() || currentTime - tipsUpdateTime > 5000) {
                tipsContent = tipsShow[(Math.random() * tipsShow.size).toInt()]
                tipsUpdateTime = currentTime
                tipsLevel = level
            }
            // A toast is shown on every call, even when the text is reused within the five-second
            // window.
            showToast(context, tipsContent, R.drawable.ic_game_vidoe_loading)
        }
    }
}
