/*
 * Shows GameTaskDialogFragment on a FragmentActivity and swaps fragments into
 * R.id.fragment_container. handleTaskStatus applies a one-second debounce, checks the activity,
 * and skips when a dialog tagged "GameTaskDialog" is already showing. The debounce timestamp is
 * the only shared state. navigateToTargetFragment uses the parent fragment's child manager when
 * the parent's view holds the container, and falls back to the activity's manager.
 */
package fentario.mchatcore.gamification.manager

import android.app.Activity
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import fentario.mchatcore.gamification.ui.dialog.GameTaskDialogFragment
import fentario.rings.R

/**
 * TaskStatusManager
 * 统一管理 GameTaskDialogFragment 的显示
 */
object TaskStatusManager {

    private var lastInvokeTimestampMs: Long = 0

    /**
     * 显示 GameTaskDialogFragment
     * @param activity The target Activity to show dialog on
     */
    fun handleTaskStatus(activity: Activity?) {
        // Debounce: 1 second anti-spam window
        val now = System.currentTimeMillis()
        // The timestamp is stored before the activity checks, so a rejected call still blocks the
        // next one. For example, a null-activity call at t=0 suppresses a valid call at t=500.
        if (now - lastInvokeTimestampMs < 1000) {
            Log.w("TaskStatusManager", "handleTaskStatus suppressed due to debounce (< 1000ms)")
            return
        }
        lastInvokeTimestampMs = now

        if (activity == null) {
            Log.e("TaskStatusManager", "Activity is null, cannot handle task status")
            return
        }

        if (activity !is FragmentActivity) {
            Log.e("TaskStatusManager", "Activity is not FragmentActivity, cannot show dialog")
            return
        }

        // Check if activity is still valid
        if (activity.isFinishing || activity.isDestroyed) {
            Log.e("TaskStatusManager", "Activity is finishing or destroyed, cannot show dialog")
            return
        }

        try {
            val fragment = activity.supportFragmentManager.findFragmentByTag("GameTaskDialog")
            // A tagged fragment whose dialog is null or hidden does not block; a new instance is
            // added under the same tag.
            if (fragment is GameTaskDialogFragment) {
                val dialog = fragment.dialog
                if (dialog?.isShowing == true) {
                    Log.w("TaskStatusManager", "Dialog already showing, skip show")
                    return
                }
            }
            // show can throw, for example after the activity's state is saved; the catch logs the
            // error instead of crashing.
            GameTaskDialogFragment().show(activity.supportFragmentManager, "GameTaskDialog")
        } catch (e: Exception) {
            Log.e("TaskStatusManager", "Failed to show GameTaskDialog", e)
        }
    }


    fun navigateToTargetFragment(context: Fragment?, targetFragment: Fragment) {
        if(context == null || context.isDetached) return
        // commitAllowingStateLoss lets the replace run after state is saved, though the change may
        // be lost on restore. If neither the parent view nor the activity has the container,
        // nothing happens.
        if(context.parentFragment?.view?.findViewById<View?>(R.id.fragment_container) != null && context.parentFragment != null) context.requireParentFragment().childFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, targetFragment)
            .commitAllowingStateLoss()
        else if(context.activity?.findViewById<View?>(R.id.fragment_container) != null)
            context.requireActivity().supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, targetFragment)
                .commitAllowingStateLoss()
    }
}
