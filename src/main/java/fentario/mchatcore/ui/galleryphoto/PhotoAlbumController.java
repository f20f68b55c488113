/*
 * Decodes photo thumbnails through KTask background posts and returns them to a caller's BaseTask.
 * Each async method packs the node and the caller's task into an Object[], posts it with code
 * 4096, and the handler decodes with getThumbnailBitmap. The handler then posts Object[]{node,
 * bitmap} back through PostToUI. getThumbnailBitmap tries three sources in order: the media store
 * mini thumbnail, the EXIF embedded thumbnail, then a downsampled decode of the file itself. It
 * rotates the result by the EXIF orientation when EXIF data could be read.
 */
package fentario.mchatcore.ui.galleryphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import fentario.mchatcore.Configs;
import fentario.mchatcore.model.gallery.PhotoAlbumNode;
import fentario.mchatcore.model.gallery.PhotoNode;
import fentario.mchatcore.task.BaseTask;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.task.KTask;
import fentario.mchatcore.util.BitmapUtil;
import fentario.mchatcore.util.FileUtil;
import fentario.mchatcore.util.MoLog;

abstract class PhotoAlbumController extends MediaProxyController {

    private static final String TAG = PhotoAlbumController.class.getSimpleName();


    public static void getAlbumCoverImageAsync(PhotoAlbumNode albumNode, BaseTask bt) {
        // The handler reads its inputs back from the posted array; if bt is null no decoding
        // happens and nothing is posted back.
        KTask temp = new KTask(new ITaskHandler() {
            @Override
            public void handlerTask(int what, int arg1, int arg2, Object obj) {
                Object[] temp = (Object[]) obj;
                PhotoAlbumNode albumNode = (PhotoAlbumNode) temp[0];
                BaseTask bt = (BaseTask) temp[1];
                switch (what) {
                    case 4096: {
                        PhotoNode coverPhotoNode = albumNode.mCoverGalleryPhotoNode;
                        if (bt != null) {
                            Bitmap coverBitmap = getThumbnailBitmap(coverPhotoNode);
                            // coverBitmap can be null, so the receiver must handle that; the album
                            // adapter does.
                            bt.PostToUI(new Object[]{albumNode, coverBitmap});
                        }
                        return;
                    }
                    default:
                }
            }
        }, 4096);
        temp.PostToBG(new Object[]{albumNode, bt});
    }

    /**
     * Same pattern as the cover loader, but decodes the given photo rather than the album's cover
     * photo.
     */
    public static void getThumbnailAsync(PhotoNode photoNode, BaseTask bt) {
        KTask temp = new KTask(new ITaskHandler() {
            @Override
            public void handlerTask(int what, int arg1, int arg2, Object obj) {
                Object[] temp = (Object[]) obj;
                PhotoNode photoNode = (PhotoNode) temp[0];
                BaseTask bt = (BaseTask) temp[1];
                switch (what) {
                    case 4096: {
                        if (bt != null) {
                            Bitmap thumbnail = getThumbnailBitmap(photoNode);
                            bt.PostToUI(new Object[]{photoNode, thumbnail});
                        }
                        return;
                    }
                    default:
                }
            }
        }, 4096);
        temp.PostToBG(new Object[]{photoNode, bt});
    }


    private static Bitmap getThumbnailBitmap(PhotoNode photoNode) {
        MoLog.d(TAG, "getThumbnailBitmap; PhotoNode=" + photoNode.toString());
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Halves the mini thumbnail. The same options object is reused below, where inSampleSize
        // is reset before decoding the full file.
        opt.inSampleSize = 2;
        Bitmap bitmap = getMediaThumbnail(photoNode.mId, MediaStore.Images.Thumbnails.MINI_KIND, opt);
        if (bitmap != null) {
            MoLog.i(TAG, "getThumbnailBitmap; Success with {MediaStore.Images.Thumbnails.getThumbnail} inSampleSize = " + opt.inSampleSize);
            return bitmap;
        }

        ExifInterface exif = null;
        // Starts from the data path and switches to the resolved content URI string when
        // resolution succeeds; on failure the data path is kept.
        String path = photoNode.getDataPath();
        try {
            Uri uri = photoNode.getContentUri();
            Uri uri2 = FileUtil.resolveFileUri(uri);
            path = uri2.toString();
        } catch (Exception e) {
            e.printStackTrace();
            MoLog.e(TAG, "getThumbnailBitmap; cant resolve uri = " + photoNode.getContentUri());
        }

        try {
            exif = new ExifInterface(path);
        } catch (Exception e) {
            e.printStackTrace();
            MoLog.e(TAG, "getThumbnailBitmap; cant obtain ExifInterface");
        }

        // The embedded EXIF thumbnail is decoded through BitmapUtil.loadBitmap with the screen
        // width as its size argument.
        if (exif != null) {
            byte[] data = exif.getThumbnail();
            if (data != null) {
                bitmap = BitmapUtil.loadBitmap(data, Configs.GetScreenWidth());
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                MoLog.i(TAG, "getThumbnailBitmap; {Success with ExifInterface} width = " + width + "; height = " + height);
            }
        }

        if (bitmap == null) {
            // A bounds-only pass reads the size without allocating pixels. The sample targets
            // about 120 px of height: 3000 px gives 3000/120 = 25, while anything under 120 px
            // gives 0, which becomes 1.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            int width = opt.outWidth;
            int height = opt.outHeight;
            MoLog.i(TAG, "getThumbnailBitmap; BitmapFactory.Options(): width = " + width + "; height = " + height);
            if (width > 0 && height > 0) {
                opt.inJustDecodeBounds = false;
                int sample = (int) (height / 120f);
                opt.inSampleSize = (sample > 0 ? sample : 1);
                bitmap = BitmapFactory.decodeFile(path, opt);
                if (bitmap != null) {
                    MoLog.i(TAG, "getThumbnailBitmap; {Success with BitmapFactory}: width = " + bitmap.getWidth() + "; height = " + bitmap.getHeight());
                }
            }
        }

        // The orientation is applied to whichever source produced the bitmap, but only when the
        // EXIF data could be opened.
        if (bitmap != null && exif != null) {
            int degree = BitmapUtil.exifOrientationToDegree(exif);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }

        if (bitmap == null) {
            MoLog.i(TAG, "getThumbnailBitmap; {Failed with obtain bitmap}: path  = " + path);
        }

        // Null when all three sources fail.
        return bitmap;
    }

}
