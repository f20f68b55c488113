package com.jalvitor.androiddevicestorage.core;

import android.content.Context;

import java.io.File;

public class AppDataFile extends BaseAppDataStorage {
    // region Constructor.
    protected AppDataFile(Context context, boolean isPrivate, String... folder) {
        super(context, isPrivate, folder);
    }
    // endregion

    // region Protected Methods.
    @Override
    protected File getPrimaryDir(Context context, boolean isPrivate) {
        // 0: internal storage, 1: external storage.
        return getStorage().getAppDataFilesDir(context, isPrivate ? 0 : 1);
    }
    // endregion
}
