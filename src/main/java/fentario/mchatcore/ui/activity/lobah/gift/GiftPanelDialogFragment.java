/*
 * A bottom-anchored dialog for a live room that lets the viewer pick one or more gift recipients,
 * a gift count and a gift category page, then send, with a GiftPanelContract.Presenter doing the
 * data work. newInstance packs the room and an optional target user into the arguments. onCreate
 * reads them and builds the presenter, and onCreateView runs initView, which wires the clicks and
 * asks the presenter for coins, recipients and gift categories. The presenter answers through the
 * View methods here (showCoins, onGetGiftAbleUsers, updatePrice, enableSendButton and others).
 * Recipient selection lives on the SimpleUserInfo objects in simpleUserInfos, which the adapter
 * and computeSelectedUsers share, and the dialog closes on a live-end event or an orientation
 * change.
 */
package fentario.mchatcore.ui.activity.lobah.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.trello.rxlifecycle4.components.support.RxDialogFragment;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.configure.IScreenOrientation;
import fentario.mchatcore.configure.ScreenChangeManager;
import fentario.mchatcore.event.EBLiveEvent;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.net.retrofit.entities.NewGiftList;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;
import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo;
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements GiftPanelContract.View so the presenter can push UI updates, and IScreenOrientation
 * so it receives orientation changes through onChange.
 */
public class GiftPanelDialogFragment extends RxDialogFragment implements GiftPanelContract.View, IScreenOrientation {
    private static final String TAG = GiftPanelDialogFragment.class.getSimpleName();

    /**
     * Set in onAttach; used as the context for the recipient list, its layout manager and the
     * CoinsActivity launch.
     */
    private Activity activity;

    private GiftPanelContract.Presenter giftPanelPresenter;

    private View rootView;
    private TextView tvSendToNum;
    private RecyclerView recyclerView;
    private TabLayout tabLayout;
    private ViewPager viewPager2;
    /**
     * titles and types are rebuilt together in bindViewPagerData and indexed by page position;
     * TabPagerAdapter.getPageTitle reads titles.
     */
    private String[] titles;
    private int[] types;
    private TextView tvCoins;
    private TextView tvPriceCoins;
    private View      layoutPriceCoins;
    private View layoutAddCoins;
    private View layoutSend;
    private View layoutSetNum;
    private TextView tvSetNum;
    private LobahLiveBean liveBean;

    private GiftToUserAdapter giftToUserAdapter;
    /**
     * The adapter is given this exact list instance, so updates must mutate it in place
     * (clear/addAll) rather than reassign the field, or the adapter would keep showing the old
     * list.
     */
    private List<SimpleUserInfo> simpleUserInfos = new ArrayList<>();

    // horizontal for head line user
    private class GiftToUserAdapter extends CommRecyclerViewAdapter<SimpleUserInfo> {
        public GiftToUserAdapter(Context context, List<SimpleUserInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, SimpleUserInfo user) {
            SimpleDraweeView imgUserAvatar = (SimpleDraweeView) holder.getView(R.id.img_avatar);
            ImageView imgCheckBg = (ImageView) holder.getView(R.id.img_check_bg);
            ImageView imgCheckIco = (ImageView) holder.getView(R.id.img_check_ico);

            // Both check overlays follow the selected flag, so a rebound row always reflects the
            // model state.
            imgCheckBg.setVisibility(user.isSelected() ? View.VISIBLE : View.GONE);
            imgCheckIco.setVisibility(user.isSelected() ? View.VISIBLE : View.GONE);

            // user avatar
            FrescoProxy.displayImage(imgUserAvatar, user.getAvatar());

            holder.getmConvertView().setOnClickListener(view -> {

                // can not unselect when only one selected
                if (user.isSelected()) {
                    // The guard counts the presenter's receiver ids, not the local list; if only
                    // one id is selected, tapping that selected user shows the note and leaves it
                    // selected, so at least one recipient remains.
                    List<Integer> receivers = giftPanelPresenter.getReceiverIds();
                    if (receivers.size() <= 1) {
                        CoreApp.showNote("At least choose one person");
                        return;
                    }
                }

                user.setSelected(!user.isSelected());
                // Rebinding just this position redraws the check overlays without refreshing the
                // whole list.
                notifyItemChanged(holder.getLayoutPosition());

                // recompute selected
                computeSelectedUsers();
            });
        }
    }

    /**
     * Builds the full selected-id list in list order and hands it to the presenter as a
     * replacement, not a diff; e.g. users [7 selected, 9, 12 selected] give [7, 12].
     */
    private void computeSelectedUsers() {
        List<Integer> selectedIds = new ArrayList<>();
        for (SimpleUserInfo user: simpleUserInfos) {
            if (user.isSelected()) {
                selectedIds.add(user.getUserId());
            }
        }
        giftPanelPresenter.updateSelectedIds(selectedIds);
    }

