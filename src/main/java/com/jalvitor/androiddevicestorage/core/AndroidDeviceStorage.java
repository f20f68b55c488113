package com.jalvitor.androiddevicestorage.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * ANDROID DEVICE STORAGE
 * <p></p>
 * A tool that provides data storage support for Android devices, such as app-level directories and local device files.
 */
public final class AndroidDeviceStorage extends BaseDeviceStorage {

    // region Variables.
    /**
     * AndroidDeviceStorage (Singleton)
     */
    private static final AndroidDeviceStorage INS = new AndroidDeviceStorage();
    // endregion

    // region Constructor.
    private AndroidDeviceStorage() {
        // private constructor for singleton.
    }
    // endregion

    /**
     * Copy a file content. An existing target file is overwritten.
     * It manually copy content from @param fileRead to @param fileWrite.
     */
    private boolean copyFileContent(File fileRead, File fileWrite) {
        // It is allowed for the fileWrite to be not exists, as long as the fileRead exists.
        if (fileRead != null && fileWrite != null && fileRead.exists() && !fileRead.getPath().equals(fileWrite.getPath())) {
            // The four handles start as null so the finally block can close whichever ones were
            // actually opened before a failure.
            FileInputStream fisRead = null;
            FileOutputStream fosWrite = null;
            FileChannel fcRead = null;
            FileChannel fcWrite = null;
            long currentPosition;
            boolean keepWriting;
            try {
                fisRead = new FileInputStream(fileRead);
                fcRead = fisRead.getChannel();
                fosWrite = new FileOutputStream(fileWrite);
                fcWrite = fosWrite.getChannel();
                currentPosition = 0;
                // The size is taken once before copying, so bytes appended to the source during
                // the copy are not included.
                long bctSize = fcRead.size();
                do {
                    // transferTo may move fewer bytes than requested, so keep going until everything is copied.
                    currentPosition += fcRead.transferTo(currentPosition, bctSize - currentPosition, fcWrite);
                    // If transferTo keeps returning zero before the size is reached, this loop
                    // does not end.
                    keepWriting = currentPosition < bctSize;
                } while (keepWriting);
                // Returning inside try still runs the finally block, so every handle is closed on
                // success too.
                return true;
            } catch (Exception exception) {
                // Any failure, including a missing parent folder for the target, is only printed
                // and reported as false.
                exception.printStackTrace();
            } finally {
                // Close the streams and channels.
                terminateCloseable(fcRead);
                // The channels are closed before their streams; a failure in one close is printed
                // and does not stop the others.
                terminateCloseable(fcWrite);
                terminateCloseable(fisRead);
                terminateCloseable(fosWrite);
            }
        }
        // Also reached for null arguments, a missing source, or identical paths, so copying a file
        // onto itself never truncates it.
        return false;
    }

    /**
     * Get an AndroidDeviceStorage instance.
     */
    public static AndroidDeviceStorage getInstance() {
        // The single instance is created eagerly when the class loads, so every caller shares it.
        return INS;
    }

    /**
     * Create a file and its content, or append content to that existing file.
     *
     * @param fileToWrite       Make sure the file is accessible.
     * @param bytesFileContent  File content.
     * @param writeOtherContent When true, will append to the existing content.
     */
    private boolean modifyFileContent(File fileToWrite, byte[] bytesFileContent, boolean writeOtherContent) {
        if (fileToWrite == null) {
            // Returns false without touching the disk when there is no target file.
            return false;
        }
        if (bytesFileContent == null) {
            // Allows passing empty content.
            bytesFileContent = new byte[0];
        }
        FileOutputStream fos = null;
        try {
            // Write file content.
            fos = new FileOutputStream(fileToWrite, writeOtherContent);
            // With append off, an existing file is truncated first, so an empty array leaves a
            // zero-length file.
            fos.write(bytesFileContent);
            return true;
        } catch (Exception exception) {
            // Errors such as a missing parent directory are printed, not thrown, and reported as
            // false.
            exception.printStackTrace();
        } finally {
            terminateCloseable(fos);
        }
        return false;
    }

    /**
     * Read a file content.
     */
    private byte[] readFileContent(File fileToRead) {
        if (fileToRead != null && fileToRead.exists() && fileToRead.isFile()) {
            FileInputStream fis = null;
            try {
                // The cast is only correct for files under 2 GB; larger lengths wrap around and
                // make the array size wrong.
                int bytesLength = (int) fileToRead.length();
                byte[] fileBytes = new byte[bytesLength];
                fis = new FileInputStream(fileToRead);
                // Organize reading content into chunks, 2kb per chunk.
                int bctReadRange = fis.read(fileBytes, 0, Math.min(bytesLength, 2048));
                // If the file shrinks after length() was read, read returns -1 and this loop does
                // not progress.
                while (bctReadRange < bytesLength) {
                    bctReadRange += fis.read(fileBytes, bctReadRange, Math.min(bytesLength - bctReadRange, 2048));
                }
                // Return read content.
                return fileBytes;
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                terminateCloseable(fis);
            }
        }
        // Null means missing, not a regular file, or a read error; an empty file yields an empty
        // array instead.
        return null;
    }

