/*
 * Shows an arbitrary view as a Snackbar that floats over an Activity's content at a chosen gravity
 * and margin. showCustomView checks that the context is a live Activity. getRootView then finds or
 * adds a full-size CoordinatorLayout over android.R.id.content. createAndShowSnackbar replaces the
 * bar's own content with the custom view, and setSnackbarPosition applies gravity and margins. The
 * companion tracks one current Snackbar: showing a new bar while another is visible dismisses the
 * old one first and waits 100ms. On dismissal, the bar's callback calls dismiss(), which removes
 * the overlay and clears the stored reference.
 */
package fentario.mchatcore.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import fentario.rings.R

class SnackbarUtil {
    companion object {

        /**
         * The single bar tracked across all calls. It is set inside createAndShowSnackbar before
         * show() and cleared by dismissSoftly and dismiss.
         */
        private var currentSnackbar: Snackbar? = null

        /**
         * Gate for dismiss(). It is copied from SnackbarParams.isDismiss() when a bar is created
         * and reset to true in the dismissal callback, so cleanup after a real dismissal always
         * proceeds.
         */
        internal var mClickGameIsDismiss = true

        /**
         * Java-facing overload that builds a SnackbarParams from the separate arguments, with no
         * dismiss listener, and delegates to the params overload. An invalid context is logged and
         * dropped before any params are built.
         */
        @JvmStatic
        @SuppressLint("RestrictedApi")
        fun showCustomView(
            context: Context,
            customView: View,
            duration: Long,
            gravity: Int,
            horizontalMargin: Int,
            verticalMargin: Int,
            matchParent: Int,
            isDismiss: Boolean
        ) {
            // 验证Context类型
            when {
                (context !is Activity) -> {
                    Log.e("SnackbarUtil", "Context is not an Activity or already destroyed")
                    return
                }
                context.isFinishing || context.isDestroyed -> {
                    Log.e("SnackbarUtil", "Context is not an Activity or already destroyed")
                    return
                }
            }
            showCustomView(
                context,
                customView,
                SnackbarParams.create()
                .setGravity(gravity).setDuration(duration)
                .setMatchParent(matchParent)
                .setIsDismiss(isDismiss)
                .setVerticalMargin(verticalMargin)
                .setHorizontalMargin(horizontalMargin))

        }

        /**
         * Chooses one of three paths. It replaces a visible bar after a 100ms delay, defers the
         * work until the overlay is attached, or shows the bar at once. It returns silently when
         * the context is not a live Activity or the overlay cannot be obtained.
         */
        fun showCustomView(context: Context, customView: View, params: SnackbarParams) {
            // 验证Context类型
            when {
                (context !is Activity) -> {
                    Log.e("SnackbarUtil", "Context is not an Activity or already destroyed")
                    return
                }
                context.isFinishing || context.isDestroyed -> {
                    Log.e("SnackbarUtil", "Context is not an Activity or already destroyed")
                    return
                }
            }

            val snackbar = currentSnackbar
            // A null root means getRootView caught an exception, and the request is dropped here
            // without a log.
            val rootView = getRootView(context) ?: return

            // 检查当前是否有显示中的Snackbar
            when {
                // The new bar is built 100ms later from the overlay's message queue. The Activity
                // state and the attachment are checked again inside the runnable because either
                // can change in that gap.
                snackbar != null && snackbar.isShown -> {
                    dismissSoftly()
                    // 延迟显示新的Snackbar
                    rootView.postDelayed({
                        // 再次检查Context状态
                        if (context !is Activity || context.isFinishing || context.isDestroyed) {
                            return@postDelayed
                        }

                        // 检查View状态
                        if (!rootView.isAttachedToWindow) {
                            return@postDelayed
                        }
                        // 创建并显示新的Snackbar
                        createAndShowSnackbar(context, rootView, customView, params)
                    }, 100)
                }
                !rootView.isAttachedToWindow -> {
                    // View.post on a detached view holds the block until the view is attached.
                    // createAndShowSnackbar still re-checks the state and logs if it is invalid.
                    rootView.post {
                        createAndShowSnackbar(context, rootView, customView, params)
                    }
                }
                else -> {
                    createAndShowSnackbar(context, rootView, customView, params)
                }
            }
        }

        /**
         * Builds the Snackbar on the overlay and registers it as current. It installs the swipe
         * behavior and the dismissal callback, swaps the content for customView, then positions
         * and shows the bar. Any exception is logged and the bar is not shown.
         */
        @SuppressLint("RestrictedApi")
        private fun createAndShowSnackbar(
            context: Context,
            rootView: View,
            customView: View,
            params: SnackbarParams
        ) {
            try {
                // 验证View和Context状态
                if (!rootView.isAttachedToWindow || context !is Activity || context.isFinishing || context.isDestroyed) {
                    Log.e("SnackbarUtil", "View not attached or context invalid")
                    return
                }

                // 创建Snackbar
                val snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_LONG).apply {
                    currentSnackbar = this  // 保存当前实例
                    // The Long from params is narrowed to Int here; the default 10000 gives a
                    // 10-second bar.
                    setDuration(params.getDuration().toInt())
                    animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE

                    behavior = SwipeDismissBehavior()
                    addCallback(object : Snackbar.Callback() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            super.onDismissed(transientBottomBar, event)
                            Log.d("SnackbarUtil", "onDismissed: $event")
                            // The caller's listener runs first. The gate is then forced open, so
                            // dismiss() removes the overlay and clears currentSnackbar whatever
                            // isDismiss was set to.
                            params.getDismissListener()?.onDismissed(transientBottomBar, event)
                            mClickGameIsDismiss = true
                            SnackbarUtil.dismiss()
                        }
                    })

                    // Set before show(), so a dismiss() call while this bar is up obeys its
                    // isDismiss value.
                    mClickGameIsDismiss = params.isDismiss()
                }

