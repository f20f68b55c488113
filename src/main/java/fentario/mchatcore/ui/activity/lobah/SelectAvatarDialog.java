/*
 * Shows a bottom dialog for picking an avatar: a preview of the current choice, a three-column
 * grid of preset avatars fetched when the dialog is created, and an OK button. OK passes
 * selectedAvatardUrl to onSve and dismisses the dialog. Selection is held in two fields:
 * selectedIndex drives the grid highlight and selectedAvatardUrl is the value saved. Tapping a
 * grid item sets both. The host can push in an image chosen elsewhere, for example after
 * clickLocalImage, through onChooseProfileUrl or onChooseUploadImageUrl; these touch views built
 * in onCreate, so they only work once the dialog has been shown.
 */
package fentario.mchatcore.ui.activity.lobah;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.lobah.AvatarItem;
import fentario.mchatcore.net.retrofit.entities.lobah.AvatarListResp;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.rings.R;

public class SelectAvatarDialog extends Dialog {

    private SimpleDraweeView imgMyAvatar;
    private RecyclerView    recyclerView;
    private TextView        tvOk;
    /**
     * The value handed to onSve; updateSelectUrl disables OK while it is empty.
     */
    private String          selectedAvatardUrl = "";
    /**
     * An adapter position, or -1 for no highlighted grid item.
     */
    private int             selectedIndex = -1;
    private List<AvatarItem> avatarItems;
    private MyAdapter myAdapter;
    public OnDialogActions onDialogActions;

    /**
     * Only stores the arguments; views do not exist until onCreate runs.
     */
    public SelectAvatarDialog(@NonNull Context context, String selectedAvatardUrl, OnDialogActions onDialogActions) {
        super(context, R.style.common_dialog_btm_1);
        this.onDialogActions = onDialogActions;
        this.selectedAvatardUrl = selectedAvatardUrl;
    }

    /**
     * Failure is left to BaseHttpObserver; on success the list is stored, the initial highlight is
     * worked out and the adapter is attached or refreshed.
     */
    private void getAvatarList() {
        LobahApiManager.getInstance().getAvatarList().subscribe(new BaseHttpObserver<AvatarListResp>() {
            @Override
            public void onFailure(int failureCode) {
                super.onFailure(failureCode);
            }

            @Override
            public void onNext(@NonNull AvatarListResp avatarListResp) {
                super.onNext(avatarListResp);
                avatarItems = avatarListResp.getAvatarList();
                // 选择的是头像
                if (!TextUtils.isEmpty(selectedAvatardUrl)) {
                    // Matches by exact address. For example, if the current URL equals the third
                    // item's address, selectedIndex becomes 2 and OK is enabled. With no match,
                    // the index stays -1 and OK keeps its state.
                    for (int i = 0; i < avatarItems.size(); i++) {
                        if (avatarItems.get(i).getAddress().equals(selectedAvatardUrl)) {
                            selectedIndex = i;
                            tvOk.setEnabled(selectedIndex >= 0);
                            break;
                        }
                    }
                } else {

                    // With no current URL, the first tile is highlighted but OK stays disabled
                    // because selectedAvatardUrl is still empty, until the user taps a tile.
                    selectedIndex = 0;
                    tvOk.setEnabled(false);
                }

                if (myAdapter == null) {
                    myAdapter = new MyAdapter(getContext(), avatarItems, R.layout.item_avatar);
                    // Stable ids come from getItemId, which uses each item's hashCode.
                    myAdapter.setHasStableIds(true);
                    recyclerView.setAdapter(myAdapter);
                } else {
                    myAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * A non-empty external URL clears the grid highlight because the chosen image is not one of
     * the tiles. This expects myAdapter to exist, which means the avatar list must already have
     * loaded.
     */
    public void onChooseProfileUrl(String profileUrl) {
        selectedAvatardUrl = profileUrl;
        updateSelectUrl();

        if (!TextUtils.isEmpty(selectedAvatardUrl)) {
            selectedIndex = -1;
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the preview and the OK state but leaves the grid highlight as it is.
     */
    public void onChooseUploadImageUrl(String profileUrl) {
        selectedAvatardUrl = profileUrl;
        updateSelectUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fully transparent window background, so only the inflated layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(R.layout.dialog_select_avatar_init);
        imgMyAvatar = findViewById(R.id.img_avatar);
        recyclerView = findViewById(R.id.recycler_avatars);
        tvOk = findViewById(R.id.tv_ok);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        tvOk.setOnClickListener((v) -> {
            // Sends whatever URL is current when tapped, then always dismisses.
            if (onDialogActions != null) {onDialogActions.onSve(selectedAvatardUrl); }
            dismiss();
        });
        imgMyAvatar.setOnClickListener((v) -> {
            if (onDialogActions != null) {onDialogActions.clickLocalImage(); }
        });
        findViewById(R.id.img_close).setOnClickListener((v) -> {
            dismiss();
        });
        // Called after the findViewById calls because onNext writes to tvOk and recyclerView.
        getAvatarList();
        FrescoProxy.displayImage(imgMyAvatar, selectedAvatardUrl);

        // 设置dialog从下往上弹出
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full-width window pinned to the bottom edge.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    private class MyAdapter extends CommRecyclerViewAdapter<AvatarItem> {

        public MyAdapter(Context context, List<AvatarItem> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
        }

        @Override
        public long getItemId(int position) {
            return mDatas.get(position).hashCode();
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, AvatarItem item) {
            SimpleDraweeView imgAvatar = holder.getView(R.id.img_avatar);
            ImageView imgSelected = holder.getView(R.id.img_selected);
            ImageView imgChecked = holder.getView(R.id.img_checked);
            FrescoProxy.displayImage(imgAvatar, item.getAddress());

            // Both overlays are shown only on the row whose adapter position equals selectedIndex.
            imgSelected.setVisibility(holder.getAdapterPosition() == selectedIndex ? View.VISIBLE : View.GONE);
            imgChecked.setVisibility(holder.getAdapterPosition() == selectedIndex ? View.VISIBLE : View.GONE);
            holder.getmConvertView().setOnClickListener((v) -> {
                // Stores the tapped position and URL, rebinds every row so the old highlight
                // clears, then refreshes the preview and the OK button.
                selectedIndex = holder.getAdapterPosition();
                selectedAvatardUrl = item.getAddress();
                notifyDataSetChanged();
                updateSelectUrl();
            });


        }
    }

    /**
     * Keeps OK enabled only for a non-empty URL and redraws the preview with the current
     * selection.
     */
    private void updateSelectUrl() {
        tvOk.setEnabled(!TextUtils.isEmpty(selectedAvatardUrl));
        imgMyAvatar.setBackground(null);
        FrescoProxy.displayImage(imgMyAvatar, selectedAvatardUrl);
    }

    public interface OnDialogActions {
        void onSve(String selectedAvatardUrl);

        void clickLocalImage();
    }

}
