/*
 * Shows and hides a blurred snapshot of an activity's content behind a dim layer, using two
 * ImageViews that the caller supplies. showBlur copies the window pixels under the content view
 * into a bitmap with PixelCopy, and Blurry then blurs that bitmap asynchronously into the overlay.
 * hideBlur hides both views and drops the overlay's image, undoing what showBlur set.
 */
package fentario.mchatcore.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.widget.ImageView

import jp.wasabeef.blurry.Blurry

class BlurUtil {
    companion object {
        @JvmStatic
        fun hideBlur(blurOverlay: ImageView, ivBgDim: ImageView) {
            blurOverlay.visibility = View.GONE
            // Dropping the drawable releases the blurred bitmap, so a later showBlur starts from
            // an empty overlay.
            blurOverlay.setImageDrawable(null)
            ivBgDim.visibility = View.GONE
        }

        @JvmStatic
        fun showBlur(activity: Activity, blurOverlay: ImageView, ivBgDim: ImageView) {
            // PixelCopy.request with a Window needs API 26, so below that only the dim layer
            // appears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                blurOverlay.visibility = View.VISIBLE
                // 获取 content 根布局
                val decorView: View = activity.findViewById(android.R.id.content)

                // 获取完整窗口的坐标（不减 status bar 高度）
                val locationOfViewInWindow = IntArray(2)
                // PixelCopy takes its source rectangle in window coordinates, so the content
                // view's window offset moves the rectangle. The view must already be laid out,
                // because a zero width or height makes createBitmap throw.
                decorView.getLocationInWindow(locationOfViewInWindow)
                val x = locationOfViewInWindow[0]
                val y = locationOfViewInWindow[1] // 这里是完整的 Y 轴，包括状态栏

                // 获取 View 的宽高
                val viewWidth = decorView.width
                val viewHeight = decorView.height

                // 计算 View 的区域
                val rect = Rect(x, y, x + viewWidth, y + viewHeight)

                // 创建 Bitmap 来存储截图
                val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)

                // 通过 PixelCopy 来进行截图
                PixelCopy.request(
                    activity.window, rect, bitmap,
                    { copyResult ->
                        if (copyResult == PixelCopy.SUCCESS)  {
                            // 使用 Blurry 进行模糊处理
                            Blurry.with(activity)
                                .radius(25)  // 设置模糊强度
                                .async()     // 使用异步模式
                                .from(bitmap) // 从 Bitmap 获取图像
                                .into(blurOverlay) // 显示模糊后的图像到视图上
                        }
                    },
                    Handler(Looper.getMainLooper())
                )
            }
            ivBgDim.visibility = View.VISIBLE
        }
    }
}
