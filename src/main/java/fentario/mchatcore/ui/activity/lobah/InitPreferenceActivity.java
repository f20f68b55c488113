/*
 * Shows a first-run screen where the user picks game categories from a fixed list, then sends the
 * picks to the server and moves on to the swipe game screen. onCreateCustom wires the views and
 * loads the list, doing a guest login first when there is neither a stored earlier selection nor a
 * user id. The adapter's click handler toggles each entry's selected flag in the shared list.
 * updatePreference later reads those flags to build the ids it sends, while skipPreference sends
 * an empty list. Both paths end in skipNextPage, which marks the first selection as done, opens
 * the next screen, posts EBSetPreferenceSuccess and closes this activity.
 */
package fentario.mchatcore.ui.activity.lobah;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.Configs;
import fentario.mchatcore.SharedPreferencesFactory;
import fentario.mchatcore.event.lobah.EBSetPreferenceSuccess;
import fentario.mchatcore.game2.SwipeGameListManager;
import fentario.mchatcore.interfaces.IFeedConfig;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.LoginResultBean;
import fentario.mchatcore.net.retrofit.entities.lobah.GameSelectColumnBean;
import fentario.mchatcore.ui.BaseCustomEnterAnimationActivity;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.activity.lobah.view.MyLayoutManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.util.Navigator;
import fentario.rings.R;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class InitPreferenceActivity extends BaseCustomEnterAnimationActivity implements IFeedConfig {
   /**
    * Maps a category typeId to a bundled drawable. The adapter draws these instead of the icon
    * URLs in the JSON, and an id not in the map leaves the image unset. The map cannot be changed
    * after class load.
    */
   public static final Map<String, Integer> iconMap = Collections.unmodifiableMap(new HashMap<String, Integer>() {
      {
         this.put("20", R.drawable.type_pvp);
         this.put("19", R.drawable.type_party);
         this.put("14", R.drawable.type_strategy);
         this.put("8", R.drawable.type_racing);
         this.put("6", R.drawable.type_casual);
         this.put("7", R.drawable.type_puzzle);
         this.put("2", R.drawable.type_arcade);
         this.put("12", R.drawable.type_simulation);
         this.put("5", R.drawable.type_card);
         this.put("4", R.drawable.type_board);
         this.put("1", R.drawable.type_action);
         this.put("13", R.drawable.type_sports);
      }
   });
   private ScrollView scrollView;
   private RecyclerView recyclerView;
   private TextView tvContinue;
   private TextView tvSkip;
   private LinearLayout llGetGameFail;
   private TextView tvGameRefresh;
   private InitPreferenceActivity.MyAdapter myAdapter;
   /**
    * Holds the category entries shown in the grid. Their selected flags are the only record of the
    * user's picks, read by the Continue button logic and by updatePreference.
    */
   private List<GameSelectColumnBean> list = new ArrayList<>();
   /**
    * Set at the start of onCreateCustom so the last statistics event there can report how long
    * setup took, in milliseconds.
    */
   private long lastHandleTime = 0L;
   /**
    * Built-in category data: a JSON array of twelve entries, each with icon URLs, typeId, English
    * and Arabic names and selected set to false. initData parses it on every load.
    */
   private String jsonData = "[{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/19/7/20ebd3680a9a4e29943fb043014b46da_pvp.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/13ce2b29eb7e4028bec7ea50a2b1b2ed_lp_Splash_img_choosetype_playbattle%281%29.webp\",\"selected\":false,\"typeId\":\"20\",\"typeName\":\"PvP\",\"typeNameAr\":\"PvP\"},{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/22/2/e1259a0df80f45449d178b88b53ae55b_party-new.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/7fd120fd241f403c9fd2c6e10236d07c_lp_Splash_img_choosetype_grounp%281%29.webp\",\"selected\":false,\"typeId\":\"19\",\"typeName\":\"Party\",\"typeNameAr\":\"Party\"},{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/19/7/93072c60c4d2408a934d3143b3ea06c1_strategy.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/c0f8cf94e2eb4ea3b05b17ba51a544a2_lp_Splash_img_choosetype_Strategy%281%29.webp\",\"selected\":false,\"typeId\":\"14\",\"typeName\":\"Strategy\",\"typeNameAr\":\"Strategy\"},{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/19/7/71310497d2b74ae788ff72b8a0fa122e_racing.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/4d15b19023d1455b8190fbcb30e4a2cd_lp_Splash_img_choosetype_Racing%281%29.webp\",\"selected\":false,\"typeId\":\"8\",\"typeName\":\"Racing\",\"typeNameAr\":\"Racing\"},{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/22/2/e02858c926374d1aaa2853658914dea7_casual.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/4f34f06a23f14b3e83b26a37a2080664_lp_Splash_img_choosetype_Casual%281%29.webp\",\"selected\":false,\"typeId\":\"6\",\"typeName\":\"Casual\",\"typeNameAr\":\"Casual\"},{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/22/2/4c1b6797012045688235803b8db1f27e_puzzle.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/d3c6f55f58ec4c33908f9527fbb23008_lp_Splash_img_choosetype_Puzzle%281%29.webp\",\"selected\":false,\"typeId\":\"7\",\"typeName\":\"Puzzle\",\"typeNameAr\":\"Puzzle\"},{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/19/7/a4c58d3ac8ec42bf836cf933a720288a_arcade.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/12823ff8fae84b229333d078c34b499d_lp_Splash_img_choosetype_Arcade%281%29.webp\",\"selected\":false,\"typeId\":\"2\",\"typeName\":\"Arcade\",\"typeNameAr\":\"Arcade\"},{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/22/3/61e19ccbe9224e278262beb275160afe_simulation.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/429b1fc863b44a7cb3ff9433ec5016b9_lp_Splash_img_choosetype_Simulation%281%29.webp\",\"selected\":false,\"typeId\":\"12\",\"typeName\":\"Simulation\",\"typeNameAr\":\"Simulation\"},{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/22/2/37aff3550252444293f755a5ab88d618_card.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/5e09d37465c944089db27fd1bb19b64e_lp_Splash_img_choosetype_CardGame%281%29.webp\",\"selected\":false,\"typeId\":\"5\",\"typeName\":\"Card\",\"typeNameAr\":\"Card\"},{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/19/7/696a23a961f54db28f77ab8ee5c8b8ba_board.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/c50854b5052b4fffa4c2e4ff496e4a36_lp_Splash_img_choosetype_Board%281%29.webp\",\"selected\":false,\"typeId\":\"4\",\"typeName\":\"Board\",\"typeNameAr\":\"Board\"},{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/19/7/bbb47c6c9a8147b5a8ad45a7739ffb43_action.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/8a5cd903a4b246b68d91c0adaabc6cf9_lp_Splash_img_choosetype_Action%281%29.webp\",\"selected\":false,\"typeId\":\"1\",\"typeName\":\"Action\",\"typeNameAr\":\"Action\"},{\"icon\":\"https://profile-file-pre.assets.example/files/2025/8/22/2/02df0105691a4a4a8c315d8a62728f72_sport.png\",\"iconSelected\":\"https://profile-file-pre.assets.example/files/2025/6/24/4/da65c00c835d482eaaa8fb8768dcedfa_lp_Splash_img_choosetype_Sport%281%29.webp\",\"selected\":false,\"typeId\":\"13\",\"typeName\":\"Sports\",\"typeNameAr\":\"Sports\"}]";

   @SuppressLint({"NotifyDataSetChanged"})
   private void initData() {
      // The anonymous TypeToken subclass keeps the generic type, so Gson builds a List of
      // GameSelectColumnBean rather than a list of untyped maps.
      Type listType = new TypeToken<List<GameSelectColumnBean>>() {
      }.getType();
      Gson gson = new Gson();
      List<GameSelectColumnBean> dataArrs = gson.fromJson(this.jsonData, listType);
      this.showLayout(2);
      // The list is refilled in place and the adapter is told of a full change. Because every
      // parsed entry is unselected, any picks made before a reload are dropped.
      this.list.clear();
      this.list.addAll(dataArrs);
      this.myAdapter.notifyDataSetChanged();
      List<String> selectedList = new ArrayList<>();

      for(GameSelectColumnBean data : this.list) {
         if (data.isSelected()) {
            selectedList.add(data.getTypeId());
         }
      }

      // With nothing selected the count is 0, so Continue shows its plain label and stays disabled
      // and grey. This method needs three picks to enable it.
      this.updateContinueButtonText();
      this.tvContinue.setEnabled(selectedList.size() >= 3);
      this.tvContinue.setTextColor(this.getColor(selectedList.size() >= 3 ? R.color.Black : R.color.black_30_alpha));
   }

   /**
    * Used only when no user id and no earlier selection exist. On success it stores the guest
    * credentials and then loads the list if it is still empty.
    */
   private void GuestLogin() {
      LobahApiManager.getInstance().GuestLogin().subscribe(new BaseHttpObserver<LoginResultBean>() {
         public boolean onBadRequest(ErrorBean result) {
            return super.onBadRequest(result);
         }

         public void onFailure(int result) {
            super.onFailure(result);
         }

         public void onNext(@NonNull LoginResultBean value) {
            super.onNext(value);
            // Stores the returned credentials and guest flag before touching the UI. The refresh
            // button later uses the guest flag and user id to choose between logging in again and
            // reloading.
            Configs.setUserPsw(value.userID, value.password, value.zone, value.countryCode);
            Configs.setGuest(value.getGuest());
            InitPreferenceActivity.this.showLayout(2);
            // The list is loaded only when empty, so picks the user made while the request was
            // pending are not wiped by another initData.
            if (InitPreferenceActivity.this.list.isEmpty()) {
               InitPreferenceActivity.this.initData();
            }
         }
      });
   }

   public boolean hideSpinTaskFeed() {
      return true;
   }

   protected View getCustomTitle() {
      return null;
   }

   protected String getMainTitle() {
      return "";
   }

   protected void onCreateCustom(Bundle savedInstanceState) {
      this.lastHandleTime = System.currentTimeMillis();
      this.clearLightStatusBar();
      // Asks for dark status bar icons.
      this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      // Uses the same slide animation as finish, so opening and closing look alike.
      this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
      this.setContentView(R.layout.layout_init_hobby);
      // Report type 1 marks opening the screen; 2 is a category picked, 3 is Continue and 4 is
      // Skip.
      this.categoryReport(1, "");
      this.scrollView = this.findViewById(R.id.scroll_view_game);
      this.recyclerView = this.findViewById(R.id.recycler_hobby);
      this.tvContinue = this.findViewById(R.id.tv_continue);
      this.tvSkip = this.findViewById(R.id.tv_skip);
      this.llGetGameFail = this.findViewById(R.id.ll_get_game_fail);
      this.tvGameRefresh = this.findViewById(R.id.tv_game_refresh);
      View imgBack = this.findViewById(R.id.img_back);
      // Defaults to 0 when the extra is missing; startInitPreferenceActivity sets it from its from
      // argument.
      int from = this.getIntent().getIntExtra("EXTRA_FROM", 0);
      // Back is shown only when EXTRA_FROM is 0 or absent, and invisible still keeps its space in
      // the layout.
      imgBack.setVisibility(from != 0 ? View.INVISIBLE : View.VISIBLE);
      imgBack.setOnClickListener(view -> this.finish());
      this.tvContinue.setOnClickListener(v -> this.updatePreference());
      this.tvSkip.setOnClickListener(v -> this.skipPreference());
      RecyclerView.LayoutManager layoutManager = new MyLayoutManager();
      // setAutoMeasureEnabled lets the layout manager size the RecyclerView to its items.
      layoutManager.setAutoMeasureEnabled(true);
      this.recyclerView.setLayoutManager(layoutManager);
      // The adapter is given the same list instance that initData refills and updatePreference
      // reads.
      this.myAdapter = new InitPreferenceActivity.MyAdapter(this, this.list, R.layout.item_select_game_column);
      this.recyclerView.setAdapter(this.myAdapter);
      // Example: a device holding the marker saved by skipNextPage, or any user id above 0, loads
      // at once. A fresh start with user id 0 and no marker logs in as guest first.
      if (!SharedPreferencesFactory.getFirstSelectGame(this).isEmpty() || Configs.GetUserId() > 0) {
         this.initData();
      } else {
         this.GuestLogin();
      }

      // Retry: a guest still without a user id logs in again, and anyone else just reloads the
      // bundled list.
      this.tvGameRefresh.setOnClickListener(view -> {
         if (Configs.getGuest() && Configs.GetUserId() == 0) {
            this.GuestLogin();
         } else {
            this.initData();
         }
      });
      // This runs on every create, so the list is filled even while guest login is still pending.
      this.initData();
      // Requested on every create, whichever branch loaded the categories.
      SwipeGameListManager.INSTANCE.requestGameList();
      // amount is the milliseconds elapsed since lastHandleTime was set at the top of this method.
      StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(160).putParam("user_id", Configs.GetUserId()).putParam("amount", System.currentTimeMillis() - this.lastHandleTime));
   }

   /**
    * Sends a category event carrying the user id, the action code from and a content string, which
    * is empty unless ids or a name are passed.
    */
   private void categoryReport(int from, String gameIds) {
      StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(91).putParam("user_id", Configs.GetUserId()).putParam("type", from).putParam("content", gameIds));
   }

   /**
    * 1 shows the failure panel and hides the grid; any other value shows the grid and hides the
    * panel.
    */
   private void showLayout(int state) {
      if (state == 1) {
         this.llGetGameFail.setVisibility(View.VISIBLE);
         this.recyclerView.setVisibility(View.GONE);
      } else {
         this.llGetGameFail.setVisibility(View.GONE);
         this.recyclerView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Counts the selected entries and appends the count. For example, three picks give the label
    * followed by (3), and zero picks give the bare label.
    */
   private void updateContinueButtonText() {
      List<String> selectedList = new ArrayList<>();

      for(GameSelectColumnBean data : this.list) {
         if (data.isSelected()) {
            selectedList.add(data.getTypeId());
         }
      }

      if (selectedList.isEmpty()) {
         this.tvContinue.setText(this.getString(R.string.select_game_next));
      } else {
         this.tvContinue.setText(this.getString(R.string.select_game_next) + "(" + selectedList.size() + ")");
      }
   }

   /**
    * Callers pass 0 to keep the back button visible; any other value hides it.
    */
   public static void startInitPreferenceActivity(Context context, int from) {
      Intent intent = new Intent(context, InitPreferenceActivity.class);
      // An existing instance is brought to the front rather than stacked again.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("EXTRA_FROM", from);
      context.startActivity(intent);
   }

   /**
    * Reapplies the slide transition on every close, including the one from skipNextPage.
    */
   @Override
   public void finish() {
      super.finish();
      this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
   }

   /**
    * Gathers the ids of the selected entries in list order, for example [20, 6, 1], then logs and
    * reports them and sends them to the server.
    */
   private void updatePreference() {
      List<String> tmpList = new ArrayList<>();

      for(GameSelectColumnBean data : this.list) {
         if (data.isSelected()) {
            tmpList.add(data.getTypeId());
         }
      }

      StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(7).putParam("user_id", Configs.GetUserId()).putParam("content", tmpList), true);
      this.categoryReport(3, tmpList.toString());
      // The request is not awaited: skipNextPage runs right after subscribing, so leaving the
      // screen does not depend on the outcome.
      LobahApiManager.getInstance().updateGameSelectColumnList(tmpList).subscribe(new BaseHttpObserver<ResponseBody>() {
         public boolean onBadRequest(ErrorBean result) {
            return super.onBadRequest(result);
         }

         public void onNext(@NonNull ResponseBody value) {
            super.onNext(value);
         }
      });
      this.skipNextPage();
   }

   /**
    * Sends an empty list, so skipping records no categories, then leaves the same way as Continue.
    */
   private void skipPreference() {
      this.categoryReport(4, "");
      ArrayList<String> tmpList = new ArrayList<>();
      LobahApiManager.getInstance().updateGameSelectColumnList(tmpList).subscribe(new BaseHttpObserver<ResponseBody>() {
         public boolean onBadRequest(ErrorBean result) {
            return super.onBadRequest(result);
         }

         public void onFailure(int result) {
            super.onFailure(result);
         }

         public void onNext(@NonNull ResponseBody value) {
            super.onNext(value);
         }
      });
      this.skipNextPage();
   }

   /**
    * The first time the stored marker is empty, it is saved as select_game, which makes later
    * creates load directly instead of doing a guest login. Either way the swipe game screen opens.
    */
   private void skipNextPage() {
      if (SharedPreferencesFactory.getFirstSelectGame(this).isEmpty()) {
         SharedPreferencesFactory.setFirstSelectGame(this, "select_game");
         Navigator.openSwipeGameMain(this);
      } else {
         Navigator.openSwipeGameMain(this);
         Log.d("InitPreferenceActivity", "skip Opened swipe auto video.");
      }

      // Posted to EventBus subscribers before this screen closes.
      EventBus.getDefault().post(new EBSetPreferenceSuccess());
      this.finish();
   }

   /**
    * Binds each category to a grid cell and handles its tap. Selection is held both in the
    * TextView's selected state and in the entry's selected flag.
    */
   private class MyAdapter extends CommRecyclerViewAdapter<GameSelectColumnBean> {
      public MyAdapter(Context context, List<GameSelectColumnBean> dataList, int item_layout_id) {
         super(context, dataList, item_layout_id);
      }

      @Override
      @SuppressLint({"SetTextI18n"})
      public void convert(CommRecyclerViewHolder holder, GameSelectColumnBean data) {
         TextView gameTypeItem = (TextView) holder.getView(R.id.tv_select_game_column);
         SimpleDraweeView iconIv = (SimpleDraweeView) holder.getView(R.id.iv_icon);
         iconIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
         View itemLayout = holder.getView(R.id.item_container);
         // Every bind starts from the unselected background; the text's selected state comes from
         // the entry.
         itemLayout.setBackgroundResource(R.drawable.bg_btn_noselect_game_column);
         Integer selectedIcon = iconMap.get(data.getTypeId());
         // Arabic locales get typeNameAr, and all others get typeName.
         if (LanguageManager.isArabicLanguage()) {
            gameTypeItem.setText(data.getTypeNameAr());
         } else {
            gameTypeItem.setText(data.getTypeName());
         }

         gameTypeItem.setSelected(data.isSelected());
         if (selectedIcon != null) {
            iconIv.setImageResource(selectedIcon);
         }

         holder.getmConvertView().setOnClickListener(v -> {
            // The branch is chosen from the TextView's state, and the entry's flag is flipped
            // below, keeping both in step. The icon is the same in both states.
            if (gameTypeItem.isSelected()) {
               gameTypeItem.setSelected(false);
               gameTypeItem.setTextColor(Color.parseColor("#000000"));
               if (selectedIcon != null) {
                  iconIv.setImageResource(selectedIcon);
               }

               itemLayout.setBackgroundResource(R.drawable.bg_btn_noselect_game_column);
            } else {
               gameTypeItem.setSelected(true);
               gameTypeItem.setTextColor(Color.parseColor("#000000"));
               if (selectedIcon != null) {
                  iconIv.setImageResource(selectedIcon);
               }

               itemLayout.setBackgroundResource(R.drawable.bg_continue_enabled);
               // Only selecting is reported, with the English type name as content.
               InitPreferenceActivity.this.categoryReport(2, data.getTypeName());
            }

            data.setSelected(!data.isSelected());
            // Recounts across the whole list after the flip to drive the Continue button.
            List<String> selectedList = new ArrayList<>();

            for(GameSelectColumnBean selectData : InitPreferenceActivity.this.list) {
               if (selectData.isSelected()) {
                  selectedList.add(selectData.getTypeId());
               }
            }

            InitPreferenceActivity.this.updateContinueButtonText();
            // Here one pick is enough to enable Continue and switch its colour and background.
            InitPreferenceActivity.this.tvContinue.setEnabled(!selectedList.isEmpty());
            InitPreferenceActivity.this.tvContinue
               .setTextColor(InitPreferenceActivity.this.getColor(!selectedList.isEmpty() ? R.color.Black : R.color.black_30_alpha));
            InitPreferenceActivity.this.tvContinue
               .setBackgroundResource(!selectedList.isEmpty() ? R.drawable.bg_continue_enabled : R.drawable.bg_continue_disabled);
         });
      }
   }
}
