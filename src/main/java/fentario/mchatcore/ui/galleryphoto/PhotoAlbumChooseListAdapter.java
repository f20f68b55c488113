/*
 * Adapter for the album list: each row shows a cover thumbnail and the text "name(count)", with
 * the name in black and the count in gray. Covers load lazily. getView shows a placeholder, tags
 * the ImageView with the album's bucket id and asks PhotoAlbumController to decode the cover. The
 * finished bitmap arrives in handlerTask, which finds the row by that tag and stores the bitmap in
 * a 30-entry cache keyed by bucket id. clear() takes bitmaps off visible rows before emptying the
 * cache.
 */
package fentario.mchatcore.ui.galleryphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.ImgCacheMap;
import fentario.mchatcore.model.gallery.PhotoAlbumNode;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.task.KWeakTask;
import fentario.mchatcore.util.MoLog;
import fentario.rings.R;

public class PhotoAlbumChooseListAdapter extends BaseAdapter implements ITaskHandler {

    /**
     * Holds at most 30 covers keyed by bucket id, and bitmaps it removes are recycled. Because of
     * that, getView also checks isRecycled on a cached bitmap.
     */
    private final ImgCacheMap<Long, Bitmap> mImageCacheMap = new ImgCacheMap<Long, Bitmap>(30, new ImgCacheMap.OnRemoveBitmap() {
        @Override
        public void onRemove(final Bitmap bitmap) {
            bitmap.recycle();
        }
    });
    private Context mContext = null;

    /**
     * Held weakly. If the list view is gone when a cover arrives, handlerTask recycles the bitmap
     * and stops.
     */
    private final WeakReference<ListView> mListView;

    public PhotoAlbumChooseListAdapter(Context context, OnAlbumChooseListAdapterListener listener) {
        super();
        mContext = context;
        // The listener is asked only once, here, so the host's list view must already exist.
        mListView = new WeakReference<ListView>(listener.getListView());
    }

    /**
     * Marks where the black name span ends and the gray count begins. For "Camera(12)" it returns
     * 6, so 0–6 is black and 6–10 gray; a null node or name gives 0, making the whole text gray.
     */
    private int getDisPlayNameLenght(PhotoAlbumNode albumNode) {
        if (albumNode != null && albumNode.mBucketDisplayName != null) {
            return albumNode.mBucketDisplayName.length();
        }
        return 0;
    }

    private final ArrayList<PhotoAlbumNode> mAlbumNodeArray = new ArrayList<PhotoAlbumNode>();

    public void addAll(ArrayList<PhotoAlbumNode> albumNodeArray) {
        mAlbumNodeArray.addAll(albumNodeArray);
    }

    /**
     * Does not call notifyDataSetChanged, so it is meant for teardown rather than reloading.
     */
    public void clear() {
        mAlbumNodeArray.clear();
        ListView listView = mListView.get();
        if (listView != null) {
            for (int i = 0; i < listView.getChildCount(); ++i)
            {
                View view = listView.getChildAt(i);
                ViewHolder lh = (ViewHolder)view.getTag();
                // Children without a ViewHolder tag, such as the spacer footer the activity adds,
                // are skipped.
                if (lh == null) continue;
                lh.coverImageView.setImageBitmap(null);
            }
        }
        mImageCacheMap.clear();

    }

    @Override
    public int getCount() {
        return mAlbumNodeArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlbumNodeArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the activity works from positions instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            if (Configs.IsRTL()) {
                convertView = CoreApp.inflate(mContext, R.layout.item_choose_album_rtl);
            } else {
                convertView = CoreApp.inflate(mContext, R.layout.item_choose_album);
            }
            holder = new ViewHolder();
            holder.coverImageView = (ImageView) (convertView.findViewById(R.id.cover_image_view));
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoAlbumNode albumNode = (PhotoAlbumNode) getItem(position);

        Bitmap bitmap = mImageCacheMap.get(albumNode.mBucketId);
        // On a miss the tag is set to this row's bucket id. A reused row therefore no longer
        // matches a late result for the album it showed before. A load is started on every miss,
        // so scrolling back to an uncached row requests its cover again.
        if (bitmap == null || bitmap.isRecycled()) {
            holder.coverImageView.setImageResource(R.drawable.ic_loading_images);
            holder.coverImageView.setTag(albumNode.mBucketId);
            PhotoAlbumController.getAlbumCoverImageAsync(albumNode, new KWeakTask(this));
        } else {
            // Clearing the tag keeps any pending load for a different album from finding this
            // reused row.
            holder.coverImageView.setTag(null);
            holder.coverImageView.setImageBitmap(bitmap);
        }
        String nameString = albumNode.mBucketDisplayName + "(" + albumNode.mCounter + ")";
        final Spannable indexSpan = new SpannableStringBuilder(nameString);
        indexSpan.setSpan(new ForegroundColorSpan(CoreApp.getInst().getResources().getColor(R.color.Black)), 0, getDisPlayNameLenght(albumNode), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        indexSpan.setSpan(new ForegroundColorSpan(CoreApp.getInst().getResources().getColor(R.color.text_color_gray)), getDisPlayNameLenght(albumNode), nameString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.nameTextView.setText(indexSpan, TextView.BufferType.SPANNABLE);
        return convertView;
    }

    @Override
    public void handlerTask(int what, int arg1, int arg2, Object data) {
        // Expects Object[]{albumNode, bitmap}, the shape posted by getAlbumCoverImageAsync.
        Object[] obj = (Object[]) data;
        PhotoAlbumNode albumNode = (PhotoAlbumNode) obj[0];

        // A failed decode arrives as a null bitmap and stops here, leaving the placeholder in
        // place.
        if (obj[1] == null || !(obj[1] instanceof Bitmap)) {
            MoLog.d("PhotoAlbumChooseListAdapter", "object[1] data format wrong");
            return;
        }
        Bitmap bitmap = (Bitmap) obj[1];

        ListView lv = mListView.get();
        if (lv == null) {
            MoLog.d("PhotoAlbumChooseListAdapter", "listView isnull");
            if (bitmap != null) {
                bitmap.recycle();
            }
            return;
        }
        // No match means the row scrolled away or now shows another album. The bitmap is then
        // recycled because nothing else refers to it.
        ImageView imageView = (ImageView) lv.findViewWithTag(albumNode.mBucketId);
        if (imageView == null) {
            MoLog.d("PhotoAlbumChooseListAdapter", "find imageview failured " + " albumNode3 ============ " + albumNode.toString());
            if (bitmap != null) {
                bitmap.recycle();
            }
            return;
        }
        if (bitmap == null) {
            MoLog.d("PhotoAlbumChooseListAdapter", "bitmap is null" + "   albumNode3 ============ " + albumNode.toString());
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        // Cached only after the target view is confirmed, so later getView calls for this bucket
        // skip the load.
        mImageCacheMap.put(albumNode.mBucketId, bitmap);
        imageView.setImageBitmap(bitmap);
        MoLog.d("PhotoAlbumChooseListAdapter", "set bitmap success" + "  albumNode3 ============ " + albumNode.toString());
    }


    private class ViewHolder {
        ImageView coverImageView;
        TextView nameTextView;
    }

    /**
     * Implemented by the host to supply the list view the adapter searches by tag.
     */
    public interface OnAlbumChooseListAdapterListener {
        public ListView getListView();
    }
}