    // region Public Methods.

    /**
     * Broadcast the changes after modifying a device media collection.
     */
    public void broadcastDeviceMediaChanges(Context context, Uri contentUri) {
        if (context != null && contentUri != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(contentUri);
            // Nothing happens when either argument is null.
            context.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Check if storage exists, i.e. the external storage is mounted.
     *
     * @see Environment#MEDIA_MOUNTED
     */
    public boolean checkIsStorageExists() {
        // Compared case-insensitively, and only the mounted state counts as available; read-only
        // mounted does not.
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    /**
     * Recursively delete everything in <b>folder</b>.
     */
    public void clearFolder(File folder) {
        if (folder != null && folder.exists() && folder.isDirectory()) {
            final File[] files = folder.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory; both are
            // skipped.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        deleteFile(file);
                    } else {
                        // A subfolder must be emptied before File.delete can remove it, since
                        // delete fails on non-empty directories.
                        clearFolder(file);
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Copy a file content. An existing target file is overwritten.
     */
    public boolean copyFile(File fileRead, File fileWrite) {
        return copyFileContent(fileRead, fileWrite);
    }

    /**
     * Create a file and its content.
     *
     * @param fileToCreate     Make sure the file is accessible.
     * @param bytesFileContent File content.
     */
    public boolean createFile(File fileToCreate, byte[] bytesFileContent) {
        return modifyFileContent(fileToCreate, bytesFileContent, false);
    }

    /**
     * Create a folder, including any missing parent folders.
     */
    public void createFolder(File folder) {
        if (folder != null) {
            // Recursing upward first means mkdir below only ever needs one missing level.
            if (folder.getParentFile() != null && !folder.getParentFile().exists()) {
                // Create the missing parents first.
                createFolder(folder.getParentFile());
            }
            if (!folder.exists()) {
                // The mkdir result is ignored; callers must check existence themselves.
                folder.mkdir();
            }
        }
    }

    /**
     * Delete a file.
     */
    public void deleteFile(File file) {
        if (file != null && file.isFile() && file.exists()) {
            file.delete();
        }
    }

    /**
     * Recursively delete everything in and the input <b>folder</b> itself.
     */
    public void deleteFolder(File folder) {
        if (folder != null && folder.exists() && folder.isDirectory()) {
            clearFolder(folder);
            // Runs after clearFolder because a directory is only deletable once empty; any child
            // that failed to delete makes this fail silently.
            folder.delete();
        }
    }

    /**
     * Get a File for your cache directory on the device.
     * Mode 0 selects the internal cache directory, mode 1 the external one.
     */
    public File getAppDataCacheDir(Context context, @FileAccess.Mode int mode) {
        if (context == null) {
            return null;
        }
        File dirCache = null;
        try {
            // Even the internal cache directory is returned only when external storage is mounted;
            // otherwise the result is null.
            if (checkIsStorageExists()) {
                if (mode == 0) {
                    dirCache = context.getCacheDir();
                } else if (mode == 1) {
                    dirCache = context.getExternalCacheDir();
                }
                if (dirCache != null && dirCache.exists()) {
                    return dirCache;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // May return a directory that does not exist yet, or null for an unknown mode.
        return dirCache;
    }

    /**
     * Get a File for your application's file directory on the device.
     * Mode 0 selects the internal files directory, mode 1 the external one.
     */
    public File getAppDataFilesDir(Context context, @FileAccess.Mode int mode) {
        if (context == null) {
            return null;
        }
        File dirFile = null;
        // As with the cache directory, the result depends on external storage being mounted even
        // when mode 0 is requested.
        if (checkIsStorageExists()) {
            if (mode == 0) {
                dirFile = context.getFilesDir();
            } else if (mode == 1) {
                dirFile = context.getExternalFilesDir(null);
            }
            if (dirFile != null && dirFile.exists()) {
                // The directory is returned whether or not it exists.
            }
        }
        return dirFile;
    }

    /**
     * Read a file and its content.
     */
    public byte[] readFile(File fileToRead) {
        return readFileContent(fileToRead);
    }

    /**
     * Replace a file content with new content. This method behaves the same as createFile(File, byte[]).
     */
    public boolean replaceFile(File fileToModify, byte[] bytesFileContent) {
        return modifyFileContent(fileToModify, bytesFileContent, false);
    }

    /**
     * Terminate a closeable instance, ignoring close failures.
     */
    public void terminateCloseable(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException exception) {
            // Only an IOException from close is caught; other exceptions pass to the caller.
            exception.printStackTrace();
        }
    }
    // endregion
}
