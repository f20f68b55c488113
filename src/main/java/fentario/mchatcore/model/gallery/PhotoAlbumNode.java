/*
 * Holds one gallery album: its bucket id, display name, photo count and an optional cover photo.
 * Equality and hashing use the id, name and count, but never the cover.
 */
package fentario.mchatcore.model.gallery;

import java.io.Serializable;

public class PhotoAlbumNode implements Serializable {

    private static final long serialVersionUID = 930934060341060054L;

    @SuppressWarnings("unused")
    private static final String TAG = "PhotoAlbumNode";

    public final long mBucketId;

    public final String mBucketDisplayName;

    /**
     * Mutable, yet part of equals and hashCode, so changing it changes the node's hash and
     * equality.
     */
    public int mCounter;

    public PhotoNode mCoverGalleryPhotoNode = null;

    public PhotoAlbumNode(long bucketID, String bucketDisplayName, int counter) {
        this.mBucketId = bucketID;
        this.mBucketDisplayName = bucketDisplayName;
        this.mCounter = counter;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof PhotoAlbumNode &&
                ((PhotoAlbumNode) object).mBucketId == mBucketId &&
                ((PhotoAlbumNode) object).mCounter == mCounter &&
                ((PhotoAlbumNode) object).mBucketDisplayName.equals(mBucketDisplayName);
    }

    @Override
    public int hashCode() {
        // Standard 17/31 accumulation; the long id is folded into an int, so id 0x100000002 (high
        // half 1, low half 2) contributes 1 ^ 2 = 3.
        int in = 17;
        in = 31 * in + (int) (mBucketId ^ (mBucketId >>> 32));// x ^ (x >>> 32)
        in = 31 * in + mBucketDisplayName.hashCode();
        in = 31 * in + mCounter;
        return in;
    }

    @Override
    public String toString() {
        return "BucketId = " + this.mBucketId + "; BucketDisplayName = " + this.mBucketDisplayName + "; mCounter = "
                + this.mCounter;
    }

}
