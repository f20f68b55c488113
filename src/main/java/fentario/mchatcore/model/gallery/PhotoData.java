/*
 * Describes a picked photo: its file path, pixel size and the optional gallery node it came from.
 * Constructors take the size either from the image file through BitmapUtil or from explicit
 * values, and equality compares path, size and node.
 */
package fentario.mchatcore.model.gallery;

import java.io.File;
import java.io.Serializable;

import fentario.mchatcore.util.BitmapUtil;

public class PhotoData implements Serializable {

    private static final long serialVersionUID = -2606534695971467186L;

    /**
     * Defaults to an empty string so that equals and hashCode do not dereference null after the
     * no-argument constructor.
     */
    public String mPhotoPath = "";

    /**
     * Not used in equals or hashCode.
     */
    public String originReturnDataString = "";

    public int mImageWidth = 0;

    public int mImageHeight = 0;

    /**
     * May be null when no gallery node is set.
     */
    public PhotoNode mGalleryPhotoNode = null;

    public PhotoData() {

    }

    // resets the image size to 0; the passed values are ignored
    public void setImageSize(int[] iSize) {

        if ((iSize != null) && (iSize.length == 2)) {
            this.mImageWidth = 0;
            this.mImageHeight = 0;
        }
    }

    public PhotoData(File sImgFile) {
        this.mPhotoPath = sImgFile.getPath();
        int[] iPhotoSize = new int[2];
        // BitmapUtil fills the two-element array as width then height; if it returns false, both
        // dimensions stay 0.
        if (BitmapUtil.getBitmapSize(sImgFile, iPhotoSize)) {
            this.mImageWidth = iPhotoSize[0];
            this.mImageHeight = iPhotoSize[1];
        }
    }

    public PhotoData(String pPathDevInfo, int x, int y) {
        this.mPhotoPath = pPathDevInfo;
        this.mImageWidth = x;
        this.mImageHeight = y;
    }

    @Override
    public boolean equals(Object obj) {
        // The node is compared null-safely, so two instances with the same path and size differ
        // when only one of them has a node.
        return obj instanceof PhotoData
                && ((PhotoData) obj).mImageWidth == mImageWidth
                && ((PhotoData) obj).mImageHeight == mImageHeight
                && ((PhotoData) obj).mPhotoPath.equals(mPhotoPath)
                && (((PhotoData) obj).mGalleryPhotoNode == null
                        ? mGalleryPhotoNode == null
                        : ((PhotoData) obj).mGalleryPhotoNode.equals(mGalleryPhotoNode));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with a null node contributing 0.
        int in = 17;
        in = 31 * in + mPhotoPath.hashCode();
        in = 31 * in + (mGalleryPhotoNode == null ? 0 : mGalleryPhotoNode.hashCode());
        in = 31 * in + mImageWidth;
        in = 31 * in + mImageHeight;
        return in;
    }

    public void setGalleryPhotoNode(PhotoNode node) {
        this.mGalleryPhotoNode = node;
    }
}
