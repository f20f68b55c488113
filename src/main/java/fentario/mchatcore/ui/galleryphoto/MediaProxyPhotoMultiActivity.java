/*
 * Lets the user collect gallery photos, preview them in a full-size pager with a thumbnail strip
 * below, and return them to the caller or throw them away. Each picked gallery node is copied
 * through the getBitmap, createTempFile and resizePictureSize helpers into a temporary file held
 * as a PhotoData. mPhotoDataArray is the one list shared by both adapters, the saved state and the
 * result intent. The album chooser opens with request code 2 to pick one photo when the list is
 * empty, and with code 1 to pick several from the strip's add entry. onActivityResult feeds the
 * answer to mergerData, and refreshView then syncs the index, pager, strip and title.
 */
package fentario.mchatcore.ui.galleryphoto;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import fentario.mchatcore.Configs;
import fentario.mchatcore.model.gallery.PhotoAlbumNode;
import fentario.mchatcore.model.gallery.PhotoData;
import fentario.mchatcore.model.gallery.PhotoNode;
import fentario.mchatcore.ui.dialog.CommonDialogManager;
import fentario.mchatcore.ui.widget.HorizontalListView;
import fentario.mchatcore.util.FileUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class MediaProxyPhotoMultiActivity extends MediaProxyActivity.Multiple implements View.OnClickListener, AdapterView.OnItemClickListener {
    private HorizontalListView mHorizontalListView = null;                 //底部的预览列表
    private ViewPager mViewPager = null;                                   //中间的预览大图
    private ArrayList<PhotoData> mPhotoDataArray = new ArrayList<PhotoData>();   //选中的图片列表
    private int mCurrentSelectIndex = 0;                                         //当前大图index
    /**
     * Replaced in onCreateCustom by the EXT_MAX_PHOTO_COUNTER extra; it is checked before the
     * multi-picker opens and is also passed to it.
     */
    private int mMaxSelectCounter = 10;                                          //最大可选数量
    private PhotoMultiViewPageAdapter mPhotoMultiViewPageAdapter=null;           //预览大图的adapter
    private PhotoMultiListViewAdapter mPhotoMultiListViewAdapter=null;           //预览列表的adapter
    private PhotoAlbumNode mLastAlbumNode = null;                                //需要进入的上一次相册给选

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.pg_media_proxy_photo_multi);
        int statusBarHeight = Util.getStatusBarHeight(this);
        // Page height for the pager adapter: screen height minus the status bar minus 171 dp, so
        // at density 2 a further 342 px is removed.
        int containerHeight = (int) (Configs.GetScreenHeight() - statusBarHeight - 171*Configs.GetScreenDensity());

        mMaxSelectCounter = getIntent().getIntExtra("EXT_MAX_PHOTO_COUNTER", 10);
        mLastAlbumNode = (PhotoAlbumNode) getIntent().getSerializableExtra("EXT_LAST_ALBUM_NODE");

        // KEY_RECYCLE is written only by onSaveInstanceState, so this branch runs only on
        // recreation; the restored album node overrides the one from the intent.
        if (savedInstanceState != null && savedInstanceState.getBoolean("KEY_RECYCLE")) {
            final Serializable selectPhotoData = savedInstanceState.getSerializable("KEY_SELECT_DATA");
            if (selectPhotoData instanceof ArrayList) {
                mPhotoDataArray = (ArrayList<PhotoData>) selectPhotoData;
            }
            mCurrentSelectIndex = savedInstanceState.getInt("KEY_CURRENT_INDEX", 0);

            Serializable lastAlbumNode = savedInstanceState.getSerializable("KEY_LAST_ALBUM_NODE");
            if (lastAlbumNode instanceof PhotoAlbumNode) {
                mLastAlbumNode = (PhotoAlbumNode) lastAlbumNode;
            }
        }

        mViewPager = (ViewPager) findViewById(R.id.album_photo_view_group);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
        Button button_cancel = (Button) findViewById(R.id.button_cancel);
        Button button_send = (Button) findViewById(R.id.button_send);
        button_cancel.setText(Util.getText(R.string.cancel));
        button_send.setText(Util.getText(R.string.send));
        button_cancel.setOnClickListener(this);
        button_send.setOnClickListener(this);

        // Both adapters receive this same list object, which is why the rest of the class changes
        // mPhotoDataArray in place (clear, addAll, remove) and never reassigns it.
        mPhotoMultiViewPageAdapter = new PhotoMultiViewPageAdapter(this, Configs.GetScreenWidth(), containerHeight, mPhotoDataArray);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The guard stops the extra refreshView that would follow when refreshView's own
                // setCurrentItem reports the page that is already current.
                if (mCurrentSelectIndex != position) {
                    mCurrentSelectIndex = position;
                    refreshView(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPhotoMultiViewPageAdapter.setOnDeleteCallbackListener(mOnDeleteCallbackListener);
        mViewPager.setAdapter(mPhotoMultiViewPageAdapter);
        mViewPager.setCurrentItem(mCurrentSelectIndex);

        mPhotoMultiListViewAdapter = new PhotoMultiListViewAdapter(this, mPhotoDataArray, mHorizontalListView);
        mHorizontalListView.setAdapter(mPhotoMultiListViewAdapter);
        mHorizontalListView.setOnItemClickListener(this);

        // An empty list, on a fresh start or after an empty restore, sends the user straight to
        // the single-photo chooser; cancelling there ends this page (see onActivityResult).
        if (mPhotoDataArray.size() <= 0) {
            Intent intent = new Intent (this, PhotoAlbumChooseActivity.class);
            intent.putExtra("EXT_IS_SELECT_MULTI_PICTURE", false);
            if (mLastAlbumNode != null)
                intent.putExtra("EXT_ALBUM_NODE_DATA_KEY", mLastAlbumNode);

            startActivityForResult(intent, 2);//去相册
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions inside the list are thumbnails; any other position is treated as the add
        // entry.
        if (position >= 0 && position < mPhotoDataArray.size()) {
            if (mCurrentSelectIndex != position) {
                mCurrentSelectIndex = position;
                refreshView(false);
            }
        } else {
            // With max 10 and 10 photos already chosen, only the alert appears and no chooser
            // opens.
            if (mPhotoDataArray.size() >= mMaxSelectCounter) {
                CommonDialogManager.showAlert(this, null, Util.getText(R.string.select_too_many_photos, ""+mMaxSelectCounter)
                        , (dialog, witchBtn) -> {
                        }, null);
                return;
            }

            //发现加号键，跳转到PhotoAlbumChooseActivity,再从回调中获取数据，因为机制，里面可能有些图片数据已删除了
            ArrayList<PhotoNode> galleryPhotoNodeArray = new ArrayList<PhotoNode>();
            // The returned list replaces the whole selection in mergerData, so any node the
            // chooser leaves out is dropped and its temp file deleted.
            for (PhotoData singlePhotoData : mPhotoDataArray) {
                galleryPhotoNodeArray.add(singlePhotoData.mGalleryPhotoNode);
            }
            Intent intent = new Intent (this, PhotoAlbumChooseActivity.class);
            intent.putExtra("EXT_IS_SELECT_MULTI_PICTURE", true);
            intent.putExtra("EXT_SELECT_MULTI_PICTURE_DATA", galleryPhotoNodeArray);
            intent.putExtra("EXT_MAX_PHOTO_COUNTER", mMaxSelectCounter);
            if (mLastAlbumNode != null)
                intent.putExtra("EXT_ALBUM_NODE_DATA_KEY", mLastAlbumNode);

            startActivityForResult(intent, 1);//去相册
        }
    }
    @Override
    protected void onImageFileAccessFailure() {
        // Closing the alert leaves the page through finishPage(false, false), which deletes every
        // temp file already made.
        CommonDialogManager.showAlert(this, null, Util.getText(R.string.failed_to_access_this_file) , (dialog, witchBtn) -> {
                    finishPage(false, false);
                }, null);
    }
    @Override
    protected void onDestroy() {
        // Both adapters are cleared before super.onDestroy().
        mPhotoMultiViewPageAdapter.clear();
        mPhotoMultiListViewAdapter.clear();
        super.onDestroy();
    }
    @Override
    protected String getMainTitle() {
        if (mPhotoMultiViewPageAdapter.getCount() >= 1) {
            // With index 2 and 5 photos this yields "3 <of> 5"; an empty list gives no title.
            return (mCurrentSelectIndex + 1) + " " + Util.getText(R.string.of) + " " + mPhotoMultiViewPageAdapter.getCount();
        }
        return null;
    }
    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2: {//相册选择图片
                if (resultCode == RESULT_OK) {
                    // Clearing first makes the single pick the whole list. This code is only
                    // requested when the list is empty or its files were already deleted by
                    // finishPage, so nothing is left behind.
                    mPhotoDataArray.clear();
                    PhotoNode singlePhotoNode =  (PhotoNode)data.getSerializableExtra("EXT_PHOTO_NODE_KEY");
                    mergerData(singlePhotoNode);
                    mLastAlbumNode = (PhotoAlbumNode) data.getSerializableExtra("EXT_ALBUM_NODE_DATA_KEY");
                } else {
                    // Cancelling the single chooser ends this page, still with RESULT_OK but only
                    // the album node.
                    finishPage(false, false);
                }
                break;
            }
            case 1: {//相册选择图片
                if (resultCode == RESULT_OK) {
                    ArrayList<PhotoNode> selectPhotoNode =  (ArrayList<PhotoNode>)data.getSerializableExtra("EXT_SELECT_MULTI_PICTURE_DATA");
                    // A null list leaves the selection as it was, but the album node is still
                    // taken from the result.
                    if (selectPhotoNode != null) {
                        mergerData(selectPhotoNode);
                    }
                    mLastAlbumNode = (PhotoAlbumNode) data.getSerializableExtra("EXT_ALBUM_NODE_DATA_KEY");
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * Wraps one node so both request codes share the list merge.
     */
    private void mergerData(PhotoNode singlePhotoNode) {
        ArrayList<PhotoNode> selectPhotoNode = new ArrayList<PhotoNode>();
        selectPhotoNode.add(singlePhotoNode);
        mergerData(selectPhotoNode);
    }
    /**
     * Builds the new selection in the order of the returned nodes, reusing a PhotoData whose
     * gallery node is equal and copying only unmatched nodes to new temp files. For current [A, B]
     * and returned [B, C], the result is [B reused, C new], A's file is deleted, and isNew moves
     * the view to C.
     */
    private void mergerData(ArrayList<PhotoNode> selectPhotoNode) {
        boolean isNew = false;
        ArrayList<PhotoData> newPhotoDataArray = new ArrayList<PhotoData>();
        for (PhotoNode singlePhotoNode : selectPhotoNode) {
            PhotoData findPhotoData = null;
            for (PhotoData singlePhotoData : mPhotoDataArray) {
                if (singlePhotoData.mGalleryPhotoNode.equals((singlePhotoNode))) {
                    findPhotoData = singlePhotoData;
                    break;
                }
            }

            if (findPhotoData != null) {
                newPhotoDataArray.add(findPhotoData);
            } else {
                File tempFile = createTempFile(getBitmap(singlePhotoNode.getContentUri()));
                PhotoData newPhotoData = new PhotoData(resizePictureSize(FileUtil.resolveFileUri(tempFile), false));
                newPhotoData.setGalleryPhotoNode(singlePhotoNode);
                newPhotoDataArray.add(newPhotoData);
                isNew = true;
            }
        }

        // Second pass, using PhotoData.equals: every old entry not carried into the new list has
        // its file deleted.
        for (PhotoData singlePhotoData : mPhotoDataArray) {
            boolean needDelete = true;
            for (PhotoData newSinglePhotoData : newPhotoDataArray) {
                if (newSinglePhotoData.equals(singlePhotoData)) {
                    needDelete = false;
                    break;
                }
            }
            if (needDelete) {
                FileUtil.deleteFileOrFolder(singlePhotoData.mPhotoPath);
            }
        }
        mPhotoDataArray.clear();
        mPhotoDataArray.addAll(newPhotoDataArray);

        refreshView(isNew);
    }
    /**
     * Clamps the shared index into range, or moves it to the last photo after new ones were added;
     * for example, index 4 on a list that shrank to 3 becomes 2.
     */
    private void refreshView(boolean isNew) {
        mPhotoMultiViewPageAdapter.notifyDataSetChanged();
        mPhotoMultiListViewAdapter.notifyDataSetChanged();
        if (mCurrentSelectIndex <0)
            mCurrentSelectIndex = 0;
        if (mCurrentSelectIndex >= mPhotoDataArray.size())
            mCurrentSelectIndex = mPhotoDataArray.size() - 1;
        if (isNew) {
            mCurrentSelectIndex = mPhotoDataArray.size() - 1;
        }

        mPhotoMultiListViewAdapter.setSelection(mCurrentSelectIndex);
        mHorizontalListView.setSelection(mCurrentSelectIndex);
        scrollListViewToItem(mCurrentSelectIndex);
        mViewPager.setCurrentItem(mCurrentSelectIndex);

        // Notified again after the selection moved, so views are rebuilt with the selection now
        // set on the strip adapter.
        mPhotoMultiViewPageAdapter.notifyDataSetChanged();
        mPhotoMultiListViewAdapter.notifyDataSetChanged();
        updateActionBar();
    }
    private void scrollListViewToItem(int position) {
        // Strip width is taken as screen width minus 42 dp.
        int containerWidth = (int) (Configs.GetScreenWidth() - 42 * Configs.GetScreenDensity());

        int lastStickPosition = mHorizontalListView.getLastVisiblePosition();
        View view = mHorizontalListView.getChild(lastStickPosition);
        if (view == null) {
            return;
        }
        Rect bounds = new Rect();
        int lastCompletePosition;
        // A last child whose visible rect is narrower than its width is only partly shown, so the
        // last fully visible item is the one before it.
        if (view.getGlobalVisibleRect(bounds) && bounds.width() < view.getWidth()) {
            lastCompletePosition = lastStickPosition - 1;
        } else {
            lastCompletePosition = lastStickPosition;
        }
        // Width left after the last child's visible part; the loop walks left, taking off whole
        // item widths while they still fit, and ends with lastStickPosition at the estimated first
        // visible item.
        int showWidth = containerWidth - bounds.width();
        while (lastStickPosition - 1 >= 0 && showWidth - mPhotoMultiListViewAdapter.getItemWidth(lastStickPosition - 1) > 0) {
            showWidth = showWidth - mPhotoMultiListViewAdapter.getItemWidth(lastStickPosition - 1);
            lastStickPosition--;
        }
        //如果超出可见范围左边，则滚动到超出一个的位置，避免图片要两次滚动才全部显示
        if (position < lastStickPosition) {
            int length = 0;
            // For position 5 with the first visible item at 7, length is the widths of items 0 to
            // 2 plus getItemCenterWidth of item 3.
            for (int i = 0; i < position - 2; i++) {
                length = length + mPhotoMultiListViewAdapter.getItemWidth(i);
            }
            length = length + mPhotoMultiListViewAdapter.getItemCenterWidth(position - 2);
            mHorizontalListView.scrollTo(length);
        } else {
            //超出可见范围右边，则滚动到未超出一个的位置，避免图片要两次滚动才全部显示
            if (position > lastCompletePosition) {
                // Starts from the strip width minus the centre width of the item two after the
                // target, then walks left from position + 1, taking off widths until one no longer
                // fits; that item, startPosition, is the one cut at the left edge.
                int scrollOffset = containerWidth - mPhotoMultiListViewAdapter.getItemCenterWidth(position + 2);
                int startPosition = 0;
                for (int i = position + 1; i >= 0; i--) {
                    if (scrollOffset - mPhotoMultiListViewAdapter.getItemWidth(i) > 0) {
                        scrollOffset = scrollOffset - mPhotoMultiListViewAdapter.getItemWidth(i);
                    } else {
                        startPosition = i;
                        break;
                    }
                }
                int scrollToPostion = 0;
                for (int i = 0; i < startPosition; i++) {
                    scrollToPostion+= mPhotoMultiListViewAdapter.getItemWidth(i);
                }
                // The scroll offset is the widths before startPosition plus the part of
                // startPosition that does not fit.
                scrollToPostion+= mPhotoMultiListViewAdapter.getItemWidth(startPosition) - scrollOffset;
                mHorizontalListView.scrollTo(scrollToPostion);
            }
        }
    }
    /**
     * Confirming hands back the full list, and for exactly one photo also EXT_PHOTO_PATH, keeping
     * the files for the caller. Otherwise every temp file is deleted and the page either reopens
     * the single chooser (isBack) or finishes with only the album node.
     */
    private void finishPage(boolean isConfirm, boolean isBack) {
        if (isConfirm) {
            Intent intent = new Intent();
            intent.putExtra("EXT_MULTI_PHOTO_PATH", mPhotoDataArray);
            if (mPhotoDataArray != null && mPhotoDataArray.size() == 1) {
                intent.putExtra("EXT_PHOTO_PATH", mPhotoDataArray.get(0));
            }
            if (mLastAlbumNode != null)
                intent.putExtra("EXT_LAST_ALBUM_NODE", mLastAlbumNode);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            //删除所有图片
            for (PhotoData singlePhotoData : mPhotoDataArray) {
                FileUtil.deleteFileOrFolder(singlePhotoData.mPhotoPath);
            }
            if (isBack) {
                Intent intent = new Intent (this, PhotoAlbumChooseActivity.class);
                intent.putExtra("EXT_IS_SELECT_MULTI_PICTURE", false);
                if (mLastAlbumNode != null)
                    intent.putExtra("EXT_ALBUM_NODE_DATA_KEY", mLastAlbumNode);

                // The list still holds the deleted entries here; request code 2 clears it when the
                // chooser returns a photo.
                startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent();
                if (mLastAlbumNode != null)
                    intent.putExtra("EXT_LAST_ALBUM_NODE", mLastAlbumNode);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back with exactly one photo returns to the chooser to pick again; with several, the
            // page is left and all files are deleted.
            finishPage(false, mPhotoDataArray.size() == 1);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same rule as the back key.
                finishPage(false, mPhotoDataArray.size() == 1);
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_cancel) {
            finishPage(false, false);
        } else if (id == R.id.button_send) {
            finishPage(true, false);
        }
    }


    /**
     * Called by the pager adapter with the index of the photo to drop.
     */
    private PhotoMultiViewPageAdapter.OnDeleteCallbackListener mOnDeleteCallbackListener = new PhotoMultiViewPageAdapter.OnDeleteCallbackListener() {
        @Override
        public void onDelete(int index) {
            if (index >= 0 && index < mPhotoDataArray.size()) {
                // Removes the entry and deletes its file; refreshView then pulls the index back
                // into range.
                FileUtil.deleteFileOrFolder(mPhotoDataArray.remove(index).mPhotoPath);
                refreshView(false);
                // Deleting the last photo reopens the single-photo chooser rather than showing an
                // empty pager.
                if (mPhotoDataArray.size() <= 0) {
                    Intent intent = new Intent(MediaProxyPhotoMultiActivity.this, PhotoAlbumChooseActivity.class);
                    intent.putExtra("EXT_IS_SELECT_MULTI_PICTURE", false);
                    if (mLastAlbumNode != null)
                        intent.putExtra("EXT_ALBUM_NODE_DATA_KEY", mLastAlbumNode);

                    startActivityForResult(intent, 2);
                }
            }
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks the bundle so onCreateCustom knows to read the selection, index and album node
        // back.
        outState.putBoolean("KEY_RECYCLE", true);
        outState.putSerializable("KEY_SELECT_DATA", mPhotoDataArray);
        outState.putInt("KEY_CURRENT_INDEX", mCurrentSelectIndex);
        if (mLastAlbumNode != null)
            outState.putSerializable("KEY_LAST_ALBUM_NODE", mLastAlbumNode);

        super.onSaveInstanceState(outState);
    }
}
