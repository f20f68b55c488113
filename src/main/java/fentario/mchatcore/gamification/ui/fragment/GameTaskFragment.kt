/*
 * Base fragment for the gamification task screens. In onCreate it reads user id, token, language,
 * country and zone from its arguments. When its view is created it inflates getLayoutResId and
 * calls the subclass hooks initViews, setupListeners and loadData, in that order.
 * navigateToTaskPage repacks the same five values with createArguments, so the TaskPageFragmentV2
 * it swaps in gets the same session context. dismissDialog closes a hosting
 * GameTaskDialogFragment, or pops the back stack otherwise.
 */
package fentario.mchatcore.gamification.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import fentario.mchatcore.gamification.ui.dialog.GameTaskDialogFragment
import fentario.mchatcore.util.MoLog
import fentario.rings.R

abstract class GameTaskFragment : Fragment() {

    /**
     * These values can be written only inside this class, and onCreate fills them from the
     * arguments Bundle. Each field keeps its initial value when arguments are null.
     */
    protected var userId: Int = 0
        private set
    protected var token: String = ""
        private set
    protected var language: String = "en"
        private set
    protected var country: String = "SA"
        private set
    protected var zone: String = "sa"
        private set

    companion object {
    }

    /**
     * The keys written here must match the ones read in onCreate. navigateToTaskPage uses this to
     * carry the current values forward to the next screen.
     */
    protected fun createArguments(userId: Int, token: String, language: String, country: String, zone: String): Bundle {
        return Bundle().apply {
            putInt("userId", userId)
            putString("token", token)
            putString("language", language)
            putString("country", country)
            putString("zone", zone)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each getter uses the same default as the field's initial value. So a missing key and a
        // missing Bundle give the same result, e.g. language stays "en".
        arguments?.let {
            userId = it.getInt("userId", 0)
            token = it.getString("token", "")
            language = it.getString("language", "en")
            country = it.getString("country", "SA")
            zone = it.getString("zone", "sa")
        }

        MoLog.d("GameTaskFragment", "Fragment created with userId: $userId")
    }

    /**
     * A GameTaskDialogFragment parent is dismissed as a whole, and any other host pops one entry
     * from this fragment's parent manager. Any exception is logged and not rethrown.
     */
    protected fun dismissDialog() {
        try {
            if (parentFragment is GameTaskDialogFragment) {
                (parentFragment as GameTaskDialogFragment).dismiss()
            } else {
                parentFragmentManager.popBackStack()
            }
        } catch (e: Exception) {
            MoLog.e("GameTaskFragment", "Failed to dismiss dialog: ${e.message}")
        }
    }

    protected fun navigateToTaskPage() {
        // 跳转到任务页面
        val bundle = createArguments(
            userId = userId,
            token = token,
            language = language,
            country = country,
            zone = zone
        )
        val taskPageFragment = TaskPageFragmentV2()
        taskPageFragment.arguments = bundle

        // The parent fragment's fragment_container is tried first, so the task page replaces this
        // screen inside its host, and the activity's container is the fallback.
        // commitAllowingStateLoss lets the swap still commit when it is reached from an Rx
        // callback after state was saved.
        val parentContainerView = parentFragment?.view?.findViewById<View>(R.id.fragment_container)
        if (parentContainerView != null && parentFragment != null) {
            requireParentFragment().childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, taskPageFragment)
                .commitAllowingStateLoss()
        } else if (activity?.findViewById<View>(R.id.fragment_container) != null) {
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, taskPageFragment)
                .commitAllowingStateLoss()
        } else {
            MoLog.e("GameTaskFragment", "navigateToTaskPage fallback failed: no container with id fragment_container found")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    /**
     * The hooks run in this order, so loadData can rely on the views and listeners set up by the
     * first two.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setupListeners()
        loadData()
    }

    abstract fun getLayoutResId(): Int
    abstract fun initViews(view: View)
    abstract fun setupListeners()
    abstract fun loadData()
}
