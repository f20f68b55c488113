package fentario.mchatcore.ui.galleryphoto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.model.gallery.PhotoAlbumNode;
import fentario.mchatcore.model.gallery.PhotoNode;
import fentario.mchatcore.util.MoLog;

/**
 * Reads and writes the device's images through MediaStore: albums, the photos of an album,
 * thumbnails, and saving a bitmap as a new image.
 */
public class MediaProxyController {
    private static final String TAG = "MediaProxyController";
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATA};

    private static ContentResolver resolver() {
        return CoreApp.getInst().getContentResolver();
    }

    /**
     * All albums that hold images, newest first; each album's cover is its newest photo. Empty when
     * the images cannot be read (e.g. no permission).
     */
    public static ArrayList<PhotoAlbumNode> getAlbumNodeArray() {
        LinkedHashMap<Long, PhotoAlbumNode> albums = new LinkedHashMap<>();
        try (Cursor c = resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            while (c != null && c.moveToNext()) {
                long bucketId = c.getLong(1);
                PhotoAlbumNode album = albums.get(bucketId);
                if (album == null) {
                    String name = c.getString(2);
                    album = new PhotoAlbumNode(bucketId, name == null ? "" : name, 0);
                    albums.put(bucketId, album);
                }
                if (album.mCoverGalleryPhotoNode == null) {
                    album.mCoverGalleryPhotoNode = toPhotoNode(album, c);
                }
                album.mCounter++;
            }
        } catch (Exception e) {
            MoLog.e(TAG, "getAlbumNodeArray failed", e);
        }
        return new ArrayList<>(albums.values());
    }

    /**
     * The photos of one album, newest first.
     */
    public static ArrayList<PhotoNode> getPhotoNodeArray(PhotoAlbumNode album) {
        ArrayList<PhotoNode> photos = new ArrayList<>();
        try (Cursor c = resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{String.valueOf(album.mBucketId)},
                MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            while (c != null && c.moveToNext()) {
                photos.add(toPhotoNode(album, c));
            }
        } catch (Exception e) {
            MoLog.e(TAG, "getPhotoNodeArray failed", e);
        }
        return photos;
    }

    private static PhotoNode toPhotoNode(PhotoAlbumNode album, Cursor c) {
        String path = c.getString(4);
        return new PhotoNode(album, c.getLong(0), c.getLong(3), path == null ? "" : path);
    }

    /**
     * Saves the bitmap as a new image in the device's pictures and returns its uri, or null when
     * it could not be written.
     */
    public static Uri insertNewMedia(Bitmap bitmap, Bitmap.CompressFormat format) {
        boolean png = format == Bitmap.CompressFormat.PNG;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        try {
            Uri uri = resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = resolver().openOutputStream(uri)) {
                bitmap.compress(format, 100, out);
            }
            return uri;
        } catch (Exception e) {
            MoLog.e(TAG, "insertNewMedia failed", e);
            return null;
        }
    }

    /**
     * The thumbnail MediaStore keeps for the image, or null when it has none.
     */
    @SuppressWarnings("deprecation")
    protected static Bitmap getMediaThumbnail(long id, int kind, BitmapFactory.Options options) {
        try {
            return MediaStore.Images.Thumbnails.getThumbnail(resolver(), id, kind, options);
        } catch (Exception e) {
            return null;
        }
    }
}
