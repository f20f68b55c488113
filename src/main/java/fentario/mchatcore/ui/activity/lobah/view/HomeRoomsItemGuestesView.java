package fentario.mchatcore.ui.activity.lobah.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.net.retrofit.entities.UserBean;

/**
 * Row of overlapping round avatars of a room's guests (at most five).
 */
public class HomeRoomsItemGuestesView extends LinearLayout {
    private static final int MAX_AVATARS = 5;

    public HomeRoomsItemGuestesView(Context context) {
        this(context, null);
    }

    public HomeRoomsItemGuestesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void render(List<? extends UserBean> guests) {
        removeAllViews();
        if (guests == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (24 * density);
        for (int i = 0; i < guests.size() && i < MAX_AVATARS; i++) {
            SimpleDraweeView avatar = new SimpleDraweeView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                // Each avatar overlaps the previous one by a third.
                lp.setMarginStart(-size / 3);
            }
            addView(avatar, lp);
            FrescoProxy.displayCircularImage(avatar, guests.get(i).getAvatar(), 1f, 0xFFFFFFFF);
        }
    }
}
