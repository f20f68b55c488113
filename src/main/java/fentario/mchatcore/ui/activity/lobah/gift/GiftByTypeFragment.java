/*
 * Shows one gift category as swipeable pages, each a GiftListFragment grid, with a dot indicator.
 * onCreate reads the newInstance arguments. onViewCreated builds a GiftByTypePresenter, which
 * calls back renderGiftsView only when the category at index exists. renderGiftsView creates one
 * page per page count and wires up the pager. While its view exists, the fragment listens on the
 * default EventBus and clears any page whose selected gift differs from the newly selected one.
 */
package fentario.mchatcore.ui.activity.lobah.gift;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.trello.rxlifecycle4.components.support.RxFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Objects;

import fentario.mchatcore.event.EBGift;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftByTypeFragment extends RxFragment implements GiftByTypeContract.View {

    /**
     * Bundle keys written by the newInstance overloads and read back in onCreate; only the
     * three-argument overload sets PAGE_TYPE.
     */
    private static final String INDEX_PARAM = "index_param";
    private static final String TAG = "GiftByTypeFragment";
    private static final String CATEGORY_PARAM = "category_param";
    private static final String PAGE_TYPE = "page_type";

    private GiftByTypeContract.Presenter giftByTypePresenter;
    /**
     * Position of this category in the catalog's category list, passed to the presenter's init;
     * not the same value as categoryId.
     */
    private int index;
    private int categoryId;
    private ViewPager viewPager2;
    private CirclePageIndicator circlePageIndicator;
    /**
     * Stays 0 until renderGiftsView runs, so until then the selection handler's loop does nothing.
     */
    private int pageSize;
    private GiftListFragment[] giftListFragments;
    /**
     * onCreate overwrites this -1. Bundle.getInt gives 0 for an absent key, so the two-argument
     * factory leaves it at 0, and only the value 1 picks the panel layouts.
     */
    private int pageType = - 1;

    public static GiftByTypeFragment newInstance(int index, int categoryId) {
        GiftByTypeFragment fragment = new GiftByTypeFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX_PARAM, index);
        args.putInt(CATEGORY_PARAM, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public static GiftByTypeFragment newInstance(int index, int categoryId, int pageType) {
        GiftByTypeFragment fragment = new GiftByTypeFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX_PARAM, index);
        args.putInt(CATEGORY_PARAM, categoryId);
        args.putInt(PAGE_TYPE, pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        index = arguments.getInt(INDEX_PARAM);
        categoryId = arguments.getInt(CATEGORY_PARAM);
        pageType = arguments.getInt(PAGE_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Both frame layouts must contain viewPager3 and circle_indicator for the lookups below.
        if(pageType == 1){
            view = inflater.inflate(R.layout.frag_gift_panel_frame, container,false);
        }else{
            view = inflater.inflate(R.layout.frag_gift_frame, container,false);
        }
        viewPager2 = (ViewPager) view.findViewById(R.id.viewPager3);
        circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.circle_indicator);
        // Paired with unregister in onDestroyView, so a recreated view registers again.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChooseGift(EBGift.GiftSelectedEvent event) {
        // Each built page is checked, and a page whose selected id differs from the event's is
        // cleared. The page that posted the event set its selection before posting, so it keeps
        // it.
        for(int position = 0; position < pageSize; position ++){
            if(giftListFragments[position].getSelectedGift() != null && event != null && !Objects.equals(giftListFragments[position].getSelectedGift().getId(), event.giftObject.getId())){
                giftListFragments[position].clearSelectedGift();
                Log.d(TAG, "onReceiveChooseGift: " + position + "选 中的id  " + event.giftObject.getId());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        giftByTypePresenter = new GiftByTypePresenter(this, categoryId, this);
        giftByTypePresenter.init(index);
    }

    @Override
    public void renderGiftsView() {
        // The presenter calls this only after finding the category at index; each call rebuilds
        // the page array.
        pageSize = giftByTypePresenter.getPageSize(categoryId);
        giftListFragments = new GiftListFragment[pageSize];
        for(int i = 0; i< pageSize; i++){
            if(pageType == 1){
                giftListFragments[i] = GiftListFragment.newInstance(i, categoryId, 1);
            }else{
                giftListFragments[i] = GiftListFragment.newInstance(i, categoryId);
            }
        }
        GiftByTypePagerAdapter itemPagerAdapter = new GiftByTypePagerAdapter(getChildFragmentManager(), giftListFragments);
        viewPager2.setAdapter(itemPagerAdapter);
        // A limit of pageSize keeps every page alive once created, so the selection handler
        // reaches each page's adapter.
        viewPager2.setOffscreenPageLimit(pageSize);
        circlePageIndicator.setViewPager(viewPager2);
        circlePageIndicator.setRotationY(getResources().getInteger(R.integer.angle_rtl_180));
        // Dots show only with two or more pages; a single page hides them.
        circlePageIndicator.setVisibility(pageSize > 1 ? View.VISIBLE : View.GONE);
        viewPager2.setCurrentItem(0, false);
    }

    /**
     * Serves the prebuilt array by position, so getItem returns the same instance whenever the
     * pager asks for that page again.
     */
    public class GiftByTypePagerAdapter extends FragmentStatePagerAdapter
    {
        private Fragment[] fragments;

        public GiftByTypePagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return (this.fragments != null && this.fragments.length != 0) ? this.fragments.length : 0;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return this.fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "OBJECT " + (position + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A negative position is clamped to 0 before the superclass uses it, so getItem never
            // gets a negative index.
            if (position < 0)
            {
                position = 0;
            }
            return super.instantiateItem(container, position);
        }
    }

}
