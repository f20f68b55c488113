/*
 * Shows a full-width coin-package sheet at the bottom of the screen with a three-column grid, lets
 * the user pick a package, and starts a purchase for it through a CoinsPersenterImpl. onCreate
 * builds the views, then the presenter, then subscribes to EventBus. The presenter answers through
 * the CoinsContract.View callbacks. displayStoreItems fills the shared list and chooses the
 * selection, and the success and result callbacks notify the OnTopUpListener and close the dialog.
 * The list and selectedPosition are shared by the adapter, the top-up button and those callbacks.
 * dismiss unregisters from EventBus, and coin balance events refresh tvCoins on the main thread.
 */
package fentario.mchatcore.ui.compose.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.Configs;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.gift.MoAvailablePurchaseItem;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.entities.TopupBanner;
import fentario.mchatcore.ui.activity.lobah.setting.CoinsContract;
import fentario.mchatcore.ui.activity.lobah.setting.CoinsPersenterImpl;
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinsDialog extends Dialog implements CoinsContract.View {

    /**
     * Receives the outcome of a purchase. After a presenter callback the dialog calls one of these
     * and then dismisses itself. When nothing is selected, it reports a failure and stays open.
     */
    public interface OnTopUpListener {
        void onTopUpSuccess(MoAvailablePurchaseItem item);
        void onTopUpFailed(String message);
    }

    private Activity ownerActivity;
    private RecyclerView recyclerView;
    private TextView tvCoins;
    private MyCoinsAdapter coinsAdapter;

    /**
     * Filled in place by displayStoreItems instead of being reassigned, because this same instance
     * is given to the adapter in initViews.
     */
    private List<MoAvailablePurchaseItem> list = new ArrayList<>();
    /**
     * Index into list of the chosen package, or -1 for none. The adapter reads it when binding and
     * getSelectedItem reads it. Item clicks and displayStoreItems write it.
     */
    private int selectedPosition = -1;
    private int mAmount;
    private OnTopUpListener onTopUpListener;
    private CoinsPersenterImpl coinsPresenter;

    /**
     * Only stores its arguments. Views, the presenter and the EventBus registration are set up in
     * onCreate, when the dialog is first shown.
     */
    public CoinsDialog(@NonNull Activity ownerActivity, int amount) {
        super(ownerActivity, R.style.Dialog_Fullscreen);
        this.ownerActivity = ownerActivity;
        this.mAmount = amount;
        
        // 记录Activity的信息，用于调试
        Log.d("CoinsDialog", "CoinsDialog created with Activity: " + 
                ownerActivity.getClass().getSimpleName() + ", amount: " + amount);
    }

    /**
     * Binds each package as a card. A card's selected look comes from the outer selectedPosition,
     * so changing the selection only needs the old and new rows rebound.
     */
    private class MyCoinsAdapter extends CommRecyclerViewAdapter<MoAvailablePurchaseItem> {

        public MyCoinsAdapter(Context mContext, List<MoAvailablePurchaseItem> mDatas, int layoutId) {
            super(mContext, mDatas, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, MoAvailablePurchaseItem item) {
            // The position is read at bind time and captured by the click lambda below. A later
            // rebind installs a fresh listener with the then-current position.
            final int position = holder.getAdapterPosition();

            // The English locale fixes the grouping, so 12000 coins shows as 12,000 whatever the
            // device language is.
            holder.setText(R.id.tv_coins, 
                java.text.NumberFormat.getInstance(java.util.Locale.ENGLISH)
                .format(item.getOriginalCoins()));
            holder.setText(R.id.tv_price, item.getPurchasePrice());

            // 设置选中状态
            holder.getmConvertView().setSelected(position == selectedPosition);

            // 点击事件
            holder.getmConvertView().setOnClickListener(v -> {
                // Rebinding the previous row clears its selected look. That step is skipped when
                // there was no selection (-1) or the same card was tapped again, because the
                // single notify below then covers it.
                int oldPosition = selectedPosition;
                selectedPosition = position;

                // 更新显示
                if (oldPosition != -1 && oldPosition != position) {
                    notifyItemChanged(oldPosition);
                }
                notifyItemChanged(position);

                Log.d("CoinsDialog", "Item selected: " + item.getOriginalCoins() + " coins, $" + item.getPurchasePrice());
            });
        }
    }

    private void initPresenter() {
        // An RxLifecycle stream that reports CREATE, START and RESUME at once and then never emits
        // or completes. The presenter therefore sees the host as resumed, and nothing it binds to
        // a later lifecycle event is ended through this stream.
        Observable<ActivityEvent> actLifecycle = Observable.just(ActivityEvent.CREATE)
                .concatWith(Observable.just(ActivityEvent.START))
                .concatWith(Observable.just(ActivityEvent.RESUME))
                .concatWith(Observable.never());
        coinsPresenter = new CoinsPersenterImpl(ownerActivity, actLifecycle, this, mAmount);
        Log.d("CoinsDialog", "CoinsPersenterImpl initialized successfully with amount: " + mAmount);
    }

    private void initViews() {
        // 初始化RecyclerView
        recyclerView = findViewById(R.id.recycler_view);
        tvCoins = findViewById(R.id.tv_coins);

        // 设置3列网格布局
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // 设置适配器
        coinsAdapter = new MyCoinsAdapter(getContext(), list, R.layout.item_coin_card);
        recyclerView.setAdapter(coinsAdapter);

        // 关闭按钮点击事件
        findViewById(R.id.img_close).setOnClickListener(v -> dismiss());

        // Top up按钮点击事件
        View btnTopUp = findViewById(R.id.btn_top_up);
        btnTopUp.setOnClickListener(v -> handleTopUpClick());

        // The top-up button's bottom margin is 15 dp in landscape and 65 dp otherwise, converted
        // to pixels with rounding. At density 3.0 in portrait, 3.0 × 65 + 0.5 = 195.5, truncated
        // to 195 px.
        int bottomSpaceInDp = getContext().getResources().getConfiguration().orientation ==
                android.content.res.Configuration.ORIENTATION_LANDSCAPE ? 15: 65;
        int pixels = (int) (getContext().getResources().getDisplayMetrics().density * bottomSpaceInDp + 0.5f);
        ViewGroup.LayoutParams params = btnTopUp.getLayoutParams();
        // The margin is applied only when the button's parent uses margin-aware layout params.
        // Otherwise the layout's own value stays.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)params).bottomMargin = pixels;
            btnTopUp.setLayoutParams(params);
        }
    }

    @Override
    public void showTopupSuccess(String sucessMsg) {
        if(onTopUpListener != null) {
            onTopUpListener.onTopUpSuccess(null);
        }
        dismiss();
    }

    @Override
    public void showTopupResult(String errorlink, String errorMsg) {
        if(onTopUpListener != null) {
            onTopUpListener.onTopUpFailed(errorlink);
        }
        dismiss();
    }

    @Override
    public void showLoading() {
        
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void displayBanners1(TopupBanner banner) {

    }

    @Override
    public void displayStoreItems(ArrayList<MoAvailablePurchaseItem> availablePurchaseItemList) {
        Log.d("CoinsDialog", "=== displayStoreItems called ===");
        Log.d("CoinsDialog", "availablePurchaseItemList: " + (availablePurchaseItemList != null ? availablePurchaseItemList.size() : "null"));
        Log.d("CoinsDialog", "current list size: " + list.size());
        Log.d("CoinsDialog", "coinsAdapter: " + (coinsAdapter != null ? "available" : "null"));
        
        if(availablePurchaseItemList == null || availablePurchaseItemList.isEmpty()) {
            Log.w("CoinsDialog", "displayStoreItems called with empty or null list");
            return;
        }
        
        list.clear();
        list.addAll(availablePurchaseItemList);

        selectedPosition = -1;
        for(int i = 0; i < list.size(); i++) {
            MoAvailablePurchaseItem item = list.get(i);
            if (item.isSelected()) {
                selectedPosition = i;
                Log.d("CoinsDialog", "Found selected item at position: " + i + ", coins: " + item.getOriginalCoins());
                break;
            }
        }
        
        if(selectedPosition == -1) {
            selectedPosition = 0; // 默认选择第一个
            Log.d("CoinsDialog", "No selected item found, defaulting to first item");
        }

        // The adapter is null only if this runs before initViews. The list is still updated in
        // that case and shows once the adapter is created on it.
        if(coinsAdapter != null) {
            coinsAdapter.notifyDataSetChanged();
            Log.d("CoinsDialog", "RecyclerView updated with " + list.size() + " items, selected position: " + selectedPosition);
            
            // 强制刷新RecyclerView
            recyclerView.invalidate();
            recyclerView.requestLayout();
        } else {
            Log.e("CoinsDialog", "coinsAdapter is null, cannot update RecyclerView");
        }
    }

    /**
     * Returns null when nothing is selected or the index lies outside the current list, for
     * example while the list is still empty.
     */
    public MoAvailablePurchaseItem getSelectedItem() {
        if (selectedPosition >= 0 && selectedPosition < list.size()) {
            return list.get(selectedPosition);
        }
        return null;
    }

    /**
     * Needs coinsPresenter, which exists only after onCreate has run. With a selection it logs a
     * statistics event carrying the user, the package's coin count and the current game, then
     * hands the package to the presenter. The dialog stays open until a presenter callback closes
     * it. Without a selection it reports a failure to the listener and stays open.
     */
    public void handleTopUpClick() {
        MoAvailablePurchaseItem selected = getSelectedItem();
        if (selected != null) {
            Log.d("CoinsDialog", "Processing top up for selected item: " + selected.getOriginalCoins() + " coins, $" + selected.getPurchasePrice());
            StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(37)
                    .putParam("user_id", Configs.GetUserId())
                    .putParam("amount", selected.getOriginalCoins())
                    .putParam("game_id", RoomInfoManager.INSTANCE.getCurrentGameId()));
            coinsPresenter.handlePurchase(selected);
        } else {
            Log.w("CoinsDialog", "No item selected for top up");
            if(onTopUpListener != null) {
                onTopUpListener.onTopUpFailed("Please select an item first");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉默认的Dialog标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.dialog_coins);

        Window window = getWindow();
        if (window != null) {
            // 让Dialog宽度占满，高度自适应内容
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            // 设置Dialog背景为透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(R.style.DialogAnimation_Bottom);
        }

        initViews();

        // 初始化Presenter
        initPresenter();

        // The isRegistered check keeps EventBus from rejecting a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }



    @Override
    public void dismiss() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    /**
     * Delivered on the main thread because it writes to a view. tvCoins is null until initViews
     * has run, so events that arrive earlier are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCoinsUpdateEvent(EBUser.CoinsUpdateEvent event) {
        if(tvCoins != null) {
            tvCoins.setText(Util.getHighNumberFormat(event.coins));
        }
    }


    public void setOnTopUpListener(OnTopUpListener listener) {
        this.onTopUpListener = listener;
    }
}
