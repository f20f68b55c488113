/*
 * First-run guide screen: a two-page image pager with a page indicator and title/content text that
 * follow the selected page. A timer started at the end of creation flips the pages on the main
 * thread until the activity is destroyed. Page changes from swiping or from the timer go through
 * the same page-selected callback, which keeps the indicator and text in step with the pager. The
 * sign button opens the login page, stores the SP_SHOWED_GUIDE flag and closes this screen, and a
 * language button toggles between Arabic and English.
 */
package fentario.mchatcore.ui.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.view.MyIndoctor;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.Util;
import fentario.mchatcore.util.sp.SharePrefsManager;
import fentario.rings.R;

public class GuideActivity extends BaseActivity {

    /**
     * Indexed by pager position in onPageSelected, so each array needs an entry for every page the
     * adapter reports.
     */
    private String[] titles;
    private String[] contents;
    /**
     * Drawable per page, read by onBindViewHolder at the bound position.
     */
    private int[] resIds;

    private TextView tvTitle;
    private TextView tvContent;
    private MyIndoctor myIndoctor;
    private TextView tvSign;
    private TextView tvNext;
    private ViewPager2 viewPager2;

    @Override
    protected String getMainTitle() {
        return "";
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {

        // Lets the layout draw under the status bar; clearLightStatusBar then runs right after
        // this call.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();

        setContentView(R.layout.layout_guide);
        titles = getResources().getStringArray(R.array.guide_titles);
        contents = getResources().getStringArray(R.array.guide_content);
        resIds = new int[]{R.drawable.img_guide_3,R.drawable.img_guide_2,R.drawable.img_guide_3};

        tvTitle = findViewById(R.id.tv_short_title);
        tvContent = findViewById(R.id.tv_short_content);
        viewPager2 = findViewById(R.id.viewPager);
        tvSign = findViewById(R.id.tv_sign);
        tvNext = findViewById(R.id.tv_next);
        myIndoctor = findViewById(R.id.my_indicator);

        // Two dots, matching the adapter's item count of two.
        myIndoctor.setSize(2);

        viewPager2.setAdapter(new RecyclerView.Adapter() {

            @Override
            public int getItemCount() {
                // Fixed at two pages, so only positions 0 and 1 are ever bound or selected.
                return 2;
            }

            // Casts the item root to ImageView, so item_guide's root view must be an ImageView.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((ImageView)(holder.itemView)).setImageResource(resIds[position]);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false because the RecyclerView inside the pager adds the item
                // view itself.
                View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide,parent,false);
                return new ImagesHolder(view);
            }
        });

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Indicator, title and content all take the same position, so they change together
                // on each page change.
                myIndoctor.setIndex( position);
                tvTitle.setText(titles[position]);
                tvContent.setText(contents[position]);
            }
        });
        viewPager2.setCurrentItem(0);
        // Order matters: login is opened and the shown-guide flag saved before finish closes this
        // activity.
        tvSign.setOnClickListener(view -> {
            Navigator.openLoginPage(this);
            SharePrefsManager.with(this).setBool("SP_SHOWED_GUIDE", true);
            finish();
        });

        findViewById(R.id.tv_lang1).setOnClickListener(view -> {
            // Chooses the target from the current state: Arabic switches to "en", any other
            // language to "ar".
            LanguageManager.switchLanguage(this, LanguageManager.isArabicLanguage() ? "en" : "ar");
        });

        startTimer();
    }



    /**
     * Bare holder; all binding happens in the adapter through the item view.
     */
    class ImagesHolder extends RecyclerView.ViewHolder {

        public ImagesHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    // Advances the pager every 3 seconds, wrapping back to the first page
    private void startTimer(){
        // Releases any earlier subscription first, so repeated calls never leave two intervals
        // running.
        stopTimer();
        disposable = Observable.interval(3000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Long search) -> {
                    int currentItem = viewPager2.getCurrentItem();
                    // With two pages, 0 goes to 1 and 1 goes back to 0; any index of 1 or more
                    // resets to 0.
                    currentItem = currentItem >= 1? 0 : currentItem + 1;
                    viewPager2.setCurrentItem(currentItem);
                });
    }

    private void stopTimer(){
        Util.disposable(disposable);
    }

    /**
     * Current interval subscription, set by startTimer and released through stopTimer.
     */
    private Disposable disposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the interval so its ticks no longer reach the pager once the activity is
        // destroyed.
        stopTimer();

    }
}
