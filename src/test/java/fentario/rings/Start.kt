package fentario.rings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import fentario.mchatcore.Configs
import fentario.mchatcore.SocialKit
import fentario.mchatcore.gamification.manager.TaskStatusManager
import fentario.mchatcore.model.room.RoomKit
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.activity.lobah.home.search.GlobalSearchActivity
import fentario.mchatcore.ui.main.advertise.UrlActionHandler
import fentario.mchatcore.ui.webview.WebGameActivity
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.mchatcore.util.Navigator
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command: mvn -q test -Dtest=Start (not matched by surefire's default includes). Robolectric is the host:
 * it starts the backend stand-in, points the app at it, launches the manifest's launcher activity and follows the
 * screens the app itself opens, printing each one's texts and writing a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val b = BackendStandIn.start().also { it.pointAppAt(app) }
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null && n < 8) {
            val activity = screen(intent)
            // A screen waiting for its Start button (the intro video) gets it pressed, as a user would.
            activity.findViewById<View?>(R.id.btnStart)?.takeIf { it.isShown }?.performClick()
            intent = shadowOf(activity).nextStartedActivity
        }
        tour(app, b)
    }

    /**
     * Then the jobs, as a signed-in user reaches them: Alex, made on the stand-in, asks Sam for friendship; Sam signs in
     * by email and the app's own entries open each screen (the play tab, the notices, a chat, the me tab's pages).
     */
    private fun tour(app: Application, b: BackendStandIn) {
        val sam = b.state().addUser("Sam")
        val alex = b.state().addUser("Alex")
        SocialKit.signIn(b, alex)
        var asked = false
        LobahApiManager.getInstance().requestOrRejectFriend(sam.id, 1).subscribe({ asked = true }, {})
        SocialKit.waitFor("friend request") { asked }
        SocialKit.signIn(b, sam)
        SocialKit.connectIM()
        fun main(tab: Int) = screen(Intent(app, MainActivity::class.java).putExtra("EXTRA_INDEX", tab))
        main(1)
        screen(Intent(app, GlobalSearchActivity::class.java).putExtra("KEY_KEYWORD", "Sara"))
        screen(Intent(app, WebGameActivity::class.java).putExtra(Intent.EXTRA_PACKAGE_NAME, "game.roadrush"))
        val messages = main(2)
        SocialKit.waitFor("badge") { SocialKit.texts(messages).contains("Friend requests (1)") }
        follow(messages) { (SocialKit.find(messages.window.decorView, "Friend requests (1)")!!.parent as View).performClick() }
        UrlActionHandler(app).handlerUrl("${Configs.getRingsJSScheme()}://app/openPrivateMessage?fromId=${alex.id}&role=0")
        screen(shadowOf(app).nextStartedActivity).let { chat ->
            chat.findViewById<View>(R.id.conversation).let { box ->
                SocialKit.first(box, EditText::class.java)?.setText("Hi Alex, game later?")
                SocialKit.first(box, Button::class.java)?.performClick()
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            show(chat, File(dir, "%02d-%s.png".format(++n, "ChatActivity-sent")))
        }
        val me = main(3)
        follow(me) { me.findViewById<View>(R.id.layout_setting).performClick() }
        follow(me) { me.findViewById<View>(R.id.layout_my_diamond).performClick() }
        follow(me) { me.findViewById<View>(R.id.tv_buy_coins).performClick() }
        // The spin sheet, then the task page, in the sheet both open on the me tab.
        Navigator.openSpinScreen(me, "outside_room", "", 3)
        sheet(me as FragmentActivity, "Spin")
        sam.productId = 1 // as if Sam had picked the first reward card: the sheet opens on the day's tasks
        TaskStatusManager.handleTaskStatus(me)
        sheet(me, "Tasks")
        // A room of game 2 as the play tab opens it, Alex in it too (he sends a gift), with its social box opened from the floating button.
        RoomKit.enter(b, alex, "s-7002")
        RoomKit.call(b, alex, "room/message/gift/send-batch", """{"gift_id":"101","receiverIds":["1002"],"session_msg_info":{"session_id":"s-7002"}}""")
        compose.mainClock.autoAdvance = false
        RoomKit.tick = { compose.mainClock.advanceTimeBy(50) }
        val room = RoomKit.openRoom(2, 2).get()
        RoomKit.openSocialBox(compose)
        show(room, File(dir, "%02d-%s.png".format(++n, "RoomActivity")))
    }

    private val dir = File("target/screens").apply { mkdirs() }
    private var n = 0

    /** Starts the activity of intent as the system would, lets it load from the stand-in and writes its PNG. */
    private fun screen(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        show(activity, File(dir, "%02d-%s.png".format(++n, cls.simpleName)))
        return activity
    }

    /** The spin/task sheet showing over activity, as a PNG; then it is closed. */
    private fun sheet(activity: FragmentActivity, name: String) {
        fun sheet() = activity.supportFragmentManager.findFragmentByTag("GameTaskDialog") as DialogFragment?
        SocialKit.waitFor(name) { sheet()?.dialog?.window?.decorView?.let { SocialKit.texts(it).isNotEmpty() } == true }
        show(sheet()!!.dialog!!.window!!.decorView, File(dir, "%02d-%s.png".format(++n, name)))
        sheet()!!.dismiss()
        Thread.sleep(1100) // TaskStatusManager opens one sheet a second
    }

    /** A user's tap on from that opens another screen. */
    private fun follow(from: Activity, tap: () -> Unit): Activity? {
        tap()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return shadowOf(from).nextStartedActivity?.let { screen(it) }
    }

    private fun show(activity: Activity, png: File) = show(activity.window.decorView, png,
        activity.javaClass.name + (activity.intent.getStringExtra("load_url")?.let { " (page $it: Robolectric draws no web page)" } ?: ""))

    private fun show(root: View, png: File, name: String = png.name) {
        println("== $name: ${SocialKit.texts(root).joinToString(" | ")}")
        if (root.width == 0 || root.height == 0) return
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
