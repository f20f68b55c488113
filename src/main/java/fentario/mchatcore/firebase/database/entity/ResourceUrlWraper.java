/*
 * Chooses the one url of an AbstractResource that fits the screen density and wraps it. The
 * constructor is private, so every instance comes from suitableResource and holds a non-empty url.
 */
package fentario.mchatcore.firebase.database.entity;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * The url of an AbstractResource that suits the screen density.
 */
public class ResourceUrlWraper {
    public final String url;

    private ResourceUrlWraper(String url) {
        this.url = url;
    }

    /**
     * Takes the variant for the density (up to hdpi: h, up to xhdpi: xh, above: xxh); when that
     * one is empty, the nearest other variant, larger first. Null when the resource or all its
     * urls are missing.
     */
    public static ResourceUrlWraper suitableResource(Resources resources, AbstractResource resource) {
        if (resource == null) {
            return null;
        }
        int dpi = resources.getDisplayMetrics().densityDpi;
        String[] order;
        // Example: a 320 dpi screen is above DENSITY_HIGH (240) but not above DENSITY_XHIGH (320),
        // so the order is xh, xxh, h; with xh empty and xxh set, xxh is returned.
        if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            order = new String[]{resource.h, resource.xh, resource.xxh};
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            order = new String[]{resource.xh, resource.xxh, resource.h};
        } else {
            order = new String[]{resource.xxh, resource.xh, resource.h};
        }
        for (String url : order) {
            // TextUtils.isEmpty counts both null and "" as missing, so an absent variant falls
            // through to the next one.
            if (!TextUtils.isEmpty(url)) {
                return new ResourceUrlWraper(url);
            }
        }
        return null;
    }
}
