package com.jalvitor.androiddevicestorage.core;

import android.content.Context;

import java.io.File;

public class AppDataCache extends BaseAppDataStorage {
    // region Constructor.
    protected AppDataCache(Context context, boolean isPrivate, String... folder) {
        // A null or empty folder list leaves the parent at the primary directory.
        super(context, isPrivate, folder);
    }
    // endregion

    // region Protected Methods.
    @Override
    protected File getPrimaryDir(Context context, boolean isPrivate) {
        // 0: internal storage, 1: external storage.
        return getStorage().getAppDataCacheDir(context, isPrivate ? 0 : 1);
    }
    // endregion
}