                // 配置Snackbar布局
                (snackbar.view as Snackbar.SnackbarLayout).apply {
                    // Only the value 2 selects wrap-content width, which also gets 50dp of top
                    // padding; full width clears all padding.
                    val setWidth = params.getMatchParent() == 2
                    if (setWidth) {
                        // The safe cast leaves the params untouched if the bar is not inside a
                        // CoordinatorLayout.
                        val params = layoutParams as? CoordinatorLayout.LayoutParams
                        params?.width =  CoordinatorLayout.LayoutParams.WRAP_CONTENT
                        params?.let { layoutParams = it }
                        setPadding(0, dpToPx(context, 50), 0, 0)
                    } else {
                        val params = layoutParams as? CoordinatorLayout.LayoutParams
                        params?.width = CoordinatorLayout.LayoutParams.MATCH_PARENT
                        params?.let { layoutParams = it }
                        setPadding(0, 0, 0, 0)
                    }
                    // Removes Snackbar's own text and action views, so customView becomes the only
                    // child of a transparent bar.
                    removeAllViews()

                    val contentParams = FrameLayout.LayoutParams(
                        if (setWidth) FrameLayout.LayoutParams.WRAP_CONTENT else FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // A 6dp margin on every side; for example, 17px at density 2.75 (6 × 2.75
                        // + 0.5 = 17.0, truncated to 17).
                        val margin = dpToPx(context, 6)
                        setMargins(margin, margin, margin, margin)
                        gravity = Gravity.CENTER
                    }

                    // 将自定义视图添加到布局中
                    customView.elevation = dpToPx(context, 2).toFloat()
                    customView.translationZ = dpToPx(context, 2).toFloat()

                    // A View can have only one parent, so customView must not already be attached
                    // elsewhere. Otherwise addView throws, and the catch below logs the error and
                    // nothing is shown.
                    addView(customView, contentParams)
                    setBackgroundColor(Color.TRANSPARENT)
                }

                // 设置布局参数
                setSnackbarPosition(snackbar, params.getGravity(), params.getHorizontalMargin(), params.getVerticalMargin())

