/*
 * Turns emoji characters in a string into inline image spans, finding each drawable by resource
 * name at run time.
 */
package fentario.mchatcore.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import fentario.mchatcore.CoreApp;
import fentario.rings.R;

public class EmotionUtil {

    /**
     * Each emoji of R.array.emoji_unicode_new found in text is drawn as the drawable named at the
     * same index of R.array.emoji_filename, size by size pixels. A null text gives null.
     */
    public static CharSequence ReplaceTextEmotion(String text, int size) {
        if (text == null) {
            return null;
        }
        Resources res = CoreApp.getInst().getResources();
        String[] codes = res.getStringArray(R.array.emoji_unicode_new);
        String[] files = res.getStringArray(R.array.emoji_filename);
        SpannableString spannable = new SpannableString(text);
        // The two arrays are paired by index; entries past the end of the shorter one are ignored.
        for (int i = 0; i < codes.length && i < files.length; i++) {
            // An empty code would match at every position without the search ever advancing, so it
            // is skipped.
            if (codes[i].isEmpty()) {
                continue;
            }
            // getIdentifier returns 0 when no drawable has that name, so that emoji stays as text.
            int id = res.getIdentifier(files[i], "drawable", CoreApp.getInst().getPackageName());
            if (id == 0) {
                continue;
            }
            // Matches are found left to right without overlap, with each search resuming after the
            // previous match.
            for (int at = text.indexOf(codes[i]); at >= 0; at = text.indexOf(codes[i], at + codes[i].length())) {
                // Each match gets its own drawable instance, so each span's drawable carries its
                // own bounds.
                Drawable drawable = res.getDrawable(id, null);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), at, at + codes[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
