/*
 * Offers a profile-photo picker and a downscaler for local images. createAddProfilePhotoDialog
 * checks storage and network, then shows a bottom sheet whose two options hand off to
 * MediaProxyPhoto with avatar size limits taken from Configs. getimage decodes a file at a reduced
 * sample size and passes the bitmap to compressImage, which re-encodes it as JPEG with falling
 * quality until it fits about 100 KB and then decodes it back. Callers share one instance obtained
 * through getInstance.
 */
package fentario.mchatcore.ui.galleryphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.logic.network.NetworkStateManager;
import fentario.mchatcore.ui.dialog.BottomDialog;
import fentario.mchatcore.util.FileUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class UploadImageManager {
    private static UploadImageManager uploadImageManager = null;

    private UploadImageManager() {

    }

    /**
     * Returns a new Bitmap decoded from the last JPEG encoding, so the pixel size is unchanged and
     * only the quality loss is baked in. Example: if quality 100 gives 300 KB, the loop encodes
     * again at 100, then at 90, 80 and so on, and stops at the first encoding whose whole-kilobyte
     * count is 100 or less.
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division means anything under 101 * 1024 bytes passes; for example, 103,000
        // bytes counts as 100 KB. The first pass inside the loop re-encodes at quality 100 before
        // options starts to drop.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩

            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Creates the single instance on first use. The second null check, made inside the class lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static UploadImageManager getInstance() {
        if (uploadImageManager == null) {
            synchronized (UploadImageManager.class) {
                if (uploadImageManager == null) {
                    uploadImageManager = new UploadImageManager();
                }
            }
        }
        return uploadImageManager;
    }



    /**
     * If either precondition fails, a short note is shown and dialogCancelListener is called, so
     * the caller gets the same signal as when the user dismisses the sheet. The listener may be
     * null.
     */
    public void createAddProfilePhotoDialog(final Activity context, final int requestCode, BottomDialog.IosBottomDialogCancelListener dialogCancelListener) {
        if(FileUtil.hasExternalStorage()) {
            if (NetworkStateManager.isConnected()) {

                final BottomDialog iosActionSheetDialog = new BottomDialog.Builder(context)
                        .addOption(Util.getText(R.string.take_photo), Color.BLACK, () -> {
                            // Both options pass the avatar width as the maximum width and the
                            // maximum height, so the result is bounded by a square. The size cap
                            // comes from the cover-image setting.
                            MediaProxyPhoto.Launcher.with(context, requestCode)
                                    .setMaxPhotoWidth(Configs.getProfileAvatarWidth())
                                    .setMaxPhotoHeight(Configs.getProfileAvatarWidth())
                                    .setMaxPhotoSize(Configs.getMaxCoverImgFileSize())
                                    .setMaxPhotoQuality(Configs.getMaxProfileAvatarQuality())
                                    .takePhotoAndEdit();
                        })
                        .addOption(Util.getText(R.string.choose_existing), Color.BLACK, () -> {
                            MediaProxyPhoto.Launcher.with(context, requestCode)
                                    .setMaxPhotoWidth(Configs.getProfileAvatarWidth())
                                    .setMaxPhotoHeight(Configs.getProfileAvatarWidth())
                                    .setMaxPhotoSize(Configs.getMaxCoverImgFileSize())
                                    .setMaxPhotoQuality(Configs.getMaxProfileAvatarQuality())
                                    .selectPhotoAndEdit();
                        })
                        .setDialogCancelListener(dialogCancelListener)
                        .create();

                iosActionSheetDialog.setBottomDialogCancelListener(dialogCancelListener);
                iosActionSheetDialog.show();
            } else {
                CoreApp.showShortNote(Util.getText(R.string.network_unavailable));
                if (dialogCancelListener != null) {
                    dialogCancelListener.onCancel();
                }
            }
        }else{
            CoreApp.showShortNote(Util.getText(R.string.open_external_to_use));
            if (dialogCancelListener != null) {
                dialogCancelListener.onCancel();
            }
        }

    }

    /**
     * Reads only the bounds first to choose an inSampleSize, then decodes the file for real.
     * Returns null when that full decode fails.
     */
    public Bitmap getimage(String srcPath) {//质量压缩加上缩放压缩
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 480f;// 这里设置高度为480f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Only the longer side is compared with 480. Example: 1920x1080 gives be = 1920 / 480 = 4,
        // so the file is decoded at a quarter of its size. 600x500 gives 1 after truncation, so it
        // is not sampled.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the sample size at least 1, which decodes at full size.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        if (bitmap == null) return null;
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

}
