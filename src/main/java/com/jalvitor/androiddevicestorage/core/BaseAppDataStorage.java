package com.jalvitor.androiddevicestorage.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public abstract class BaseAppDataStorage {
    // region Variables.
    /**
     * Current storage framework instance for this directory.
     */
    private final AndroidDeviceStorage storage;
    /**
     * The parent access mode to this directory.
     */
    protected final boolean isPrivate;
    /**
     * The parent directory.
     */
    protected final File parent;
    // endregion

    // region Constructor.

    /**
     * Create a base app-level storage.
     */
    protected BaseAppDataStorage(Context context, boolean isPrivate, String... folder) {
        storage = AndroidDeviceStorage.getInstance();
        // Access mode.
        this.isPrivate = isPrivate;
        // Parent folder.
        parent = getParentDir(context, isPrivate, folder);
    }
    // endregion

    // region Protected Methods.

    /**
     * Create a file inside the current directory, with new content.
     */
    protected boolean createFile(String fileContent, boolean allowEmpty, String fileName) {
        // Delegates to the byte[] overload, which does the folder creation and null-content
        // checks.
        return createFile(getBytes(fileContent, allowEmpty), allowEmpty, fileName);
    }

    /**
     * Return a byte[] array of the input text, which is parsed depending on the configuration.
     */
    protected byte[] getBytes(String text, boolean allowEmpty) {
        return CommonUtil.Converter.ToByte.parse(text, allowEmpty);
    }

    /**
     * Get the parent directory.
     */
    public File getParentDir() {
        return parent;
    }

    /**
     * Get current storage framework instance.
     */
    public AndroidDeviceStorage getStorage() {
        return storage;
    }

    /**
     * Read a file inside the current directory.
     */
    protected byte[] readFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File parentDir = getParentDir();
        if (parentDir == null || !parentDir.exists()) {
            return null;
        }
        File childFile = new File(parentDir, fileName);
        return getStorage().readFile(childFile);
    }

    /**
     * Return a String of the input bytes, which is parsed depending on the configuration.
     */
    protected String toString(byte[] bytes) {
        return CommonUtil.Converter.ToString.parse(bytes);
    }
    // endregion

    // region Private Methods.

    /**
     * Resolve the parent directory from the primary directory and the given folder names.
     */
    private File getParentDir(Context context, boolean isPrivate, String... folder) {
        // May be null, for example when storage is not mounted; new File(null, name) then yields a
        // path relative to the working directory.
        File startChild = getPrimaryDir(context, isPrivate);
        if (folder != null && folder.length > 0) {
            for (String name : folder) {
                // Append each non-empty folder name as a child path.
                if (!TextUtils.isEmpty(name)) {
                    startChild = new File(startChild, name);
                }
            }
        }
        return startChild;
    }
    // endregion

    // region Protected Methods.

    /**
     * Create a file inside the current directory, with new content.
     * If the file exists, the operation will overwrite the stored content into the file.
     */
    protected boolean createFile(byte[] fileContent, boolean allowEmpty, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (!allowEmpty && fileContent == null) {
            // Null content is only accepted when allowEmpty is set.
            return false;
        }
        File parentDir = getParentDir();
        // Missing parent folders are created before writing, because FileOutputStream does not
        // create them.
        getStorage().createFolder(parentDir);
        File file = new File(parentDir, fileName);
        // Both branches truncate and rewrite the file the same way; the check only chooses which
        // public entry point is used.
        if (file.exists()) {
            return getStorage().replaceFile(file, fileContent);
        }
        return getStorage().createFile(file, fileContent);
    }

    /**
     * Get the top-level directory.
     */
    abstract File getPrimaryDir(Context context, boolean isPrivate);
    // endregion
}
