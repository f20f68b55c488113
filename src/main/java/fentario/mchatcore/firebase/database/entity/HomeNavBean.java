/*
 * Configures the home navigation bar with a background resource, a center resource, a list of nav
 * items and an on/off flag. The per-item getters treat id as an index into item. An out-of-range
 * id falls through to a default: "0xff000000" for the color getters and null for the URL getters.
 * The URL getters hand a resource to ResourceUrlWraper.suitableResource along with the caller's
 * Resources and return the chosen wrapper's url.
 */
package fentario.mchatcore.firebase.database.entity;

import android.content.res.Resources;

import java.util.ArrayList;

import lombok.Data;

@Data
public class HomeNavBean {
    public AbstractResource backgroundRes;
    public AbstractResource centerRes;
    public ArrayList<NavItemBean> item;
    public boolean turnOn;

    /**
     * The loop matches only when id is a valid index, so an id below 0 or at least item.size()
     * returns the fallback. With three items, id 5 gives "0xff000000".
     */
    public String getColor(int id) {
        for (int i = 0; i < item.size(); i++) {
            if (i == id) {
                return item.get(i).textColor;
            }
        }
        return "0xff000000";
    }

    public String getSelectedColor(int id) {
        for (int i = 0; i < item.size(); i++) {
            if (i == id) {
                return item.get(i).selectedColor;
            }
        }
        return "0xff000000";
    }

    /**
     * suitableResource picks a variant of backgroundRes for the given Resources. The result is
     * null when it returns no wrapper.
     */
    public String getBackgroundUrl(Resources resources) {
        ResourceUrlWraper wraper = ResourceUrlWraper.suitableResource(resources, backgroundRes);
        if (wraper != null) {
            return wraper.url;
        }
        return null;
    }

    /**
     * A valid index whose wrapper is null and an out-of-range id both end in null.
     */
    public String getIconUrl(Resources resources, int id) {
        for (int i = 0; i < item.size(); i++) {
            if (i == id) {
                ResourceUrlWraper wraper = ResourceUrlWraper.suitableResource(resources, item.get(i).icon);
                if (wraper != null) {
                    return wraper.url;
                }
            }
        }
        return null;
    }

    public String getRefreshIconUrl(Resources resources, int id) {
        for (int i = 0; i < item.size(); i++) {
            if (i == id) {
                // The refresh icon is read through its getter, while the other icon getters read
                // the field directly.
                ResourceUrlWraper wraper = ResourceUrlWraper.suitableResource(resources, item.get(i).getRefreshIcon());
                if (wraper != null) {
                    return wraper.url;
                }
            }
        }
        return null;
    }

    public String getSelectedIconUrl(Resources resources, int id) {
        for (int i = 0; i < item.size(); i++) {
            if (i == id) {
                ResourceUrlWraper wraper = ResourceUrlWraper.suitableResource(resources, item.get(i).selectedIcon);
                if (wraper != null) {
                    return wraper.url;
                }
            }
        }
        return null;
    }


    /**
     * Resolves the center resource the same way as the background, returning null when no wrapper
     * is chosen.
     */
    public String getGoLiveResource(Resources resources) {
        ResourceUrlWraper wraper = ResourceUrlWraper.suitableResource(resources, centerRes);
        if (wraper != null) {
            return wraper.url;
        }
        return null;
    }
}
