/*
 * Shows the device's photo albums in a list, opens PhotoChooseActivity for the tapped album, and
 * passes that screen's result back to whoever launched this one. In single mode the child answers
 * under request code 1 with one photo, which is returned at once. In multi mode the current
 * selection goes down and comes back under request code 2. It is held in
 * mSelectedGalleryPhotoNodeArray until the next button is tapped or the child reports it is over.
 * The album last opened is kept in mOldAlbumNode and returned with every result; if the caller
 * supplies one, that album is reopened as soon as the page is created.
 */
package fentario.mchatcore.ui.galleryphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import fentario.mchatcore.model.gallery.PhotoAlbumNode;
import fentario.mchatcore.model.gallery.PhotoNode;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.widget.MoListView;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class PhotoAlbumChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private MoListView mMoListView = null;
    private PhotoAlbumChooseListAdapter mAlbumChooseListAdapter = null;
    /**
     * Gives the adapter this page's list view so it can find row images by tag when covers finish
     * loading; the adapter reads it once in its constructor, so mMoListView must be assigned
     * before the adapter is built.
     */
    private final PhotoAlbumChooseListAdapter.OnAlbumChooseListAdapterListener mOnAlbumChooseListAdapterListener = new PhotoAlbumChooseListAdapter.OnAlbumChooseListAdapterListener() {
        @Override
        public ListView getListView() {
            return mMoListView;
        }
    };

    private boolean mIsSelectMulti = false;

    /**
     * In multi mode onCreateCustom replaces this with the caller's list, and each child result
     * overwrites its contents.
     */
    private ArrayList<PhotoNode> mSelectedGalleryPhotoNodeArray = new ArrayList<>();

    private PhotoAlbumNode mOldAlbumNode = null;

    /**
     * Passed on to PhotoChooseActivity; stays 10 unless a multi-mode caller sends
     * EXT_MAX_PHOTO_COUNTER.
     */
    private int mMaxSelectCounter = 10;

    /**
     * Sets RESULT_OK with the selection only when in multi mode and isTrue is set; back, home and
     * the missing-permission exit pass false and finish without setting any result.
     */
    private void finishPage(boolean isTrue) {
        if (mIsSelectMulti && isTrue) {
            Intent intent = new Intent();
            intent.putExtra("EXT_SELECT_MULTI_PICTURE_DATA", mSelectedGalleryPhotoNodeArray);
            if (mOldAlbumNode != null) {
                intent.putExtra("EXT_ALBUM_NODE_DATA_KEY", mOldAlbumNode);
            }
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }


    /**
     * Single-mode exit that returns the chosen photo together with the album it came from; in
     * multi mode it only finishes. photoNode is null if the child sent no EXT_PHOTO_NODE_KEY.
     */
    private void finishPage(PhotoNode photoNode) {
        if (!mIsSelectMulti) {
            Intent intent = new Intent();
            intent.putExtra("EXT_PHOTO_NODE_KEY", photoNode);
            if (mOldAlbumNode != null) {
                intent.putExtra("EXT_ALBUM_NODE_DATA_KEY", mOldAlbumNode);
            }
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return Util.getText(R.string.choose_photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child leaves this list open so another album can be picked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1://normal choose
                PhotoNode photoNode = (PhotoNode) data.getSerializableExtra("EXT_PHOTO_NODE_KEY");
                finishPage(photoNode);
                break;
            case 2://multi choose
                // When over is true the user confirmed inside the child, so this page closes too.
                // Otherwise the user came back to browse another album, so the counter and the
                // rows are refreshed.
                boolean over = data.getBooleanExtra("EXT_MULTI_SELECT_OVER", false);
                ArrayList<PhotoNode> photoNodeArrayList = (ArrayList<PhotoNode>) data.getSerializableExtra("EXT_SELECT_MULTI_PICTURE_DATA");
                // The child always receives the whole current selection and returns the whole
                // updated one, so clearing before addAll avoids double entries.
                if (photoNodeArrayList != null) {
                    mSelectedGalleryPhotoNodeArray.clear();
                    mSelectedGalleryPhotoNodeArray.addAll(photoNodeArrayList);
                }
                if (over) {
                    finishPage(true);
                } else {
                    refreshSendOperation();
                    mAlbumChooseListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                MoLog.e(PhotoAlbumChooseActivity.class.getSimpleName(), "un deal with handler task");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int index = v.getId();
        if (index == R.id.next_button) {
            // Ignores a quick second tap so the page is not finished twice.
            if (Util.isFastDoubleClick()) {
                return;
            }
            finishPage(true);

        }
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.pg_choose_album);
        mMoListView = (MoListView) findViewById(R.id.pg_pull_refresh_list);
        View vEmpty = findViewById(R.id.list_empty_view);
        Util.resetEmptyView(vEmpty, R.drawable.ic_no_profile_pictures, Util.getText(R.string.photo_empty));
        mMoListView.setEmptyView(vEmpty);

        mIsSelectMulti = getIntent().getBooleanExtra("EXT_IS_SELECT_MULTI_PICTURE", false);
        mOldAlbumNode = (PhotoAlbumNode) getIntent().getSerializableExtra("EXT_ALBUM_NODE_DATA_KEY");
        if (mIsSelectMulti) {
            mSelectedGalleryPhotoNodeArray = (ArrayList<PhotoNode>) getIntent().getSerializableExtra("EXT_SELECT_MULTI_PICTURE_DATA");
            mMaxSelectCounter = getIntent().getIntExtra("EXT_MAX_PHOTO_COUNTER", 10);
        }
        if (mIsSelectMulti) {
            TextView ftv = new TextView(this);
            // Converts 49 dp to pixels with rounding (density 2.0 gives 98.5, cast to 98). The
            // blank, non-selectable footer is added only when the send bar is shown.
            ftv.setHeight((int) (49 * getResources().getDisplayMetrics().density + 0.5f));
            mMoListView.addFooterView(ftv, null, false);
            mMoListView.setFooterDividersEnabled(false);
            findViewById(R.id.send_operation_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.next_button).setOnClickListener(this);
            refreshSendOperation();
        } else {
            findViewById(R.id.send_operation_layout).setVisibility(View.GONE);
        }
        mAlbumChooseListAdapter = new PhotoAlbumChooseListAdapter(this, mOnAlbumChooseListAdapterListener);
        ArrayList<PhotoAlbumNode> albumNodeArray = MediaProxyController.getAlbumNodeArray();
        ArrayList<String> notPermissionArray = Util.getImagePermissions(this);
        // With no albums and an image permission still missing, the page closes without a result.
        // With no albums but all permissions granted, the empty view is shown instead.
        if (albumNodeArray.isEmpty() && !notPermissionArray.isEmpty()) {
            finishPage(false);
            return;
        }
        mAlbumChooseListAdapter.addAll(albumNodeArray);
        mMoListView.setAdapter(mAlbumChooseListAdapter);
        mMoListView.setOnItemClickListener(this);

        // reopen the previously chosen album directly
        if (mOldAlbumNode != null) {
            // Reopens the remembered album with the same extras and request codes that onItemClick
            // uses.
            Intent intent = new Intent(this, PhotoChooseActivity.class);
            if (mIsSelectMulti) {
                intent.putExtra("EXT_IS_SELECT_MULTI_PICTURE", mIsSelectMulti);
                intent.putExtra("EXT_SELECT_MULTI_PICTURE_DATA", mSelectedGalleryPhotoNodeArray);
                intent.putExtra("EXT_ALBUM_NODE_DATA_KEY", mOldAlbumNode);
                intent.putExtra("EXT_MAX_PHOTO_COUNTER", mMaxSelectCounter);
                startActivityForResult(intent, 2);
            } else {
                intent.putExtra("EXT_ALBUM_NODE_DATA_KEY", mOldAlbumNode);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Nullable
    @Override
    public CharSequence onCreateDescription() {
        return super.onCreateDescription();
    }

    /**
     * The count text is the same in both branches; the button is enabled only when at least one
     * photo is selected.
     */
    private void refreshSendOperation() {
        ((Button) findViewById(R.id.next_button)).setText(R.string.ok);
        TextView counterText = (TextView) findViewById(R.id.select_counter);
        int count = mSelectedGalleryPhotoNodeArray.size();
        if (count > 0) {
            counterText.setText(Util.getText(R.string.selected_count, count));
        } else {
            counterText.setText(Util.getText(R.string.selected_count, count));
        }
        findViewById(R.id.next_button).setEnabled(count > 0 ? true : false);
    }

    @Override
    protected void onDestroy() {
        // Detaches cover bitmaps from visible rows and empties the adapter's cache.
        if (mAlbumChooseListAdapter != null) {
            mAlbumChooseListAdapter.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so they are subtracted to get the adapter index,
        // and taps on a header are dropped. The footer spacer was added as non-selectable.
        position = position - mMoListView.getHeaderViewsCount();
        if (position < 0) {
            return;
        }
        PhotoAlbumNode albumNode = (PhotoAlbumNode) mAlbumChooseListAdapter.getItem(position);
        if (albumNode == null) {
            return;
        }
        // Remembered so it is returned with the result and reopened if this page is launched with
        // it again.
        mOldAlbumNode = albumNode;
        Intent intent = new Intent(this, PhotoChooseActivity.class);
        if (mIsSelectMulti) {
            intent.putExtra("EXT_IS_SELECT_MULTI_PICTURE", mIsSelectMulti);
            intent.putExtra("EXT_SELECT_MULTI_PICTURE_DATA", mSelectedGalleryPhotoNodeArray);
            intent.putExtra("EXT_ALBUM_NODE_DATA_KEY", mOldAlbumNode);
            intent.putExtra("EXT_MAX_PHOTO_COUNTER", mMaxSelectCounter);
            startActivityForResult(intent, 2);
        } else {
            intent.putExtra("EXT_ALBUM_NODE_DATA_KEY", albumNode);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always leaves without a result, so a multi-mode selection is discarded.
            case KeyEvent.KEYCODE_BACK:
                finishPage(false);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishPage(false);
            return true;
        }
        // Every other menu item is consumed as well; super is never called.
        return true;
    }
}
