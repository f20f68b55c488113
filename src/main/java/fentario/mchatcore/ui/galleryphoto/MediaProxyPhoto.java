package fentario.mchatcore.ui.galleryphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.model.gallery.PhotoData;
import fentario.mchatcore.model.gallery.PhotoNode;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

/**
 * Gets one photo, either from the camera or picked from the device's albums, makes it fit the
 * caller's limits and returns it as a PhotoData under "EXT_PHOTO_PATH". Start it through Launcher.
 */
public class MediaProxyPhoto extends MediaProxyActivity {
    private static final String EXT_ACTION = "EXT_ACTION";
    private static final String ACTION_TAKE = "take";
    private static final String ACTION_SELECT = "select";
    private static final String KEY_CAMERA_FILE = "KEY_CAMERA_FILE";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    private File mCameraFile;

    /**
     * Builds the request: the caller's activity gets the result in onActivityResult with
     * requestCode.
     */
    public static class Launcher {
        private final Activity mActivity;
        private final int mRequestCode;
        private final Intent mIntent;

        private Launcher(Activity activity, int requestCode) {
            mActivity = activity;
            mRequestCode = requestCode;
            mIntent = new Intent(activity, MediaProxyPhoto.class);
        }

        public static Launcher with(Activity activity, int requestCode) {
            return new Launcher(activity, requestCode);
        }

        public Launcher setMaxPhotoWidth(int width) {
            mIntent.putExtra(EXT_MAX_PHOTO_WIDTH, width);
            return this;
        }

        public Launcher setMaxPhotoHeight(int height) {
            mIntent.putExtra(EXT_MAX_PHOTO_HEIGHT, height);
            return this;
        }

        /**
         * Largest file size in bytes.
         */
        public Launcher setMaxPhotoSize(int size) {
            mIntent.putExtra(EXT_MAX_PHOTO_SIZE, size);
            return this;
        }

        /**
         * JPEG quality (0-100) to start from.
         */
        public Launcher setMaxPhotoQuality(int quality) {
            mIntent.putExtra(EXT_MAX_PHOTO_QUALITY, quality);
            return this;
        }

        public void takePhotoAndEdit() {
            start(ACTION_TAKE);
        }

        public void selectPhotoAndEdit() {
            start(ACTION_SELECT);
        }

        private void start(String action) {
            mIntent.putExtra(EXT_ACTION, action);
            mActivity.startActivityForResult(mIntent, mRequestCode);
        }
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(KEY_CAMERA_FILE);
            mCameraFile = path == null ? null : new File(path);
            return;
        }
        if (ACTION_TAKE.equals(getIntent().getStringExtra(EXT_ACTION))) {
            takePhoto();
        } else {
            Intent intent = new Intent(this, PhotoAlbumChooseActivity.class);
            intent.putExtra("EXT_IS_SELECT_MULTI_PICTURE", false);
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    private void takePhoto() {
        mCameraFile = newTempFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri output = FileProvider.getUriForFile(this, Configs.getFileProviderAuthority(), mCameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            // No camera app, or the file cannot be shared with one.
            onImageFileAccessFailure();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finishWith(null);
            return;
        }
        File file = null;
        if (requestCode == REQUEST_CAMERA && mCameraFile != null && mCameraFile.length() > 0) {
            Uri uri = Uri.fromFile(mCameraFile);
            if (Configs.isAutoSavePhotos()) {
                Bitmap bitmap = getBitmap(uri);
                if (bitmap != null) {
                    MediaProxyController.insertNewMedia(bitmap, Bitmap.CompressFormat.JPEG);
                }
            }
            file = resizePictureSize(uri, false);
            mCameraFile.delete();
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getSerializableExtra("EXT_PHOTO_NODE_KEY") instanceof PhotoNode) {
            PhotoNode node = (PhotoNode) data.getSerializableExtra("EXT_PHOTO_NODE_KEY");
            file = resizePictureSize(node.getContentUri(), false);
        }
        if (file != null) {
            finishWith(new PhotoData(file));
        } else if (!isFinishing()) {
            finishWith(null);
        }
    }

    private void finishWith(PhotoData photoData) {
        if (photoData != null) {
            Intent result = new Intent();
            result.putExtra("EXT_PHOTO_PATH", photoData);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onImageFileAccessFailure() {
        CoreApp.showShortNote(Util.getText(R.string.failed_to_access_this_file));
        finishWith(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, mCameraFile.getPath());
        }
    }

    @Override
    protected String getMainTitle() {
        return "";
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }
}
