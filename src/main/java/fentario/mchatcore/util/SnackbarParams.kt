/*
 * Holds the options for one custom Snackbar as a fluent builder. Each setter stores a value and
 * returns the same instance, so calls can be chained after create(). SnackbarUtil reads the values
 * back through the getters when it builds and positions the bar.
 */
package fentario.mchatcore.util

import android.view.Gravity
import com.google.android.material.snackbar.Snackbar

class SnackbarParams {
    /**
     * Milliseconds. SnackbarUtil narrows it to Int and passes it to Snackbar.setDuration, so the
     * default keeps the bar up for 10 seconds.
     */
    private var _duration: Long = 10000
    private var _gravity: Int = Gravity.CENTER_HORIZONTAL or Gravity.TOP
    private var _horizontalMargin: Int = 5 // 单位是dp
    private var _verticalMargin: Int = 50 // 单位dp
    /**
     * With the value 2, SnackbarUtil also adds 50dp of top padding to the bar; any other value
     * clears the padding.
     */
    private var _matchParent: Int = 1 // 2 为 WrapContent，其余为 MatchParent
    private var _dismissListener: Snackbar.Callback? = null
    /**
     * When false, SnackbarUtil.dismiss() returns without hiding the bar until the bar's own
     * dismissal callback reopens the gate.
     */
    private var _isDismiss: Boolean = true

    fun getDismissListener(): Snackbar.Callback? = _dismissListener

    fun getDuration(): Long = _duration
    fun getGravity(): Int = _gravity
    fun getHorizontalMargin(): Int = _horizontalMargin
    fun getMatchParent(): Int = _matchParent
    fun getVerticalMargin(): Int = _verticalMargin
    fun isDismiss(): Boolean = _isDismiss

    fun setDismissListener(dismissListener: Snackbar.Callback?): SnackbarParams {
        _dismissListener = dismissListener
        return this
    }

    fun setDuration(duration: Long): SnackbarParams {
        _duration = duration
        return this
    }

    fun setGravity(gravity: Int): SnackbarParams {
        _gravity = gravity
        return this
    }

    fun setHorizontalMargin(horizontalMargin: Int): SnackbarParams {
        _horizontalMargin = horizontalMargin
        return this
    }

    fun setIsDismiss(isDismiss: Boolean): SnackbarParams {
        _isDismiss = isDismiss
        return this
    }

    fun setMatchParent(matchParent: Int): SnackbarParams {
        _matchParent = matchParent
        return this
    }

    fun setVerticalMargin(verticalMargin: Int): SnackbarParams {
        _verticalMargin = verticalMargin
        return this
    }

    companion object {
        fun create(): SnackbarParams {
            return SnackbarParams()
        }
    }
}
