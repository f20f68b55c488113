/*
 * Requests the task status on an io thread, handles the answer on the main thread and picks the
 * first page by testing isNew, then state, then the chosen product and ticket count. The request
 * is made only on a fresh creation, since after a restore the child fragment manager brings back
 * the page already shown. The pending subscription is kept in request and disposed with the view,
 * and a failed request closes the dialog.
 */
package fentario.mchatcore.gamification.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import fentario.mchatcore.gamification.model.GameTaskResponse
import fentario.mchatcore.gamification.ui.fragment.ProductListFragment
import fentario.mchatcore.gamification.ui.fragment.TaskPageFragmentV2
import fentario.mchatcore.gamification.ui.fragment.TaskPageOldUserFragment
import fentario.mchatcore.gamification.ui.fragment.TaskStatus4Fragment
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager
import fentario.mchatcore.ui.activity.lobah.spin.SpinNewUserFragment
import fentario.mchatcore.ui.activity.lobah.spin.SpinOldUserFragment
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.util.MoLog
import fentario.rings.R

/**
 * Bottom sheet of the spin and task pages. It loads the user's task state and opens the page that
 * state calls for; the pages then replace each other inside its fragment_container.
 */
class GameTaskDialogFragment : DialogFragment() {
    /**
     * Kept so onDestroyView can dispose a status request that is still in flight.
     */
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container carries the id fragment_container so showFirstPage and the later pages can
        // replace into it.
        return FrameLayout(inflater.context).apply { id = R.id.fragment_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a restore the saved child page is recreated, and a new request would replace it with
        // the first page again.
        if (savedInstanceState == null) {
            request = LobahApiManager.getInstance().taskStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showFirstPage(it) }, { error ->
                    MoLog.e("GameTaskDialogFragment", "task status failed", error)
                    // Tolerates state loss, since the error may arrive after the instance state
                    // was saved.
                    dismissAllowingStateLoss()
                })
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // A transparent background with full width and bottom gravity lets the page's own
            // layout form the sheet at the bottom edge of the screen.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onDestroyView() {
        // Disposing here keeps a late answer from calling showFirstPage once the view is gone.
        request?.dispose()
        super.onDestroyView()
    }

    private fun showFirstPage(response: GameTaskResponse) {
        // A result for a fragment that is no longer attached is dropped, since
        // childFragmentManager would throw then.
        if (!isAdded) return
        SpinManager.updateGamificationState(response)
        val content = response.content
        // 0 stands for no product chosen yet and selects the new-user branches below.
        val productId = content.product?.id ?: 0
        // Branches are tried top to bottom: a new user in state 2 with no product and 3 tickets
        // gets the wheel, the same user with 0 tickets gets the product list, and once a product
        // is set that user gets the task page with the preloaded response.
        val page: Fragment = when {
            // Returning users get their own task page, or the wheel when a spin tip sent them here.
            !content.isNew -> if (SpinManager.startTaskType == 1) SpinOldUserFragment() else TaskPageOldUserFragment()
            // State 4: all tasks done, the reward waits to be claimed (5: claimed).
            content.state >= 4 -> TaskStatus4Fragment().apply {
                setRewardImageUrl(content.product?.commodityImg)
                setSelectedProductId(productId)
                setState(content.state)
            }
            // New users spin first, then pick the reward product, then play the daily tasks.
            productId == 0 && content.availableTickets > 0 ->
                SpinNewUserFragment.newInstance(content.availableTickets, ArrayList(content.prizeConfigs?.map { it.prizeName } ?: emptyList()))
            productId == 0 -> ProductListFragment()
            else -> TaskPageFragmentV2().apply { setPreloadedData(response) }
        }
        // The commit tolerates state loss because the answer may land after onSaveInstanceState.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, page)
            .commitAllowingStateLoss()
    }
}
