package fentario.mchatcore.ui.galleryphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import fentario.mchatcore.model.gallery.PhotoData;
import fentario.mchatcore.ui.widget.HorizontalListView;

/**
 * Thumbnail strip of the chosen photos with an add entry at the end; the current photo is framed.
 * All entries have the same width.
 */
class PhotoMultiListViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<PhotoData> mPhotoDataArray;
    private final int mItemSize;
    private final int mPadding;
    private final LruCache<String, Bitmap> mThumbnails = new LruCache<>(20);
    private int mSelection;

    PhotoMultiListViewAdapter(Context context, ArrayList<PhotoData> photoDataArray, HorizontalListView listView) {
        mContext = context;
        mPhotoDataArray = photoDataArray;
        float density = context.getResources().getDisplayMetrics().density;
        mItemSize = (int) (64 * density);
        mPadding = (int) (3 * density);
    }

    public void setSelection(int position) {
        mSelection = position;
    }

    /**
     * Width of the entry at position, the same for every entry.
     */
    public int getItemWidth(int position) {
        return mItemSize;
    }

    /**
     * Half the width of the entry at position.
     */
    public int getItemCenterWidth(int position) {
        return mItemSize / 2;
    }

    public void clear() {
        mThumbnails.evictAll();
    }

    @Override
    public int getCount() {
        return mPhotoDataArray.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < mPhotoDataArray.size() ? mPhotoDataArray.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mPhotoDataArray.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(mItemSize, mItemSize));
            view.setPadding(mPadding, mPadding, mPadding, mPadding);
        }
        if (position >= mPhotoDataArray.size()) {
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(android.R.drawable.ic_input_add);
            view.setBackgroundColor(Color.TRANSPARENT);
            return view;
        }
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(thumbnail(mPhotoDataArray.get(position).mPhotoPath));
        view.setBackgroundColor(position == mSelection ? Color.parseColor("#00EE88") : Color.TRANSPARENT);
        return view;
    }

    private Bitmap thumbnail(String path) {
        Bitmap bitmap = mThumbnails.get(path);
        if (bitmap == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            opt.inSampleSize = Math.max(1, Math.min(opt.outWidth, opt.outHeight) / mItemSize);
            opt.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opt);
            if (bitmap != null) {
                mThumbnails.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
