/*
 * Holds the remote config for the half-screen profile dialog backgrounds, with accessors from
 * Lombok. Its static prefetch walks the level keys of the current zone's config. It gets each URL
 * from ProfileDataManager and queues it in Fresco at low priority, so the images are ready before
 * the dialog opens.
 */
package fentario.mchatcore.net.retrofit.entities;

import android.text.TextUtils;

import com.facebook.imagepipeline.common.Priority;

import java.util.List;
import java.util.Map;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.AbstractResource;
import fentario.mchatcore.firebase.database.entity.ZoneConfigBean;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.model.profile.ProfileDataManager;

import lombok.Data;

/**
 * Remote config of the half-screen profile dialog backgrounds: one image per level key.
 */
@Data
public class DialogHalfBGBean {
    /**
     * Keys are level keys. Only the key set is read by the prefetch below.
     */
    private Map<String, AbstractResource> levelRes;
    private List<String> rangeConfig;
    private int show_priority;

    /**
     * Fetches every level background of the current zone into the disk cache.
     */
    public static void prefetchProfileBg() {
        ZoneConfigBean zoneConfigBean = FireBaseConfigs.getInstance().getTargetZoneConfigBean();
        // Any missing link from the zone config down to levelRes ends the prefetch quietly, with
        // nothing queued.
        if (zoneConfigBean == null || zoneConfigBean.getProfile() == null
                || zoneConfigBean.getProfile().getDialog_half_bg() == null
                || zoneConfigBean.getProfile().getDialog_half_bg().getLevelRes() == null) {
            return;
        }
        for (String key : zoneConfigBean.getProfile().getDialog_half_bg().getLevelRes().keySet()) {
            // The URL comes from ProfileDataManager by key, not from the AbstractResource value in
            // the map, so keys it cannot resolve to a non-empty URL are skipped.
            String url = ProfileDataManager.getInstance().getLevelRes(key);
            if (!TextUtils.isEmpty(url)) {
                FrescoProxy.prefetchImagesWithUrls(CoreApp.getInst(), Priority.LOW, url);
            }
        }
    }
}
