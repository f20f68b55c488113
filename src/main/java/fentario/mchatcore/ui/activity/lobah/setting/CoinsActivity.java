/*
 * Coin top-up store screen. It shows purchasable coin packs in a two-column grid, the balance, an
 * optional banner and, when launched with a top-up card, a one-time bonus percentage. The activity
 * acts as the view of a coins contract. Its presenter is created in onCreateCustom with this
 * activity and its lifecycle, and receives each pack tap through handlePurchase. The card ID and
 * reward value extras decide which presenter constructor is used, and whether leaving the screen
 * first shows a bonus popup. A successful top-up turns that popup off. The balance text is
 * refreshed by a main-thread event subscriber.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.icu.text.NumberFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.gift.MoAvailablePurchaseItem;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.entities.TopupBanner;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.dialog.BonusPopupDialog;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinsActivity extends BaseActivity implements CoinsContract.View {

    private RecyclerView recyclerView;

    private RelativeLayout rlBonus;
    private SimpleDraweeView imgBanner;
    private TextView tvCoins, tvBonus;
    /**
     * displayStoreItems refills this same list in place, and showBonusPopup reads its first entry.
     */
    private List<MoAvailablePurchaseItem> list = new ArrayList<>();
    private CoinsPersenterImpl coinsPersenter;
    private MyCoinsAdapter coinsAdapter;
    /**
     * Filled from the KEY_TOPUPCARDID and KEY_TOPUPREWARDVALUE extras. The bonus popup and bonus
     * label appear only when both are non-null.
     */
    private String topupCardId;
    private String topUpRewardValue;
    /**
     * Set by showTopupSuccess. After that, both the back icon and the back key finish directly
     * without the bonus popup.
     */
    private boolean isTopupSuccess = false;

    @SuppressLint({"MissingInflatedId"})
    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        this.setContentView(R.layout.layout_coins);
        // 获取上报参数
        int reportType = getIntent().getIntExtra("KEY_REPORT_TYPE", 0);
        // 从 Intent 中获取 topupCardId
        topupCardId = getIntent().getStringExtra("KEY_TOPUPCARDID");
        // 从 Intent 中获取 topUpRewardValue
        topUpRewardValue = getIntent().getStringExtra("KEY_TOPUPREWARDVALUE");
        findViewById(R.id.img_back).setOnClickListener(v -> {
            if (isTopupSuccess) {
                finish();
                return;
            }
            // If either extra is missing, the screen closes immediately.
            if (topupCardId != null && topUpRewardValue != null) {
                showBonusPopup();
            } else {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        rlBonus = findViewById(R.id.rl_bonus);
        tvCoins = findViewById(R.id.tv_coins);
        tvBonus = findViewById(R.id.tv_coins_bonus);
        imgBanner = findViewById(R.id.banner1);
        // Two packs per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        coinsAdapter = new MyCoinsAdapter(this, list, R.layout.item_top_coins);
        recyclerView.setAdapter(coinsAdapter);
        // With a card, the presenter also receives the card ID and reward value; without one, the
        // shorter constructor is used.
        if (topupCardId != null && topUpRewardValue != null) {
            coinsPersenter = new CoinsPersenterImpl(this, lifecycle(), this, 0, topupCardId, topUpRewardValue);
        } else {
            coinsPersenter = new CoinsPersenterImpl(this, lifecycle(), this, 0);
        }
        // Logged every time the activity is created, with the report type from the intent, which
        // defaults to 0 when the extra is absent.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(36)
                .putParam("user_id", Configs.GetUserId())
                .putParam("gender", ProfileDataManager.getInstance().getCachedOwnerProfile().getGender())
                .putParam("type", reportType)
        );
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-icon handler. Only the no-card case falls through to the default back
        // behaviour.
        if (isTopupSuccess) {
            finish();
            return;
        }
        if (topupCardId != null && topUpRewardValue != null) {
            showBonusPopup();
        } else {
            super.onBackPressed();
        }
    }

    public void bindView(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOwerProfileUpdateEvent(EBUser.OwerProfileUpdateEvent owerProfileUpdateEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCoinsUpdateEvent(EBUser.CoinsUpdateEvent coinsUpdateEvent) {
        tvCoins.setText(Util.getHighNumberFormat(coinsUpdateEvent.coins));
    }


    private class MyCoinsAdapter extends CommRecyclerViewAdapter<MoAvailablePurchaseItem> {

        public MyCoinsAdapter(Context context, List<MoAvailablePurchaseItem> datas, int layoutId) {
            super(context, datas, layoutId);

        }

        @Override
        public void convert(CommRecyclerViewHolder holder, MoAvailablePurchaseItem item) {
            // The original coin count is formatted with English digit grouping, e.g. 12000 becomes
            // "12,000".
            holder.setText(R.id.tv_coins, NumberFormat.getInstance(Locale.ENGLISH).format(item.getOriginalCoins()));
            holder.setText(R.id.tv_currency, item.getCurrency() + "");
            holder.setText(R.id.tv_price, item.getPurchasePrice() + "");

            TextView tvExtra = holder.getView(R.id.tv_extra);
            // The extra is the difference truncated to int, e.g. coins 1200 and original 1000 give
            // "+200 coins". A zero or negative difference hides the label.
            int extraCoins = (int) (item.getCoins() - item.getOriginalCoins());
            if (extraCoins > 0) {
                tvExtra.setVisibility(View.VISIBLE);
                tvExtra.setText("+" + extraCoins + " coins");
            } else {
                tvExtra.setVisibility(View.GONE);
            }


            // A tap hands the pack to the presenter and logs the pack's original coin amount.
            holder.getmConvertView().setOnClickListener(v -> {
                coinsPersenter.handlePurchase(item);
                StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(37)
                        .putParam("user_id", Configs.GetUserId())
                        .putParam("amount", item.getOriginalCoins())
                );
            });


        }
    }

    @Override
    public void showLoading() {
        showBallLoadingDialog();
    }

    @Override
    public void dismissLoading() {
        dismissBallLoadingDialog();
    }

    @Override
    public void displayStoreItems(ArrayList<MoAvailablePurchaseItem> availablePurchaseItemsList) {
        // The list is replaced in place, then the adapter is notified to redraw every cell.
        list.clear();
        list.addAll(availablePurchaseItemsList);
        coinsAdapter.notifyDataSetChanged();
        // The bonus label is shown only for a card launch with at least one pack, and it is based
        // on the first pack.
        if (topupCardId != null && topUpRewardValue != null && !availablePurchaseItemsList.isEmpty()) {
            double bonusPercentage = calculateBonusPercentageFromItem(availablePurchaseItemsList.get(0));

            // 添加调试信息
            Log.d("CoinsActivity", "计算出的加成百分比: " + bonusPercentage + "%");

            // 显示加成信息
            showBonusInfo(String.valueOf((int) (bonusPercentage * 100)));
        }
    }

    /**
     * Returns a fraction, not a percent: coins 1100 with original 1000 gives 0.1, which callers
     * scale by 100 and truncate to 10. A zero or negative original count returns 0.0, which avoids
     * a division by zero.
     */
    private double calculateBonusPercentageFromItem(MoAvailablePurchaseItem item) {
        // 检查原始币数是否大于0
        if (item.getOriginalCoins() > 0) {
            double bonusCoins = item.getCoins() - item.getOriginalCoins();
            return bonusCoins / item.getOriginalCoins();
        }
        return 0.0;
    }

    /**
     * The bonus layout is made visible before parsing, so it stays shown even when parsing fails.
     * A bad string is logged instead of thrown. Callers pass String.valueOf of an int, so parsing
     * succeeds there.
     */
    private void showBonusInfo(String bonusPercentage) {
        try {
            // 显示一次性赠送的布局
            rlBonus.setVisibility(View.VISIBLE);

            // 检查 bonusPercentage 是否为有效数字
            int bonusPercent = Integer.parseInt(bonusPercentage);
            String bonusText = "+" + bonusPercent + "%";
            tvBonus.setText(bonusText);

            // 添加调试信息
            Log.d("CoinsActivity", "显示奖励信息: " + bonusPercent + "%");
        } catch (NumberFormatException e) {
            Log.e("CoinsActivity", "解析奖励百分比失败: " + bonusPercentage, e);
        }
    }

    /**
     * Uses the same first-pack calculation as the bonus label, so a fraction of 0.25 gives 25. An
     * empty list gives 0.
     */
    private void showBonusPopup() {
        int bonusPercent = 0;
        if (!list.isEmpty()) {
            double bonusPercentage = calculateBonusPercentageFromItem(list.get(0));
            bonusPercent = (int) (bonusPercentage * 100);
        }
        BonusPopupDialog.show(this, new BonusPopupDialog.OnDialogClickListener() {
            @Override
            public void onClaimBonusClick() {
                // Claiming only logs here; the activity stays open, while giving up closes it.
                Log.d("CoinsActivity", "用户点击了Claim Bonus");
            }

            @Override
            public void onGiveUpClick() {
                finish();
            }
        }, bonusPercent);
    }

    @Override
    public void displayBanners1(TopupBanner topupBanner) {
        // The banner is hidden when either the response or its inner banner is null. Otherwise the
        // click URL is passed to UrlActionHandler on tap.
        if (topupBanner != null && topupBanner.getBanner() != null) {
            imgBanner.setVisibility(View.VISIBLE);
            FrescoProxy.displayImage(imgBanner, topupBanner.getBanner().getPicUrl());
            imgBanner.setOnClickListener(v -> {
                new UrlActionHandler(CoinsActivity.this).handlerUrl(topupBanner.getBanner().getClickUrl());
            });
        } else {
            imgBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTopupResult(String title, String msg) {
        // Only the message is shown, as a note.
        CoreApp.showNote(msg);
    }

    @Override
    public void showTopupSuccess(String msg) {
        CoreApp.showNote(msg);
        isTopupSuccess = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return "";
    }

    /**
     * This variant keeps the default launch flags and adds only the report type.
     */
    public static void startCoinsActivity(Context context, int reportType) {
        Intent intent = new Intent(context, CoinsActivity.class);
        intent.putExtra("KEY_REPORT_TYPE", reportType);
        context.startActivity(intent);
    }
    public static void startCoinsActivity(Context context, int flag, int reportType) {
        Intent intent = new Intent(context, CoinsActivity.class);
        // setFlags replaces any flags already on the intent, even when flag is 0.
        intent.setFlags(flag);
        // 传递上报参数
        intent.putExtra("KEY_REPORT_TYPE", reportType);
        context.startActivity(intent);
    }

    public static void startCoinsActivity(Context context, int flag, int reportType, Bundle bundle) {
        Intent intent = new Intent(context, CoinsActivity.class);
        // A flag of zero or below leaves the default flags untouched.
        if (flag > 0) {
            intent.setFlags(flag);
        }
        // 传递上报参数
        intent.putExtra("KEY_REPORT_TYPE", reportType);

        // The bundle can carry KEY_TOPUPCARDID and KEY_TOPUPREWARDVALUE to enable the bonus flow.
        // Because it is merged last, a KEY_REPORT_TYPE inside it overrides the reportType
        // argument.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
