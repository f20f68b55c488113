/*
 * Represents one MediaStore image: its row id, date taken, file path and owning album. Its content
 * Uri is built from the row id, and the path and Uri are logged on construction. Equality and
 * hashing include the album node, so they also depend on that album's count.
 */
package fentario.mchatcore.model.gallery;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Serializable;

import fentario.mchatcore.util.MoLog;

public class PhotoNode implements Serializable {

    private static final long serialVersionUID = -4538027884149268379L;

    private static final String TAG = "PhotoNode";

    public final long mId;

    private final long mDateTaken;

    private final String mDataPath;

    private PhotoAlbumNode mPhotoAlbumNode;

    /**
     * Selection state is excluded from equals and hashCode, so toggling it never changes equality
     * or hash.
     */
    public boolean mIsSelected = false;

    public PhotoNode(PhotoAlbumNode photoalbumnode, long id, long datetaken, String datapath) {
        this.mPhotoAlbumNode = photoalbumnode;
        this.mId = id;
        this.mDateTaken = datetaken;
        this.mDataPath = datapath;
        MoLog.d(TAG, "contentPath" + datapath);
        MoLog.d(TAG, "contentUri" + getContentUri());

    }

    @Override
    public boolean equals(Object object) {
        // The album comparison goes through PhotoAlbumNode.equals, which includes its counter, so
        // the same image is unequal once the album counts differ.
        return object instanceof PhotoNode &&
                ((PhotoNode) object).mId == mId &&
                ((PhotoNode) object).mDateTaken == mDateTaken &&
                ((PhotoNode) object).mDataPath.equals(mDataPath) &&
                ((PhotoNode) object).mPhotoAlbumNode.equals(mPhotoAlbumNode);
    }

    @Override
    public int hashCode() {
        // Long fields are folded into ints in the same way as PhotoAlbumNode's bucket id.
        int in = 17;
        in = 31 * in + (int) (mId ^ (mId >>> 32));
        in = 31 * in + mDataPath.hashCode();
        in = 31 * in + (int) (mDateTaken ^ (mDateTaken >>> 32));
        in = 31 * in + mPhotoAlbumNode.hashCode();
        return in;
    }

    /**
     * id: appended to Media.EXTERNAL_CONTENT_URI to build the content uri
     */
    @Override
    public String toString() {
        return "id = " + this.mId + "; date_taken = " + this.mDateTaken + "; data_path = " + this.mDataPath
                + "; data_uri = " + getContentUri();
    }

    public Uri getContentUri() {
        // Appends the row id as a path segment; for example, id 42 yields the external images Uri
        // ending in "/42".
        Uri contentUri = ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mId);
        try {
            // getPath is called only as a probe; if it throws, the Uri is rebuilt from the literal
            // external images path with the id appended as text.
            contentUri.getPath();
        } catch (final Exception e) {
            e.printStackTrace();
            contentUri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), mId + "");
        }

        return contentUri;
    }

    public String getDataPath() {
        return mDataPath;
    }
}
