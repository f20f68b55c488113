/*
 * Hosts a three-page search screen of top, game and user result fragments, each started with the
 * keyword from the launching intent. A radio group and the ViewPager2 mirror each other: choosing
 * a tab moves the page, and a page change checks the tab and logs a statistics event. The
 * keyboard's search action pushes the typed text to all three fragments, and an EBSearchSwitch
 * event can move the pager from elsewhere.
 */
package fentario.mchatcore.ui.activity.lobah.home.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.Configs;
import fentario.mchatcore.event.lobah.EBSearchSwitch;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.BaseView;
import fentario.mchatcore.ui.view.recyclerviewpager.FragmentStatePagerAdapter;
import fentario.rings.R;

import org.greenrobot.eventbus.Subscribe;

public class GlobalSearchActivity extends BaseActivity implements BaseView {

  private EditText etSearch;
  private String keyword;
  private ImageView ivCancel;
  private RadioGroup radioGroup;
  private ViewPager2 viewPager2;
  private SearchTopFragment searchTopFragment;
  private SearchGameFragment searchGameFragment;
  private SearchUserFragment searchUserFragment;
  /**
   * Fragment instances in page order: top, game, user. The adapter returns these same objects, so
   * this order must match the tab-to-page mapping in the radio and page listeners.
   */
  List<Fragment> list = new ArrayList<>();

  private void initView() {
    radioGroup = findViewById(R.id.radio_group);
    etSearch = findViewById(R.id.et_search);
    ivCancel = findViewById(R.id.img_back);
    viewPager2 = findViewById(R.id.viewPager);
    // With three pages, a limit of two keeps every page attached from any position, so each
    // fragment keeps its list while the user switches tabs.
    viewPager2.setOffscreenPageLimit(2);
    etSearch.setText(keyword);

    searchTopFragment = SearchTopFragment.newInstance(keyword);
    searchGameFragment = SearchGameFragment.newInstance(keyword);
    searchUserFragment = SearchUserFragment.newInstance(keyword);

    list.add(searchTopFragment);
    list.add(searchGameFragment);
    list.add(searchUserFragment);
    viewPager2.setAdapter(
        new FragmentStatePagerAdapter(getSupportFragmentManager()) {
          @Override
          public Fragment getItem(int i, Fragment.SavedState savedState) {
            return list.get(i);
          }

          @Override
          public int getItemCount() {
            return list.size();
          }

          @Override
          public void onDestroyItem(int i, Fragment fragment) {}
        });

    ivCancel.setOnClickListener(v -> finish());
    etSearch.setOnEditorActionListener(
        (v, actionId, event) -> {
          // Only the search action applies the typed keyword, and returning true consumes the
          // action; typing alone starts no search.
          if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            updateKeyword(etSearch.getText().toString());
            return true;
          }
          return false;
        });

    etSearch.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {}

          @Override
          public void afterTextChanged(Editable s) {
            // The clean icon shows only while the box holds text. Clearing through the icon fires
            // this watcher again and hides the icon.
            findViewById(R.id.img_clean).setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
          }
        });

    // Clearing the text does not call updateKeyword, so the pages keep the results for the
    // previous keyword.
    findViewById(R.id.img_clean).setOnClickListener(v -> etSearch.setText(""));

    viewPager2.setCurrentItem(0);
    radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
      if (checkedId == R.id.rb_top) {
        viewPager2.setCurrentItem(0);
      } else if (checkedId == R.id.rb_game) {
        viewPager2.setCurrentItem(1);
      } else if (checkedId == R.id.rb_people) {
        viewPager2.setCurrentItem(2);
      }
    });
    viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
      }

      @Override
      public void onPageScrolled(int position,
          float positionOffset,
          int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Keeps the tab in step with the page. Checking the tab also fires the radio listener,
        // which asks for the page already shown. Any position past 1 counts as the people tab.
        if (position == 0) {
          radioGroup.check(R.id.rb_top);
          reportEvent(4);
        } else if (position == 1) {
          radioGroup.check(R.id.rb_game);
          reportEvent(1);
        } else {
          radioGroup.check(R.id.rb_people);
          reportEvent(3);
        }
      }
    });
  }

  private void reportEvent(int type) {
    StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(15)
        .putParam("user_id", Configs.GetUserId()).putParam("type", type));
  }

  public static void startSearchActivity(Context context, String keyword) {
    Intent intent = new Intent(context, GlobalSearchActivity.class);
    intent.putExtra("KEY_KEYWORD", keyword);
    context.startActivity(intent);
  }

  /**
   * The null checks cover a call made before initView creates the fragments. The game fragment
   * reacts by refreshing its list from page one.
   */
  private void updateKeyword(String keyword) {
    if (searchTopFragment != null) {
      searchTopFragment.updateKeyword(keyword);
    }

    if (searchUserFragment != null) {
      searchUserFragment.updateKeyword(keyword);
    }

    if (searchGameFragment != null) {
      searchGameFragment.updateKeyword(keyword);
    }
  }

  @Override
  protected void onCreateCustom(Bundle savedInstanceState) {
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    clearLightStatusBar();

    // Read before initView, because the text box and the three fragments take their starting
    // keyword from this field. A missing extra leaves it null.
    keyword = getIntent().getStringExtra("KEY_KEYWORD");
    setContentView(R.layout.layout_global_search);
    adjustForNavigationBarWithInsets(findViewById(android.R.id.content));
    initView();
    setImmersionStatusBar();
  }

  public void bindView(View v) {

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
   * Moves to the page index carried by the event. The page callback then checks the matching tab
   * and logs the event, just as for a swipe.
   */
  @Subscribe
  public void onEBSearchSwitch(EBSearchSwitch event) {
    viewPager2.setCurrentItem(event.position);
  }


}
