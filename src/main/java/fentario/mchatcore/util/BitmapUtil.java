/*
 * Static image helpers. They read dimensions without loading pixels, decode bytes at a reduced
 * size, and turn an EXIF orientation tag into a rotation angle.
 */
package fentario.mchatcore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;

public class BitmapUtil {

    /**
     * Reads the image's width and height into size[0] and size[1] without decoding the pixels;
     * false when the file is not a decodable image.
     */
    public static boolean getBitmapSize(File file, int[] size) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opt);
        // size is written only on success, so after a false result the caller's array keeps its
        // old values.
        if (opt.outWidth <= 0 || opt.outHeight <= 0) {
            return false;
        }
        size[0] = opt.outWidth;
        size[1] = opt.outHeight;
        return true;
    }

    /**
     * Decodes encoded image bytes, sampled down by powers of two until the width is at most
     * maxWidth.
     */
    public static Bitmap loadBitmap(byte[] data, int maxWidth) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        int sample = 1;
        // Example: width 4000 and maxWidth 1000 step through 4000, 2000 and 1000, stopping at
        // sample 4. A maxWidth of 0 or less turns scaling off.
        while (maxWidth > 0 && opt.outWidth / sample > maxWidth) {
            sample *= 2;
        }
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = sample;
        // The second pass decodes the pixels with the chosen power-of-two sample.
        return BitmapFactory.decodeByteArray(data, 0, data.length, opt);
    }

    public static int exifOrientationToDegree(ExifInterface exif) {
        // Mirrored and transposed orientations fall through to the default and give 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
