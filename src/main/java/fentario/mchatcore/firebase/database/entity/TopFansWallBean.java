/*
 * Holds per-key image settings for the top fans wall, with Lombok @Data generating the accessors,
 * and adds two static helpers that read the shared FireBaseConfigs instance rather than any given
 * object.
 */
package fentario.mchatcore.firebase.database.entity;

import com.facebook.imagepipeline.common.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;

@Data
public class TopFansWallBean {
    private Map<String, Config> svip;

    @Data
    public static class Config {
        private String img_url = "";
    }

    public static String getImgUrlBy(int index) {
        // Reads key "right_" + index, so index 3 reads "right_3"; any exception along the chain,
        // such as a missing bean or key, is logged and yields "".
        try {
            return FireBaseConfigs.getInstance().getTopFansWallBean().getSvip().get("right_" + index).getImg_url();
        } catch (Exception e) {
            MoLog.i("TopFansWallBean", e.toString());
            return "";
        }
    }

    public static void prefetchImages() {
        List<String> imageList = new ArrayList<>();
        // Collects every non-empty image URL and prefetches them at high priority in one call; an
        // exception anywhere in the loop skips the prefetch entirely, since the call comes after
        // the loop.
        try {
            for (Map.Entry<String, Config> item : FireBaseConfigs.getInstance().getTopFansWallBean().getSvip().entrySet()) {
                if (item != null && item.getKey() != null && !Util.isNullOrEmpty(item.getValue().getImg_url())) {
                    imageList.add(item.getValue().getImg_url());
                }
            }
            FrescoProxy.prefetchImagesWithUrls(CoreApp.getInst(), Priority.HIGH, imageList.toArray(new String[0]));
        } catch (Exception e) {
        }
    }
}
