/*
 * A LinearLayoutManager, vertical by default and not reversed, whose scrolling can be switched
 * off. While setScrollEnabled(false) is in effect, both canScroll checks return false whatever the
 * orientation.
 */
package fentario.mchatcore.ui.activity.lobah.view

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class SwipeScrollLayoutManager(context: Context?, orientation: Int = VERTICAL) : LinearLayoutManager(context, orientation, false) {
    private var scrollEnabled = true

    fun setScrollEnabled(scrollEnabled: Boolean) {
        this.scrollEnabled = scrollEnabled
    }

    override fun canScrollHorizontally(): Boolean {
        return scrollEnabled && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }
}
