// Stand-in for RongCloud IM kit's LangUtils, not the real SDK.
package io.rong.imkit.utils.language;

import android.content.res.Resources;

import java.util.Locale;

public class LangUtils {
    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
