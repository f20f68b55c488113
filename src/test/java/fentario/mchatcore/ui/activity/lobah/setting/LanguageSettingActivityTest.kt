/*
 * Checks, in one run, that the language can be switched from the settings list, the guide's toggle
 * and the login screen's toggle. Each switch must start MainSplashActivity and persist the new
 * language code. The steps depend on their order: the guide is built after Arabic was persisted
 * and must show Arabic texts, and the login screen is built after the guide switched back and must
 * show English. Each persisted value is read through LanguageManager.getPersistLanguage.
 */
package fentario.mchatcore.ui.activity.lobah.setting

import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import fentario.mchatcore.SocialKit
import fentario.mchatcore.language.LanguageManager
import fentario.mchatcore.ui.activity.login.GuideActivity
import fentario.mchatcore.ui.activity.login.LoginActivity
import fentario.rings.R
import fentario.rings.lobah.MainSplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The language setting and the guide/login toggles switch the app's language, which lasts over a restart. */
@RunWith(RobolectricTestRunner::class)
class LanguageSettingActivityTest {
    /**
     * The restart is looked for among this application's started activities.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var backend: BackendStandIn

    @Before fun setUp() {
        backend = SocialKit.backend()
    }

    @After fun tearDown() = backend.stop()

    /** The app restarts itself on a switch: its launcher is started anew. */
    private fun restarted(language: String) {
        SocialKit.waitFor("restart") { shadowOf(app).nextStartedActivity?.component?.className == MainSplashActivity::class.java.name }
        // Read only after the launch has been seen, so it holds the value the switch saved, not an
        // earlier one.
        assertEquals(language, LanguageManager.getPersistLanguage(app))
    }

    @Test fun arabicChosenInTheSettingsShowsAfterTheRestartAndTheToggleSwitchesBack() {
        val a = Robolectric.buildActivity(LanguageSettingActivity::class.java).setup().get()
        (SocialKit.find(a.window.decorView, "العربية")!!.parent as View).performClick()
        // The confirmation is the latest dialog shown, and its button is found by the app's change
        // string rather than by an id.
        SocialKit.find(ShadowDialog.getLatestDialog().window!!.decorView, a.getString(R.string.change))!!.performClick()
        restarted("ar")

        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // Built after the restart check, so these Arabic texts prove that the persisted choice
        // takes effect on a fresh screen.
        assertTrue(SocialKit.texts(guide).containsAll(listOf("اسحب للعب", "تسجيل الدخول")))
        // On the Arabic guide this toggle leads to English, as the following check of en expects.
        guide.findViewById<View>(R.id.tv_lang1).performClick()
        restarted("en")

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(SocialKit.texts(login).contains("Continue with Google"))
        // With English active, only the Arabic toggle is enabled, so only the switch to the other
        // language can be tapped.
        assertTrue(login.findViewById<View>(R.id.tv_lang_ar).isEnabled && !login.findViewById<View>(R.id.tv_lang_en).isEnabled)
        login.findViewById<View>(R.id.tv_lang_ar).performClick()
        restarted("ar")
    }
}
