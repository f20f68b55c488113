/*
 * Snackbar behavior that lets any bar be swiped away and ignores the requested direction, always
 * passing SWIPE_DIRECTION_ANY to the base class.
 */
package fentario.mchatcore.util

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar

 class SwipeDismissBehavior : BaseTransientBottomBar.Behavior() {

    override fun canSwipeDismissView(child: View): Boolean {
        // 允许滑动关闭
        return true
    }

    override fun setSwipeDirection(direction: Int) {
        // 强制为任意方向滑动关闭
        super.setSwipeDirection(BaseTransientBottomBar.Behavior.SWIPE_DIRECTION_ANY)
    }
}
