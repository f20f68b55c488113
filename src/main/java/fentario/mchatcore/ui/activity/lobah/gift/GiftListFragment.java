/*
 * Shows one page of a gift category as a four-column grid and tracks which gift on that page is
 * selected. init runs from onViewCreated and uses the page number and category id from newInstance
 * to take a slice of the category's gifts. Tapping a gift toggles the selection, redraws the grid
 * and posts a GiftSelectedEvent on the default EventBus. Every registered page receives it: pages
 * of other categories clear their selection, and GiftByTypeFragment clears the other pages of the
 * same category.
 */
package fentario.mchatcore.ui.activity.lobah.gift;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle4.components.support.RxFragment;

import java.util.List;

import fentario.mchatcore.event.EBGift;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.net.retrofit.entities.lobah.GiftObject;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftListFragment extends RxFragment {

    private static final String PAGE_NUM = "page_num";
    private static final String CATEGORY_ID = "category_id";
    private static final String PAGE_TYPE = "page_type";
    /**
     * Zero-based page number within the category; it picks which eight-gift slice init takes.
     */
    private int index;
    private int categoryId;
    private RecyclerView recyclerView;
    private GiftAdapter giftAdapter;
    /**
     * The gift marked on this page, or null; each cell compares its id to this to pick its
     * background.
     */
    private GiftObject selectedGift;
    /**
     * onCreate overwrites this. Bundle.getInt returns 0 when the two-argument factory left
     * PAGE_TYPE out, and only 1 selects the panel item layout.
     */
    private int pageType = -1;

    public static GiftListFragment newInstance(int pageNum, int categoryId) {
        GiftListFragment fragment = new GiftListFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_NUM, pageNum);
        args.putInt(CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public static GiftListFragment newInstance(int pageNum, int categoryId, int pageType) {
        GiftListFragment fragment = new GiftListFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_NUM, pageNum);
        args.putInt(CATEGORY_ID, categoryId);
        args.putInt(PAGE_TYPE, pageType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * GiftByTypeFragment calls this on sibling pages. It needs giftAdapter, which exists only
     * after init has run for this page's view.
     */
    public void clearSelectedGift(){
        selectedGift = null;
        giftAdapter.notifyDataSetChanged();
    }

    public GiftObject getSelectedGift(){
        return selectedGift;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        index = arguments.getInt(PAGE_NUM);
        categoryId = arguments.getInt(CATEGORY_ID);
        pageType = arguments.getInt(PAGE_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_gift_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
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
        // isAdded skips detached fragments. An event from another category clears this page, while
        // same-category events are left to GiftByTypeFragment, which compares gift ids.
        if(isAdded() && event.categreyId != categoryId){
            selectedGift = null;
            giftAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        // Four columns, so a full eight-gift page fills two rows.
        int column = 4;

        List<GiftObject> categoryGifts = GiftManager.getIns().getCategoryGifts(categoryId);
        // Page count for this category's gift total; it decides which index is treated as the last
        // page.
        int pageSize = GiftManager.getIns().calculatePageSize(categoryGifts.size(), false);
        List<GiftObject> sublist ;
        // eight gifts per page; the last page takes the remainder
        if(index != pageSize - 1){

            // Both ends are capped at the list size, so a page past the last one is empty.
            sublist = categoryGifts.subList(Math.min(index * 8, categoryGifts.size()), Math.min((index +1) * 8, categoryGifts.size()));
        }else{
            // Last page: the slice runs from index*8 to the end. With 19 gifts and this as page 2,
            // the slice is 16..19, three gifts, while earlier pages get 0..8 and 8..16.
            sublist = categoryGifts.subList(Math.min(index * 8, categoryGifts.size()), categoryGifts.size());
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), column, GridLayoutManager.VERTICAL ,false));

        // Both item layouts must provide img_gift, tv_price and img_selected for convert.
        if(pageType == 1){
            giftAdapter = new GiftAdapter(getContext(),sublist, R.layout.item_gift_panel);
            recyclerView.setAdapter(giftAdapter);
        }else{
            giftAdapter = new GiftAdapter(getContext(),sublist, R.layout.item_gift);
            recyclerView.setAdapter(giftAdapter);
        }
    }


    private class GiftAdapter extends CommRecyclerViewAdapter<GiftObject> {

        /**
         * 构造器
         *
         * @param context 上下文
         * @param datas   数据
         * @param layoutId   布局Id
         */
        public GiftAdapter(Context context, List<GiftObject> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, GiftObject giftObject) {
            Log.e("=====GiftAdapter","  adapter   "+giftObject.getId());
            SimpleDraweeView imgGift = holder.getView(R.id.img_gift);
            TextView tvPrice = holder.getView(R.id.tv_price);
            ImageView imgSelect = holder.getView(R.id.img_selected);

            tvPrice.setText("" + giftObject.getCoins());

            FrescoProxy.displayImage(imgGift, giftObject.getGiftImageOriginalURL());
             if (selectedGift != null && giftObject.getId() == selectedGift.getId()) {
                 imgSelect.setBackgroundResource(R.drawable.bg_gift_selected);
             } else {
                 imgSelect.setBackgroundResource(R.drawable.bg_gift_unselect);
             }

             // Tapping the selected gift deselects it, and tapping another selects it. The event
             // then carries the new selection, or null after a deselect, along with this page's
             // categoryId.
             holder.getmConvertView().setOnClickListener(v -> {
                 if (selectedGift != null && giftObject.getId() == selectedGift.getId()) {
                     selectedGift = null;
                 } else {
                     selectedGift = giftObject;
                 }
                 notifyDataSetChanged();
                 // Posted after selectedGift is updated, so when handlers compare ids this page
                 // already holds the new gift and keeps it.
                 EventBus.getDefault().post(new EBGift.GiftSelectedEvent(selectedGift,categoryId));
             });

        }
    }
}
