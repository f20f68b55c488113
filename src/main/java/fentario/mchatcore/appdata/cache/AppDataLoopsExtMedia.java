/*
 * Creates files in the "loops_ext_media" cache directory. The private constructor means only the
 * nested Temp class can create instances. Temp makes uniquely named temporary files in a "temp"
 * subfolder and, if that fails, falls back to a plain file with the given name.
 */
package fentario.mchatcore.appdata.cache;

import android.text.TextUtils;

import java.io.File;

import fentario.mchatcore.util.FileUtil;

public class AppDataLoopsExtMedia extends LoopsAppDataCache {

    public static class Temp extends AppDataLoopsExtMedia {
        private Temp() {
            super("loops_ext_media", "temp");
        }

        public static Temp with() {
            return new Temp();
        }

        @Override
        public File createNewFile(String filename) {
            String suffix = FileUtil.getFileContentType(filename).toFileSuffixStr();
            String prefix = filename;
            if (!TextUtils.isEmpty(suffix)) {
                // replaceAll treats the suffix as a regular expression. With a suffix of ".mp4",
                // "clip.mp4" becomes the prefix "clip_".
                prefix = filename.replaceAll(suffix, "_");
            }
            File file;
            try {
                // Inserts random characters between prefix and suffix. It throws
                // IllegalArgumentException when the prefix is shorter than three characters; the
                // catch below then falls back to the named file.
                file = File.createTempFile(prefix, suffix, getParentDir());
                file.deleteOnExit();
            } catch (Exception e) {
                file = super.createNewFile(filename);
            }
            return file;
        }
    }

    public final String TAG = AppDataLoopsExtMedia.class.getSimpleName();

    private AppDataLoopsExtMedia(final String ... dirs) {
        super(dirs);
    }

    public File createNewFile(String filename) {
        File file = new File(getParentDir(), filename);
        try {
            file.createNewFile();
        } catch (Exception e) {
            // fall back to creating the file through the storage helper
            createFile("", true, filename);
        }
        return file;
    }
}