                // 显示Snackbar
                snackbar.show()

            } catch (e: Exception) {
                Log.e("SnackbarUtil", "Error creating Snackbar: ${e.message}", e)
            }
        }

        /**
         * Hides the tracked bar if it is visible and always clears the reference in finally, so
         * the bar created afterwards becomes the only current one.
         */
        private fun dismissSoftly() {
            try {
                currentSnackbar?.let { snackbar ->
                    if (snackbar.isShown) {
                        snackbar.dismiss()
                    }
                }
                Log.d("SnackbarUtil", "force dismiss current snackbar")
            } catch (e: Exception) {
                Log.e("SnackbarUtil", "Error in forceDismiss: ${e.message}", e)
            } finally {
                currentSnackbar = null
            }
        }

        /**
         * Returns the overlay CoordinatorLayout with id layout_coordinator inside
         * android.R.id.content, creating it if absent, and raises it above its siblings on every
         * call. If the context is not an Activity or the content view is not a FrameLayout, the
         * cast throws and the catch returns null.
         */
        private fun getRootView(context: Context): View? {
            return try {
                val activity = context as? Activity
                val rootView = activity?.findViewById<ViewGroup>(android.R.id.content) as FrameLayout

                // 检查现有的coordinatorLayout
                var coordinatorLayout = rootView.findViewById<CoordinatorLayout>(R.id.layout_coordinator)
                Log.d("SnackbarUtil", "coordinatorLayout exist: ${coordinatorLayout != null}")


                // A new overlay gets 100dp of elevation and 100dp of translationZ to sit above
                // sibling views with lower z values, and bringToFront moves it to the end of the
                // child order.
                if (coordinatorLayout == null) {
                    // 创建新的coordinatorLayout
                    coordinatorLayout = CoordinatorLayout(context).apply {
                        // 使用资源文件中的透明颜色
                        setBackgroundResource(R.color.transparent)
                        id = R.id.layout_coordinator
                        // 设置较高的elevation确保在最上层
                        elevation = dpToPx(context, 100).toFloat()
                        translationZ = dpToPx(context, 100).toFloat()
                        // 自身不拦截点击和焦点
                        isClickable = false
                        isFocusable = false
                    }
                    // 添加到根布局
                    rootView.addView(coordinatorLayout,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )

                    coordinatorLayout.bringToFront()
                    rootView.requestLayout()
                    rootView.invalidate()
                    Log.d("SnackbarUtil", "add new coordinatorLayout with high elevation")
                } else {
                    // 每次显示Snackbar时，确保coordinatorLayout在最上层
                    coordinatorLayout.bringToFront()
                    // 同时确保elevation保持较高值
                    coordinatorLayout.elevation = dpToPx(context, 100).toFloat()
                    // Views added to the content after the overlay would draw over it, so it is
                    // moved to the front and its z values are reset each time.
                    coordinatorLayout.translationZ = dpToPx(context, 100).toFloat()
                    rootView.requestLayout()
                    rootView.invalidate()
                }
                coordinatorLayout
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Applies gravity to the bar's CoordinatorLayout params and converts the dp margins into
         * pixels only on the sides that face the chosen edges. With the defaults
         * (CENTER_HORIZONTAL or TOP, 5dp, 50dp) at density 3, topMargin becomes 150px,
         * bottomMargin 0, and left and right margins 15px each. Nothing changes if the bar is not
         * inside a CoordinatorLayout.
         */
        private fun setSnackbarPosition(
            snackbar: Snackbar,
            gravity: Int,
            horizontalMargin: Int,
            verticalMargin: Int
        ) {
            val view = snackbar.view



            val layoutParams = view.layoutParams

            if (layoutParams is CoordinatorLayout.LayoutParams) {
                // 设置基础gravity
                layoutParams.gravity = gravity

                // 设置垂直方向的margin
                when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                    // Only the vertical bits are compared. A gravity with none of TOP, BOTTOM or
                    // CENTER_VERTICAL matches no branch and keeps the existing vertical margins.
                    Gravity.TOP -> {
                        layoutParams.topMargin = dpToPx(view.context, verticalMargin)
                        layoutParams.bottomMargin = 0
                    }
                    Gravity.BOTTOM -> {
                        layoutParams.topMargin = 0
                        layoutParams.bottomMargin = dpToPx(view.context, verticalMargin)
                    }
                    Gravity.CENTER_VERTICAL -> {
                        layoutParams.topMargin = 0
                        layoutParams.bottomMargin = 0
                    }
                }

                // 设置水平方向的margin
                when (gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
                    // The relative mask keeps the START/END flag, so plain LEFT or RIGHT never
                    // equal START or END and leave the horizontal margins unchanged.
                    // CENTER_HORIZONTAL has no such flag and does match.
                    Gravity.START -> {
                        layoutParams.leftMargin = dpToPx(view.context, horizontalMargin)
                        layoutParams.rightMargin = 0
                    }
                    Gravity.END -> {
                        layoutParams.leftMargin = 0
                        layoutParams.rightMargin = dpToPx(view.context, horizontalMargin)
                    }
                    Gravity.CENTER_HORIZONTAL -> {
                        layoutParams.leftMargin = dpToPx(view.context, horizontalMargin)
                        layoutParams.rightMargin = dpToPx(view.context, horizontalMargin)
                    }
                }

                // 应用更新后的LayoutParams
                view.layoutParams = layoutParams
            }
        }

        /**
         * Rounds to the nearest pixel by adding 0.5 before truncating: 5dp at density 2.75 is
         * 13.75 + 0.5 = 14.25, which gives 14.
         */
        fun dpToPx(context: Context, dp: Int): Int {
            val scale = context.resources.displayMetrics.density
            return (dp * scale + 0.5f).toInt()
        }

        /**
         * Hides the current bar unless its isDismiss gate is closed, then removes the overlay from
         * the Activity content and clears currentSnackbar. The onDismissed callback also calls
         * this after opening the gate.
         */
        fun dismiss() {
            try {
                currentSnackbar?.let { snackbar ->
                    if (!mClickGameIsDismiss) return
                    if (snackbar.isShown && mClickGameIsDismiss) {
                        snackbar.dismiss()
                    }
                }
                // 获取当前Activity的根视图
                val activity = currentSnackbar?.context as? Activity
                val rootView = activity?.findViewById<ViewGroup>(android.R.id.content) as FrameLayout
                val coordinatorLayout = rootView.findViewById<CoordinatorLayout>(R.id.layout_coordinator)
                // 从布局中移除临时的CoordinatorLayout
                if (coordinatorLayout != null) {
                    rootView.removeView(coordinatorLayout)
                }
                Log.d("SnackbarUtil", "remove temp coordinatorLayout")
            } catch (e: Exception) {
            } finally {
                currentSnackbar = null
            }
        }
    }
}
