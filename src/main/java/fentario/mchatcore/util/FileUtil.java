/*
 * Static file helpers. They map a file name to a content type by extension, check storage and
 * paths, delete folder trees, and turn file and media uris into plain paths. Nothing is cached;
 * every call goes straight to the file system or the content resolver.
 */
package fentario.mchatcore.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

import fentario.mchatcore.CoreApp;

public class FileUtil {

    /**
     * Content type named by a file's extension; toFileSuffixStr gives the suffix with its dot,
     * or "" when the type is unknown.
     */
    public enum FileContentType {
        /**
         * UNKNOWN has an empty suffix, so appending it to a name leaves the name unchanged.
         */
        JPG(".jpg"), PNG(".png"), GIF(".gif"), WEBP(".webp"), MP4(".mp4"), UNKNOWN("");

        private final String suffix;

        FileContentType(String suffix) {
            this.suffix = suffix;
        }

        public String toFileSuffixStr() {
            return suffix;
        }
    }

    public static FileContentType getFileContentType(String filename) {
        // Locale.US keeps lower-casing stable in locales with special case rules. Only the ending
        // is matched, so "photo.JPEG" gives JPG and a name with no dot gives UNKNOWN. A null name
        // throws.
        String name = filename.toLowerCase(Locale.US);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return FileContentType.JPG;
        if (name.endsWith(".png")) return FileContentType.PNG;
        if (name.endsWith(".gif")) return FileContentType.GIF;
        if (name.endsWith(".webp")) return FileContentType.WEBP;
        if (name.endsWith(".mp4")) return FileContentType.MP4;
        return FileContentType.UNKNOWN;
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExist(String path) {
        // True for folders as well; isFileExist below is true only for regular files.
        return new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFileOrFolder(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children are deleted first because a folder that is not empty cannot be deleted.
        // Failures are not reported.
        file.delete();
    }

    public static Uri resolveFileUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * A media content uri becomes the plain path of its file (so toString() is a path); any other
     * uri, or one whose file cannot be found, is returned unchanged.
     */
    public static Uri resolveFileUri(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file uri keeps only its path, so the result has no scheme.
            return Uri.parse(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor even when the method returns early.
            try (Cursor cursor = CoreApp.getInst().getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        return Uri.parse(path);
                    }
                }
            }
        }
        // Uris of other schemes, and content uris with no DATA value, come back unchanged.
        return uri;
    }
}
