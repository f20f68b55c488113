/*
 * Starts the app's screens with intents built here: MainActivity on a given tab, LoginActivity
 * with optional extras, the splash screen after logout, the system app-details settings, and the
 * spin bottom dialog through SpinManager. Most entry points do nothing when the context is null.
 * Most also use SINGLE_TOP with CLEAR_TOP, so an existing instance is reused and the activities
 * above it are closed.
 */
package fentario.mchatcore.util

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log

import fentario.mchatcore.Configs
import fentario.mchatcore.ui.BaseActivity
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager
import fentario.mchatcore.ui.activity.login.LoginActivity
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.rings.lobah.MainSplashActivity

object Navigator {
    private val TAG = Navigator::class.java.simpleName

    @JvmStatic
    fun backToWelcomePage(context: Context?, prompt: String?) {
        // Logout and disabling auto-login run before the LoginActivity check, so they happen even
        // when no screen is started.
        MainActivity.onLogout()
        Configs.SetAutoLoginEnabled(false)
        if (BaseActivity.getCurrentActivity() is LoginActivity) {
            return
        }
        // The current activity is preferred as the starting context, and the passed context is
        // used only when no activity is tracked.
        val intentWelcome =
            Intent(BaseActivity.getCurrentActivity() ?: context, MainSplashActivity::class.java)
        intentWelcome.putExtra("EXTRA_PROMPT", prompt)
        intentWelcome.putExtra("KEY_HIDADV", true)
        if (BaseActivity.getCurrentActivity() != null) {
            intentWelcome.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            BaseActivity.getCurrentActivity().startActivity(intentWelcome)
        } else {
            // Starting from a non-activity context needs NEW_TASK. The intent is sent through a
            // PendingIntent, and a cancelled one is only printed.
            intentWelcome.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            try {
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intentWelcome,
                    PendingIntent.FLAG_MUTABLE
                )
                pendingIntent.send()
            } catch (e: PendingIntent.CanceledException) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun openHomePage(context: Context?, tabIndex: Int) {
        if (context == null) {
            return
        }
        val intent = Intent(context, MainActivity::class.java)
        // With a MainActivity already on the stack, these flags bring it forward and hand it the
        // intent instead of creating another. EXTRA_INDEX picks the tab: 0 here and in
        // openMainPage and openSwipeGameMain, 1 in openPlayGameMain, and 3 in openMeUserMain.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("EXTRA_INDEX", tabIndex)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openLoginPage(context: Context?) {
        if (context != null) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun openMainPage(context: Context?) {
        if (context == null) {
            return
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("EXTRA_INDEX", 0)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openMeUserMain(context: Context?) {
        if (context == null) {
            return
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("EXTRA_INDEX", 3)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openOrientLoginPage(context: Context?, orientation: Int) {
        if (context != null) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Same as openLoginPage, but adds the orientation extra.
            intent.putExtra("orientation", orientation)
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun openPlayGameMain(context: Context?) {
        if (context == null) {
            return
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("EXTRA_INDEX", 1)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openSetting(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI names this app, so the system opens this app's own details page. The
        // context must be non-null.
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    @JvmStatic
    fun openSwipeGameMain(context: Context?) {
        if (context == null) {
            return
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("EXTRA_INDEX", 0)
        context.startActivity(intent)
    }

    fun openSpinScreen(context: Context?, roomStatus: String, sessionId: String?, reportSource: Int) {
        Log.e("====openSpinScreen", "openSpinScreen$sessionId")
        // Only an Activity context is checked for finishing or destroyed. Any other context, null
        // included, goes straight to SpinManager.
        if (context is Activity) {
            val activity = context

            // 如果 Activity 已经被销毁或正在销毁，不执行后续操作
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
        }

        SpinManager.showSpinBottomDialog(context, reportSource, roomStatus, sessionId)
    }

    @JvmStatic
    fun openLoginPage(context: Context?, pageType: Int){
        if (context != null) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Adds only pageType. The four-argument overload below also sets resume and
            // showNewUserLogin.
            intent.putExtra("pageType", pageType)
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun openLoginPage(context: Context?, resume: String?, pageType : Int, showNewUserLogin: Boolean = true) {
        if (context != null) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("resume", resume)
            intent.putExtra("pageType", pageType)
            intent.putExtra("showNewUserLogin", showNewUserLogin)
            context.startActivity(intent)
        }
    }


}
