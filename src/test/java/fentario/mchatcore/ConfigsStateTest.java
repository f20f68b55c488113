/*
 * Robolectric test that saves login state through Configs' static setters, builds a second
 * Configs, and checks that the static getters give back the saved values. BareApp gives CoreApp's
 * helpers an instance without running the app's full startup.
 */
package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Configs saves its state as a TLV group in configs.bin; a new Configs reads it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConfigsStateTest.BareApp.class)
public class ConfigsStateTest {

    /**
     * The application instance the helpers need, without the app's start-up.
     */
    public static class BareApp extends CoreApp {
        @Override
        public void onCreate() {
            initialization();
            setInstance(this);
        }
    }

    @Test
    public void savedStateIsReadBackByANewConfigs() {
        // External storage is reported as mounted before Configs is built, so its storage paths
        // can run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new Configs();
        Configs.setUserPsw(4242, "pässwörd", "sa", "SA");
        Configs.SetAutoLoginEnabled(true);

        // Built again only after saving, so the getters below reflect what this load produced.
        new Configs();

        assertEquals(4242, Configs.GetUserId());
        // A non-ASCII password checks that the text comes back intact.
        assertEquals("pässwörd", Configs.GetPlainPsw());
        assertEquals("sa", Configs.getZone());
        assertTrue(Configs.IsAutoLoginEnabled());
    }
}
