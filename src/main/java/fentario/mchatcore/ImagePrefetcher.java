/*
 * start asks each of three config beans to prefetch its own images, in order: audio frames, video
 * frames, then the fans wall. It only triggers them and returns nothing.
 */
package fentario.mchatcore;

import fentario.mchatcore.firebase.database.entity.GuestAudioFrameBean;
import fentario.mchatcore.firebase.database.entity.GuestVideoFrameBean;
import fentario.mchatcore.firebase.database.entity.TopFansWallBean;

/**
 * Warms the image cache with the configured room frame and fans-wall images.
 */
public class ImagePrefetcher {

    public static void start() {
        GuestAudioFrameBean.prefetchImages();
        GuestVideoFrameBean.prefetchImages();
        TopFansWallBean.prefetchImages();
    }
}
