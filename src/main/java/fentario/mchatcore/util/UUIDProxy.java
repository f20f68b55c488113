/*
 * Supplies a per-install identifier. The first call hashes a prefixed random UUID with MD5 and
 * caches it in shared preferences; later calls return the cached value.
 */
package fentario.mchatcore.util;

import android.app.Application;
import android.text.TextUtils;

import java.util.UUID;

import fentario.mchatcore.SharedPreferencesFactory;

public class UUIDProxy {

    private static String generateUUID() {
        return Util.toPlainMD5("Acme_" + UUID.randomUUID());
    }


    public static String getUUID(Application app) {
        String uuid = SharedPreferencesFactory.getCachedUUID(app);
        // A new value is made only when the cache is empty, so the id stays stable until the
        // stored value is cleared.
        if (TextUtils.isEmpty(uuid)) {
            uuid = generateUUID();
            SharedPreferencesFactory.setCachedUUID(app, uuid);
        }
        return uuid;
    }

}