    /**
     * Fixed panel height of 492dp, converted to pixels for the window attributes.
     */
    private int calcDialogHeight() {
        return Util.getPxFromDp(492);
    }

    @Override
    public boolean isAttached() {
        // Reports isAdded(), i.e. whether the fragment is currently attached to its activity.
        return isAdded();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onGetGiftAbleUsers(List<SimpleUserInfo> users) {
        // Relies on initView having already created giftToUserAdapter, otherwise
        // notifyDataSetChanged would hit a null field.
        simpleUserInfos.clear();
        simpleUserInfos.addAll(users);
        giftToUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unRegisterOrientationChanged in onDestroy; any change routes to onChange,
        // which dismisses the dialog.
        ScreenChangeManager.getInstance().registerOrientationChanged(this);
        Bundle args = getArguments();
        // getArguments() is assumed non-null, so the fragment must be created through newInstance.
        SimpleUserInfo sendToWho = (SimpleUserInfo) args.getSerializable(PARAM_SEND_TO_WHO);
        liveBean = (LobahLiveBean) args.getSerializable(PARAM_LIVE);
        // Keeps an existing presenter instead of replacing it when one is already set.
        if (giftPanelPresenter == null){
            giftPanelPresenter = new GiftPanelPresenter(getActivity(),this, liveBean,sendToWho,this.lifecycle());
        }
        giftPanelPresenter.onCreate();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.gift_panel_dialog);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Pins the window to the bottom of the screen with the fixed height; other window
        // properties come from the gift_panel_dialog style.
        attributes.gravity = Gravity.BOTTOM;
        attributes.height = calcDialogHeight();
        window.setAttributes(attributes);

        // Registered here and unregistered in onDestroy, so onLiveEnd receives events for the
        // dialog's lifetime.
        EventBus.getDefault().register(this);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView runs before the view is returned, so every view field is looked up before the
        // presenter is asked for data that updates those views.
        rootView = inflater.inflate(R.layout.dialog_gift_panel, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        tvSendToNum = (TextView) rootView.findViewById(R.id.send_to_num);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager2 = rootView.findViewById(R.id.viewPager);

        layoutAddCoins = rootView.findViewById(R.id.layout_add_coins);
        layoutSend = rootView.findViewById(R.id.layout_send);
        // Sending stays disabled until the presenter calls enableSendButton(true).
        layoutSend.setEnabled(false);
        layoutSetNum = rootView.findViewById(R.id.layout_set_num);
        tvCoins = (TextView) rootView.findViewById(R.id.tv_coins);
        tvSetNum = (TextView) rootView.findViewById(R.id.tv_set_num);
        tvPriceCoins = (TextView) rootView.findViewById(R.id.tv_price_coins);

        tvSendToNum = (TextView) rootView.findViewById(R.id.send_to_num);
        layoutPriceCoins = rootView.findViewById(R.id.layout_price_coins);

        layoutAddCoins.setOnClickListener(v -> CoinsActivity.startCoinsActivity(activity, 4));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        giftToUserAdapter = new GiftToUserAdapter(activity, simpleUserInfos, R.layout.item_gift_target);
        recyclerView.setAdapter(giftToUserAdapter);
        layoutSetNum.setOnClickListener(ctl -> showSelectCountPopup(ctl));
        layoutSend.setOnClickListener((view) -> {
            giftPanelPresenter.onSendClick();
        });
        // These calls come after the adapter is attached, so any immediate onGetGiftAbleUsers
        // callback finds giftToUserAdapter set.
        giftPanelPresenter.updateCoins();
        giftPanelPresenter.initGiftAbleUsers();
        bindViewPagerData();
    }

    private static final String PARAM_LIVE = "param_live";
    private static final String PARAM_IS_LANDSCAPE = "param_is_landscape";
    private static final String PARAM_SEND_TO_WHO = "param_send_to_who";

    /**
     * Public entry point; always stores isLandscape as false.
     */
    public static GiftPanelDialogFragment newInstance(LobahLiveBean roomBean, SimpleUserInfo toUser) {
        return newInstance(roomBean,false,toUser);
    }

    private static GiftPanelDialogFragment newInstance(LobahLiveBean roomBean, boolean isLandscape, SimpleUserInfo toUser) {
        GiftPanelDialogFragment f = new GiftPanelDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable(PARAM_LIVE, roomBean);
        b.putBoolean(PARAM_IS_LANDSCAPE,isLandscape);
        b.putSerializable(PARAM_SEND_TO_WHO,toUser);
        f.setArguments(b);
        return f;
    }

    /**
     * Opens a small list of preset counts above the count button; picking one sets it on the
     * presenter and closes the popup.
     */
    private void showSelectCountPopup(View anchor) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_select_count, null);
        PopupWindow  popWnd = new PopupWindow(getContext());
        popWnd.setContentView(popupView);
        RecyclerView recycler = (RecyclerView)popupView.findViewById(R.id.recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fixed choices offered: 1, 2, 5, 10, 20, 50 and 100.
        List<Integer> data = new ArrayList<Integer>();
        data.add(1);
        data.add(2);
        data.add(5);
        data.add(10);
        data.add(20);
        data.add(50);
        data.add(100);
        recycler.setAdapter(new CommRecyclerViewAdapter<Integer>(getContext(), data, R.layout.item_select_count) {
            @Override
            public void convert(CommRecyclerViewHolder holder, Integer num) {
                holder.setText(R.id.tv_count, num + "");
                holder.getmConvertView().setOnClickListener(view -> {
                    // The presenter receives the count and reports it back through
                    // updateGiftCount, which refreshes tvSetNum.
                    giftPanelPresenter.setSelectedCount(num);
                    popWnd.dismiss();
                });
            }
        });

        // Popup size is 56dp by 100dp, converted to pixels.
        int w = Util.getPxFromDp(56), h = Util.getPxFromDp(100);
        popWnd.setWidth(w);
        popWnd.setHeight(h);
        // Non-focusable but outside-touchable with a background drawable, so a touch outside the
        // popup dismisses it while the dialog keeps focus.
        popWnd.setFocusable(false);
        popWnd.setTouchable(true);
        popWnd.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWnd.setOutsideTouchable(true);
        // showAsDropDown places the popup below the anchor; the y offset of -(h + 32dp + 5dp)
        // moves it up by its own height plus 37dp, e.g. at density 2: -(200 + 64 + 10) = -274px.
        popWnd.showAsDropDown(anchor, 0, -h - Util.getPxFromDp(32) - Util.getPxFromDp(5));
    }

