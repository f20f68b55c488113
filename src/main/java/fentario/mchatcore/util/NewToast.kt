/*
 * Builds and shows a custom Toast from an inflated layout. The message goes into a text view, an
 * optional icon is shown or hidden, and the toast is placed at the bottom center of the screen.
 */
package fentario.mchatcore.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import io.rong.imkit.picture.tools.ScreenUtils
import fentario.rings.R

class NewToast {
    companion object {
        @JvmStatic
        /**
         * 显示自定义 Toast
         *
         * @param iconResId 可选，Toast 图标的资源 ID
         * @param duration Toast 显示时长（Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG）
         */
        fun showToast(context: Context, message: String, iconResId: Int? = null, duration: Int = Toast.LENGTH_SHORT) {
            // 加载自定义布局
            val view = LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null)

            // 设置 Toast 文本
            val textView = view.findViewById<TextView>(R.id.toast_text)
            textView?.text = message

            // 设置图标（支持有无图标两种样式）
            val iconView = view.findViewById<ImageView>(R.id.toast_icon)
            // The icon is shown only when an icon resource is given and the layout has the icon
            // view; otherwise the icon view, if it exists, is hidden so the text stands alone.
            if (iconResId != null && iconView != null) {
                iconView.setImageResource(iconResId)
                iconView.visibility = View.VISIBLE
            } else {
                iconView?.visibility = View.GONE
            }

            // 创建并显示 Toast
            val toast = Toast(context)
            toast.view = view
            toast.duration = duration
            // With BOTTOM gravity the y offset lifts the toast up from the bottom edge by the
            // value ScreenUtils.dip2px returns for 100f.
            toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dip2px(context, 100f))
            toast.show()
        }
    }
}
