/*
 * Floating panel for sending gifts in a room: tabs of gift categories over a ViewPager, a
 * horizontal row of possible recipients, and coin, count and send controls. It holds no gift data
 * itself; showPanel asks onRoomGiftListener to refresh coins, recipients and gifts, and data is
 * pushed in through public methods such as bindViewPagerData, onGetGiftAbleUsers, showCoins,
 * updateGiftCount and updatePrice. Recipient selection is stored on the SimpleUserInfo objects,
 * and each tap sends the new id list to the listener. setOnRoomGiftListener must run before
 * sending, binding pages or tapping recipients, since those paths use the listener without a null
 * check.
 */
package fentario.mchatcore.model.room.view.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.model.room.view.base.BaseRoomFloatPanel;
import fentario.mchatcore.net.retrofit.entities.NewGiftList;
import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo;
import fentario.mchatcore.ui.activity.lobah.gift.GiftByTypeFragment;
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class RoomGiftPanel extends BaseRoomFloatPanel {
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private ViewPager viewPager2;
    private String[] titles;
    private int[] types;
    private TextView tvSendToNum;
    private TextView tvCoins;
    private TextView tvSetNum;
    private TextView tvPriceCoins;
    private onRoomGiftListener onRoomGiftListener;

    private View layoutAddCoins;
    private View layoutSend;
    private View layoutSetNum;
    private View layoutPriceCoins;
    private FragmentManager mFragmentManager;

    private GiftToUserAdapter giftToUserAdapter;
    /**
     * The list the recipient row scans for selection; onGetGiftAbleUsers replaces its contents in
     * place.
     */
    private List<SimpleUserInfo> simpleUserInfos = new ArrayList<>();

    public RoomGiftPanel(@NonNull Context context) {
        super(context);
    }

    public RoomGiftPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomGiftPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.view_room_panel_gift;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_gift_close).setOnClickListener(v -> closePanel());
        tvSendToNum = findViewById(R.id.send_to_num);

        recyclerView = findViewById(R.id.recycler_view);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager2 = findViewById(R.id.viewPager);
        layoutAddCoins = findViewById(R.id.layout_add_coins);
        layoutSend = findViewById(R.id.layout_send);
        //发送按钮在默认状态下是否可点击
        layoutSend.setEnabled(false);
        layoutSetNum = findViewById(R.id.layout_set_num);
        tvCoins = findViewById(R.id.tv_coins);
        tvSetNum = findViewById(R.id.tv_set_num);
        tvPriceCoins = findViewById(R.id.tv_price_coins);
        layoutPriceCoins = findViewById(R.id.layout_price_coins);

        // Guests are sent to the login page, opened for the current screen orientation, instead of
        // the coins screen.
        layoutAddCoins.setOnClickListener(v -> {
            //在房间登录下，点击加号直接跳转登录界面
            if (Configs.getGuest()) {
                Navigator.openOrientLoginPage(getContext(), getResources().getConfiguration().orientation);
            } else {
                CoinsActivity.startCoinsActivity(getContext(), 4);
            }
        });

        layoutSetNum.setOnClickListener(v -> {
            showSelectCountPopup(v);
        });

        // Guests get the same login redirect as the add-coins button; otherwise sending is left
        // entirely to the listener.
        layoutSend.setOnClickListener(v -> {
            if (Configs.getGuest()) {
                Navigator.openOrientLoginPage(getContext(), getResources().getConfiguration().orientation);
            } else {
                onRoomGiftListener.onSendClick();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter is kept in a field so onGetGiftAbleUsers can hand it new data.
        recyclerView.setAdapter(giftToUserAdapter = new GiftToUserAdapter(getContext(), simpleUserInfos, R.layout.item_gift_target_panel));
    }

    /**
     * The fragment manager stored here is what bindViewPagerData later gives to the page adapter.
     */
    public void setOnRoomGiftListener(onRoomGiftListener onRoomGiftListener, FragmentManager fragmentManager) {
        this.onRoomGiftListener = onRoomGiftListener;
        this.mFragmentManager = fragmentManager;
    }

    public void showCoins(int coins) {
        if (tvCoins != null) {
            tvCoins.setText(String.valueOf(coins));
        }
    }

    @Override
    public void showPanel() {
        // Each showing triggers fresh requests for coins, recipients and gifts; without a listener
        // the panel only animates in.
        super.showPanel();
        if (onRoomGiftListener != null) {
            onRoomGiftListener.updateCoins();
            onRoomGiftListener.initGiftAbleUsers();
            onRoomGiftListener.fetchGifts();
        }
    }

    public void bindViewPagerData() {
        MoLog.w("bindViewPagerData", "[Gift] bindViewPagerData......");
        List<NewGiftList.GiftCategoriesBean> canGiveGiftList = onRoomGiftListener.getGiftCategory();
        // Both the category list and a non-zero cached gift count are needed; otherwise another
        // fetch is requested and the current pages stay as they are.
        if (canGiveGiftList == null || canGiveGiftList.isEmpty() || onRoomGiftListener.getCachedGifts() == 0) {
            onRoomGiftListener.fetchGifts();
            return;
        }
        // fragments, titles and types are parallel arrays indexed by category position, e.g. the
        // third category gives page 2 with its name as tab 2's title.
        int size = canGiveGiftList.size();
        GiftByTypeFragment[] fragments = new GiftByTypeFragment[size];
        titles = new String[size];
        types = new int[size];
        for (int i = 0; i < canGiveGiftList.size(); i++) {
            NewGiftList.GiftCategoriesBean bean = canGiveGiftList.get(i);
            int type = bean.getCategoryId();
            fragments[i] = GiftByTypeFragment.newInstance(i, type, 1);
            titles[i] = bean.getCategoryName();
            types[i] = type;
        }
        viewPager2.setAdapter(new TabPagerAdapter(mFragmentManager, fragments));

        // Keeping as many offscreen pages as there are categories keeps every gift page alive, so
        // swiping between tabs does not recreate them.
        viewPager2.setOffscreenPageLimit(size);
        // Tab labels come from TabPagerAdapter.getPageTitle, which reads titles, so titles must be
        // filled before this call.
        tabLayout.setupWithViewPager(viewPager2);
    }

    public void updatePersonCount(int count) {
        tvSendToNum.setText(getContext().getString(R.string.lobah_gift_send_to_who, count));
    }

    public void enableSendButton(boolean enable) {
        // Enables only when asked to and the listener reports at least one receiver; e.g. enable
        // true with zero receivers still disables the button.
        if (enable && onRoomGiftListener.getReceiverIds() >= 1) {
            layoutSend.setEnabled(enable);
        } else
            layoutSend.setEnabled(false);
    }

    public void updateGiftCount(boolean isSelectedCount, int count) {
        String numString = count + "";
        tvSetNum.setText(numString);
    }

    public void updatePrice(boolean isSelectedCount, int price) {
        String priceString = price + "";
        tvPriceCoins.setText(priceString);
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        private final Fragment[] fragments;

        public TabPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments == null || fragments.length == 0 ? 0 : fragments.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer titles array, filled in the same loop as the fragments, so positions
            // line up.
            return titles[position];
        }
    }

    private class GiftToUserAdapter extends CommRecyclerViewAdapter<SimpleUserInfo> {
        public GiftToUserAdapter(Context context, List<SimpleUserInfo> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, SimpleUserInfo simpleUserInfo) {
            SimpleDraweeView imgAvatar = (SimpleDraweeView) holder.getView(R.id.img_avatar);
            ImageView checkBg = (ImageView) holder.getView(R.id.img_check_bg);
            ImageView checkIco = (ImageView) holder.getView(R.id.img_check_ico);
            TextView titleNickName = (TextView) holder.getView(R.id.tv_nick_name);
            if (simpleUserInfo.getUserName() != null) {
                titleNickName.setText(simpleUserInfo.getUserName());
            }
            // Both check images follow the user's selection flag, so a rebind after a tap shows or
            // hides them.
            checkBg.setVisibility(simpleUserInfo.isSelected() ? View.VISIBLE : View.GONE);
            checkIco.setVisibility(simpleUserInfo.isSelected() ? View.VISIBLE : View.GONE);
            FrescoProxy.displayImage(imgAvatar, simpleUserInfo.getAvatar());
            // A tap on a selected user is refused when the listener reports one receiver or fewer,
            // so at least one stays selected; e.g. with two selected, tapping one deselects it.
            holder.getmConvertView().setOnClickListener(v -> {
                //如果用户数量小于等于1，且用户点击已被选中的用户的时候，禁用click
                if (simpleUserInfo.isSelected() && onRoomGiftListener.getReceiverIds() <= 1) {
                    CoreApp.showNote("At least choose one person");
                    return;
                }
                // Toggle, redraw just this row, then report the new id list, so the listener
                // always sees the state the row shows.
                simpleUserInfo.setSelected(!simpleUserInfo.isSelected());
                notifyItemChanged(holder.getLayoutPosition());
                computeSelectedUsers();
            });
        }
    }

    /**
     * Scans the whole list on every tap rather than tracking changes, so the listener receives all
     * currently selected ids in list order.
     */
    private void computeSelectedUsers() {
        List<Integer> selectedIds = new ArrayList<>();
        for (SimpleUserInfo userInfo : simpleUserInfos) {
            if (userInfo.isSelected()) {
                selectedIds.add(userInfo.getUserId());
            }
        }
        onRoomGiftListener.updateSelectedIds(selectedIds);
    }

    /**
     * Contents are copied into the panel's own list, which computeSelectedUsers scans, and the
     * incoming list is also given to the adapter, followed by a full refresh.
     */
    public void onGetGiftAbleUsers(List<SimpleUserInfo> simpleUserInfos) {
        this.simpleUserInfos.clear();
        this.simpleUserInfos.addAll(simpleUserInfos);
        giftToUserAdapter.setData(simpleUserInfos);
        giftToUserAdapter.notifyDataSetChanged();
    }

    /**
     * Host callbacks. getReceiverIds returns a count, compared with 1 by the send button and the
     * recipient taps; getCachedGifts returning 0 makes bindViewPagerData fetch instead of binding.
     */
    public interface onRoomGiftListener {
        void fetchGifts();

        void initGiftAbleUsers();

        List<NewGiftList.GiftCategoriesBean> getGiftCategory();

        int getCachedGifts();

        void updateSelectedIds(List<Integer> selectedIds);

        int getReceiverIds();

        void onSelectedCount(int count);

        void onSendClick();

        void updateCoins();
    }

    /**
     * Offers fixed counts 1, 2, 5, 10, 20, 50 and 100; a tap passes the count to onSelectedCount
     * and dismisses the popup, leaving any label update to the listener.
     */
    private void showSelectCountPopup(View parent) {
        View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.popup_select_count, null);;
        final PopupWindow popWnd = new PopupWindow(this.getContext());
        popWnd.setContentView(contentView);
        RecyclerView rv_select_account = contentView.findViewById(R.id.recycler_view);
        rv_select_account.setLayoutManager(new LinearLayoutManager(getContext()));
        final List<Integer> ids = new ArrayList<>();
        ids.add(1);
        ids.add(2);
        ids.add(5);
        ids.add(10);
        ids.add(20);
        ids.add(50);
        ids.add(100);
        rv_select_account.setAdapter(new CommRecyclerViewAdapter<Integer>(getContext(), ids, R.layout.item_select_count) {
            @Override
            public void convert(CommRecyclerViewHolder holder, final Integer id) {
                holder.setText(R.id.tv_count, id + "");
                holder.getmConvertView().setOnClickListener(v -> {
                    onRoomGiftListener.onSelectedCount(id);
                    popWnd.dismiss();
                });
            }
        });
        // The popup is 56 by 100 dp; showing it as a drop-down shifted up by 100 + 32 + 5 dp puts
        // its top 137 dp above the anchor's bottom edge and its bottom 37 dp above it.
        int popHeight = Util.getPxFromDp(100);
        int popWidth = Util.getPxFromDp(56);
        popWnd.setWidth(popWidth);
        popWnd.setHeight(popHeight);
        // Not focusable, so the popup does not take input focus, but touchable so its rows
        // respond.
        popWnd.setFocusable(false);
        popWnd.setTouchable(true);
        // 设置默认获取焦点背景需要设置
        popWnd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置pop.showAsDropDown 可以点击外部让popWindow消失
        popWnd.setOutsideTouchable(true);
        // AsDropDown(v, 左，上)

        popWnd.showAsDropDown(parent, 0, -popHeight - Util.getPxFromDp(32) - Util.getPxFromDp(5));
    }

}
