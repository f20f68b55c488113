/*
 * Pager adapter that builds each page in code: a photo decoded from its file path at a reduced
 * size, with a delete icon in the top end corner. Tapping the icon passes the page's position to
 * the registered listener. Every decoded bitmap is kept in mShown and set as its page's tag.
 * destroyItem uses the tag to recycle one page's bitmap, and clear() recycles whatever is still
 * held.
 */
package fentario.mchatcore.ui.galleryphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import fentario.mchatcore.model.gallery.PhotoData;

/**
 * Pages showing the chosen photos large, each with a delete button in its corner.
 */
class PhotoMultiViewPageAdapter extends PagerAdapter {

    interface OnDeleteCallbackListener {
        void onDelete(int index);
    }

    private final Context mContext;
    private final int mWidth;
    private final int mHeight;
    private final ArrayList<PhotoData> mPhotoDataArray;
    /**
     * Bitmaps of the pages built so far and not yet destroyed; membership decides whether
     * destroyItem may still recycle a page's bitmap.
     */
    private final ArrayList<Bitmap> mShown = new ArrayList<>();
    private OnDeleteCallbackListener mOnDeleteCallbackListener;

    PhotoMultiViewPageAdapter(Context context, int width, int height, ArrayList<PhotoData> photoDataArray) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mPhotoDataArray = photoDataArray;
    }

    public void setOnDeleteCallbackListener(OnDeleteCallbackListener listener) {
        mOnDeleteCallbackListener = listener;
    }

    /**
     * Frees the decoded images.
     */
    public void clear() {
        // Recycles every bitmap still held and forgets them all, so a later destroyItem finds its
        // tag missing from mShown and does not recycle it a second time.
        for (Bitmap bitmap : mShown) {
            bitmap.recycle();
        }
        mShown.clear();
    }

    @Override
    public int getCount() {
        return mPhotoDataArray.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt after every change, since photos can be removed from the middle.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // BitmapFactory returns null when the file cannot be decoded; such a page gets an empty
        // image and no tag, so destroyItem has nothing to free.
        Bitmap bitmap = decode(mPhotoDataArray.get(position).mPhotoPath);
        if (bitmap != null) {
            mShown.add(bitmap);
            image.setImageBitmap(bitmap);
            page.setTag(bitmap);
        }
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView delete = new ImageView(mContext);
        delete.setImageResource(android.R.drawable.ic_menu_delete);
        // 40 dp converted to pixels, for example 120 px at density 3.
        int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
        page.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        delete.setOnClickListener(v -> {
            if (mOnDeleteCallbackListener != null) {
                // The position is the page's index when the page was built.
                mOnDeleteCallbackListener.onDelete(position);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        Object tag = ((View) object).getTag();
        // Recycles only if the bitmap was still tracked; remove() returns false for one already
        // freed by clear().
        if (tag instanceof Bitmap && mShown.remove(tag)) {
            ((Bitmap) tag).recycle();
        }
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // First pass fills only outWidth and outHeight, without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        opt.inSampleSize = 1;
        // Doubles the sample size while the image, reduced once more, would still cover both
        // targets. For a 4000x3000 photo and a 1000x700 target, it goes 1, 2, 4 and stops because
        // 4000/8 = 500 is below 1000, giving about 1000x750. A width or height of zero or less
        // keeps the size at 1.
        while (mWidth > 0 && mHeight > 0 && opt.outWidth / (opt.inSampleSize * 2) >= mWidth && opt.outHeight / (opt.inSampleSize * 2) >= mHeight) {
            opt.inSampleSize *= 2;
        }
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opt);
    }
}
