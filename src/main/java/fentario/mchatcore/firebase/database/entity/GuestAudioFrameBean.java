/*
 * Maps string keys to frame image URLs read from the FireBaseConfigs singleton. prefetchImages
 * collects every non-empty URL and passes them to FrescoProxy at high priority. getImgUrlBy looks
 * up a single entry under "right_" plus the id. Both methods swallow any exception, so a missing
 * config means nothing is prefetched and the lookup returns "".
 */
package fentario.mchatcore.firebase.database.entity;

import com.facebook.imagepipeline.common.Priority;

import java.util.ArrayList;
import java.util.Map;

import lombok.Data;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.util.Util;

@Data
public class GuestAudioFrameBean {
    private Map<String, Config> svip;

    @Data
    public static class Config {
        private String img_url = "";
    }


    public static void prefetchImages() {
        ArrayList res = new ArrayList();

        try {
            Map<String, Config> configMap = FireBaseConfigs.getInstance().getGuestAudioFrameBean().getSvip();
            for (Map.Entry<String, Config> entry : configMap.entrySet()) {
                if (entry == null || entry.getKey() == null) {
                    continue;
                }
                // Entries with a null or empty img_url are dropped, so only real URLs reach the
                // prefetch call.
                if (!Util.isNullOrEmpty(entry.getValue().img_url)) {
                    res.add(entry.getValue().img_url);
                }
            }

            FrescoProxy.prefetchImagesWithUrls(CoreApp.getInst(), Priority.HIGH, (String[]) res.toArray(new String[]{}));
        } catch (Exception e) {

        }

    }
    public static String getImgUrlBy(int audioId) {
        String img_url = "";
        try {
            // For audioId 4 the key is "right_4". A missing key yields a null config, and the
            // exception from reading it is caught, so "" is returned.
            Config config = FireBaseConfigs.getInstance().getGuestAudioFrameBean().getSvip().get("right_" + audioId);
            img_url = config.getImg_url();
        } catch (Exception e) {

        }
        return img_url;
    }
}
