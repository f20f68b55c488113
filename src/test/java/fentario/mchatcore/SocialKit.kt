package fentario.mchatcore

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import backend.BackendState.User
import fentario.mchatcore.logic.login.LoginLogicManager
import fentario.mchatcore.model.LoginType
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.login.AuthData
import io.rong.im.IMManager
import io.rong.imlib.RongIMClient
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.network.ws.GlobalWebSocketManager
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test support for the social tests: the backend stand-in, signing in as one of its users, waiting, reading the screen. */
object SocialKit {
    /** The backend stand-in, with the app pointed at it and its activity-time startup run (as the splash screen does). */
    fun backend(): BackendStandIn = BackendStandIn.start().also {
        it.pointAppAt(ApplicationProvider.getApplicationContext())
        LoopsStartupManager.getInstance()
    }

    /** Signs in as u through the app's email sign-in (LoginLogicManager), then loads the owner profile and reconnects the global socket, as the login screen does. */
    fun signIn(b: BackendStandIn, u: User) {
        if (u.email == null) u.email = "user${u.id}@test.example"
        b.state().emailCodes[u.email] = "1234"
        var done = false
        val auth = AuthData.newBuilder().loginType(LoginType.EMAIL).email(u.email).verifyCode("1234").build()
        LoginLogicManager.getInstance().emailLogin(ApplicationProvider.getApplicationContext(), auth).subscribe({ done = true }, {})
        waitFor("sign-in") { done }
        // Set once login has completed, marking the session as a full user rather than a guest.
        Configs.setGuest(false)
        GlobalWebSocketManager.getInstance().reconnect()
        var loaded = false
        ProfileDataManager.getInstance().ownerProfile.subscribe({ loaded = it.user.id == u.id }, {})
        waitFor("owner profile") { loaded }
    }

    /** Joins IM as the app does after sign-in (MainPresenter): the backend's IM token, then IMManager.connectIM. */
    fun connectIM() {
        var connected: String? = null
        // Token first, then connect: connectIM runs inside the token callback, and an error in
        // either step leaves the wait to time out.
        LobahApiManager.getInstance().imToken.subscribe({
            IMManager.getInstance().connectIM(it.token, 0, object : RongIMClient.ConnectCallback() {
                override fun onSuccess(userId: String) { connected = userId }
                override fun onError(errorCode: RongIMClient.ConnectionErrorCode) {}
            })
        }, {})
        // Done only when IM reports the signed-in user's id as a string; any other id keeps
        // waiting.
        waitFor("IM connect") { connected == Configs.GetUserId().toString() }
    }

    fun waitFor(what: String = "condition", cond: () -> Boolean) {
        // Ten-second limit in real time; when it passes, check throws IllegalStateException naming
        // what.
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The main looper's clock moves on with the real time waited, so delayed posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The real sleep lets background threads run between pumps.
            Thread.sleep(20)
        }
        // A final idle runs anything posted by the step that made cond true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun texts(v: View): List<String> = when {
        // An invisible or gone view hides its whole subtree, so nothing under it is collected.
        v.visibility != View.VISIBLE -> emptyList()
        // Null or blank texts are left out.
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        // Children are visited in order, depth first, so texts come in hierarchy order.
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(a: Activity) = texts(a.window.decorView)

    /** The first view of class c under v. */
    fun <T> first(v: View, c: Class<T>): T? = if (c.isInstance(v)) c.cast(v) else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { first(g.getChildAt(it), c) } }

    /** The visible view showing exactly text, under root. */
    fun find(root: View, text: String): View? = when {
        // Unlike first, this checks visibility, and the text must match exactly, not merely
        // contain.
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text?.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** The list row (a RecyclerView child) under root that shows text. */
    fun row(root: View, text: String): View? {
        if (root is androidx.recyclerview.widget.RecyclerView) {
            // At a RecyclerView the search stops and returns the whole child that holds the text,
            // not the TextView itself.
            return (0 until root.childCount).map { root.getChildAt(it) }.firstOrNull { find(it, text) != null }
        }
        // Other views are walked until a RecyclerView is reached, and the first matching row wins.
        return (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { row(g.getChildAt(it), text) } }
    }

    fun row(a: Activity, text: String) = row(a.window.decorView, text)
}