    /**
     * Builds one tab page per gift category; if categories or cached gifts are missing, it asks
     * the presenter to fetch gifts and returns without touching the pager.
     */
    @Override
    public void bindViewPagerData() {
        MoLog.w(TAG, "[Gift] bindViewPagerData......");
        List<NewGiftList.GiftCategoriesBean> giftCategories = giftPanelPresenter.getGiftCategory();
        if (giftCategories == null || giftCategories.isEmpty() || giftPanelPresenter.getCachedGifts().size() == 0) {
            giftPanelPresenter.fetchGifts();
            return;
        }
        int length = giftCategories.size();
        Fragment[] fragments = new Fragment[length];
        titles = new String[length];
        types = new int[length];
        // Page i, titles[i] and types[i] all come from category i, so tab position, title and
        // category id stay aligned.
        for (int i = 0; i < giftCategories.size(); i++) {
            NewGiftList.GiftCategoriesBean giftCategory = giftCategories.get(i);
            int categoryId = giftCategory.getCategoryId();
            fragments[i] = GiftByTypeFragment.newInstance(i, categoryId);
            titles[i] = giftCategory.getCategoryName();
            types[i] = categoryId;
        }
        viewPager2.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        // An offscreen limit equal to the page count keeps every category page alive while swiping
        // between tabs.
        viewPager2.setOffscreenPageLimit(length);
        tabLayout.setupWithViewPager(viewPager2);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreateDialog and onCreate and lets the presenter
        // release its resources.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        giftPanelPresenter.onDestroy();
        ScreenChangeManager.getInstance().unRegisterOrientationChanged(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void enableSendButton(boolean enabled) {
        layoutSend.setEnabled(enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveEnd(EBLiveEvent.WatchLiveEndEvent event) {
        // Dismisses only while the fragment is added; the try/catch keeps a failing dismiss from
        // propagating out of the event handler.
        try {
            if (isAdded()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCoins(int coins) {
        if (tvCoins != null) {
            tvCoins.setText(String.valueOf(coins));
        }
    }

    @Override
    public void updateGiftCount(boolean success, int selectedCount) {
        // Shows the count as text whatever the success flag is.
        tvSetNum.setText(selectedCount + "");
    }

    @Override
    public void updatePrice(boolean success, int price) {
        // The price text is always updated, but its layout is shown only when success is true.
        tvPriceCoins.setText(price + "");
        layoutPriceCoins.setVisibility(success ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updatePersonCount(int size) {
        // Formats the recipient count into the lobah_gift_send_to_who string resource.
        tvSendToNum.setText(getString(R.string.lobah_gift_send_to_who, size));
    }
    @Override
    public void onChange(int type) {
        dismiss();
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        private final androidx.fragment.app.Fragment[] fragments;

        public TabPagerAdapter(@NonNull FragmentManager fm, androidx.fragment.app.Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty array, otherwise its length.
            return fragments == null || fragments.length == 0 ? 0 : fragments.length;
        }

        @NonNull
        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the enclosing fragment's titles, filled in the same bindViewPagerData call
            // that created this adapter, so the positions match.
            return titles[position];
        }

    }
}
