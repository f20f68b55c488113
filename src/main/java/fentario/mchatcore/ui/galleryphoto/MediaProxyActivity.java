package fentario.mchatcore.ui.galleryphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.util.MoLog;

/**
 * Base of the screens that pick or take photos and hand them back as resized image files. The
 * size limits come from the intent that started the screen (see MediaProxyPhoto.Launcher).
 */
public abstract class MediaProxyActivity extends BaseActivity {
    static final String EXT_MAX_PHOTO_WIDTH = "EXT_MAX_PHOTO_WIDTH";
    static final String EXT_MAX_PHOTO_HEIGHT = "EXT_MAX_PHOTO_HEIGHT";
    static final String EXT_MAX_PHOTO_SIZE = "EXT_MAX_PHOTO_SIZE";
    static final String EXT_MAX_PHOTO_QUALITY = "EXT_MAX_PHOTO_QUALITY";

    /**
     * Screens that handle several photos at once.
     */
    public abstract static class Multiple extends MediaProxyActivity {
    }

    /**
     * Called when an image could not be read or written.
     */
    protected abstract void onImageFileAccessFailure();

    /**
     * Decodes the image at uri (scaled down so that no side exceeds twice the screen size), or
     * null after reporting the failure.
     */
    protected Bitmap getBitmap(Uri uri) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, opt);
            }
            int limit = 2 * Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            opt.inSampleSize = 1;
            while (Math.max(opt.outWidth, opt.outHeight) / opt.inSampleSize > limit) {
                opt.inSampleSize *= 2;
            }
            opt.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
                if (bitmap != null) {
                    return bitmap;
                }
            }
        } catch (Exception e) {
            MoLog.e("MediaProxyActivity", "getBitmap failed " + uri, e);
        }
        onImageFileAccessFailure();
        return null;
    }

    /**
     * Writes the bitmap to a new file in the app's cache, or returns null after reporting the
     * failure.
     */
    protected File createTempFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = newTempFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (Exception e) {
            MoLog.e("MediaProxyActivity", "createTempFile failed", e);
            onImageFileAccessFailure();
            return null;
        }
    }

    /**
     * Copies the image at uri into a new JPEG file that keeps the caller's limits: scaled to the
     * maximum width and height (unless keepOriginalSize), then compressed until it fits the
     * maximum file size.
     */
    protected File resizePictureSize(Uri uri, boolean keepOriginalSize) {
        Bitmap bitmap = getBitmap(uri);
        if (bitmap == null) {
            return null;
        }
        int maxWidth = getIntent().getIntExtra(EXT_MAX_PHOTO_WIDTH, 0);
        int maxHeight = getIntent().getIntExtra(EXT_MAX_PHOTO_HEIGHT, 0);
        int maxSize = getIntent().getIntExtra(EXT_MAX_PHOTO_SIZE, 0);
        int quality = getIntent().getIntExtra(EXT_MAX_PHOTO_QUALITY, 90);
        if (!keepOriginalSize && maxWidth > 0 && maxHeight > 0) {
            float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        }
        File file = newTempFile();
        try {
            // Lower the quality step by step until the file fits the size limit.
            do {
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                quality -= 10;
            } while (maxSize > 0 && file.length() > maxSize && quality > 10);
            return file;
        } catch (Exception e) {
            MoLog.e("MediaProxyActivity", "resizePictureSize failed", e);
            onImageFileAccessFailure();
            return null;
        }
    }

    protected File newTempFile() {
        File dir = new File(getCacheDir(), "photos");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.nanoTime() + ".jpg");
    }
}
