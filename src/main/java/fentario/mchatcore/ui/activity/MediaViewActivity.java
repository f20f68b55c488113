/*
 * An empty Activity subclass that adds no behaviour to the platform Activity class.
 */
package fentario.mchatcore.ui.activity;

import android.app.Activity;

public class MediaViewActivity extends Activity {
}
