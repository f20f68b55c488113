/*
 * Searches either the signed-in user's friends or all users, chosen by the "action" extra, and
 * shows the paged results in a pull-to-refresh list. A search starts from the keyboard's search
 * key: it resets the page and calls autoRefresh. The refresh layout's callbacks then call
 * searchFriends or searchUsers, whose observers stop the spinner and pass the page to
 * updateFriendList or updateSearchUserList. mPage, mSearchKey and a cached unfiltered friend list
 * are shared by the text watcher, the refresh callbacks and the response handlers. Tapping a row
 * opens a private conversation or a profile card dialog, whose callbacks write friend and block
 * state back into the adapter rows.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendsListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.SearchUserInfo;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.dialog.UserProfileCardDialog;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewEmptyAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import okhttp3.ResponseBody;

public class FriendSearchActivity extends BaseActivity {
    /**
     * Last page number loaded into the visible list. Load-more asks for mPage + 1, and mPage only
     * advances when that page comes back with items.
     */
    private int mPage = 1;
    /**
     * ACTION_SEARCH_FRIEND or ACTION_SEARCH_USER, read from the intent; it picks the hint, the
     * adapter, the API call and which adapter the dialog callbacks update.
     */
    private int mAction;
    /**
     * Compared with SOURCE_MESSAGE to decide whether tapping a friend row opens a conversation or
     * the profile dialog.
     */
    private int mSource;
    /**
     * Query sent with each request and highlighted in the rows. It starts as "", so friend mode
     * first loads the whole list, and it changes only on the search key or when the friend field
     * is cleared.
     */
    private String mSearchKey = "";
    /**
     * How many pages of the unfiltered friend list mAllFriends holds; clearing the field restores
     * mPage to this value.
     */
    private int mAllFriendsPage = 1;
    /**
     * Unfiltered friend list, filled only while mSearchKey is empty, so clearing the search can
     * show it again without a request.
     */
    private final List<FriendItem> mAllFriends = new ArrayList<>();
    private FriendAdapter mSearchFriendAdapter;
    private SearchUserAdapter mSearchUserAdapter;
    /**
     * Every friend and user search request is bound through this provider and stops delivering
     * once the activity reaches DESTROY.
     */
    private LifecycleProvider<ActivityEvent> eventProvider;
    private SmartRefreshLayout refreshLayout;
    private final int ACTION_SEARCH_FRIEND = 0;
    private final int ACTION_SEARCH_USER = 1;
    private final int SOURCE_MESSAGE = 1;

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        // Lays content out under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.layout_my_friend_search);
        // Set before initView, because friend mode starts a refresh there and each search request
        // composes with this provider.
        eventProvider = this.getActivityLifecycleProvider();
        setHideKeyboardWhenTouch(true);
        // Defaults to 0 when the extra is absent, which is not SOURCE_MESSAGE.
        mSource = getIntent().getIntExtra("source", 0);
        mAction = getIntent().getIntExtra("action", ACTION_SEARCH_FRIEND);
        initView();
    }

    private void initView() {
        EditText etSearch = findViewById(R.id.et_search);
        if (mAction == ACTION_SEARCH_USER) {
            etSearch.setHint(R.string.hint_search_user);
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search restores the cached full friend list
                if (mAction == ACTION_SEARCH_FRIEND && s.toString().isEmpty()) {
                    // Example: if pages 1 and 2 of the unfiltered list were cached, mPage becomes
                    // 2 and the next load-more asks for page 3. In user mode, clearing the field
                    // leaves the old results in place.
                    mSearchKey = "";
                    mPage = mAllFriendsPage;
                    mSearchFriendAdapter.setDatas(mAllFriends);
                    // An empty cache means there is nothing further to page through, so the
                    // load-more footer is turned off.
                    refreshLayout.setEnableLoadMore(!mAllFriends.isEmpty());
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs a query, and returning true consumes it. The
                // text is sent as typed. An empty query in friend mode reloads and re-caches the
                // full list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPage = 1;
                    mSearchKey = v.getText().toString();
                    // autoRefresh shows the spinner and fires onRefresh, which resets mPage again
                    // and sends the request with the new mSearchKey.
                    refreshLayout.autoRefresh();
                    Util.hideSoftKeyboard(FriendSearchActivity.this);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (mAction == ACTION_SEARCH_USER) {
                    searchUsers(mPage + 1);
                } else {
                    searchFriends(mPage + 1);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, and the update methods replace the list
                // instead of appending.
                mPage = 1;
                if (mAction == ACTION_SEARCH_USER) {
                    searchUsers(mPage);
                } else {
                    searchFriends(mPage);
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Friend mode loads straight away with an empty key, which gives the full list. User mode
        // waits for a query. Only the adapter for the current mode is created, which is why the
        // dialog and request callbacks null-check both adapters.
        if (mAction == ACTION_SEARCH_FRIEND) {
            mSearchFriendAdapter = new FriendAdapter(this);
            recyclerView.setAdapter(mSearchFriendAdapter);
            refreshLayout.autoRefresh();
        } else if (mAction == ACTION_SEARCH_USER) {
            mSearchUserAdapter = new SearchUserAdapter(this);
            recyclerView.setAdapter(mSearchUserAdapter);
        }
        // Runs 100 ms later on the view's queue, so focus and the soft keyboard are requested
        // after the view has been attached.
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    private void searchFriends(final int page) {
        // Reads mSearchKey and the current user id when the call is made, so a later edit of the
        // field does not change a request already sent.
        LobahApiManager.getInstance().getFriendList(page, Configs.GetUserId(), mSearchKey)
                .compose(eventProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<FriendsListResp>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        // The spinner or footer is stopped on failure too, and the list is left as
                        // it was.
                        finishRefresh();
                    }

                    @Override
                    public void onNext(@NonNull FriendsListResp listResp) {
                        super.onNext(listResp);
                        finishRefresh();
                        // Passes the page captured when the request was sent, not the current
                        // mPage, so the handler can tell a first page from an appended one.
                        updateFriendList(page, listResp.getContent());
                    }
                });
    }

    /**
     * Page 1 replaces the list, or shows the empty view and turns off load-more. Later pages
     * append and advance mPage. Example: with mPage 2, load-more asks for page 3; 10 items make
     * mPage 3, while 0 items leave mPage at 2 and the list unchanged.
     */
    private void updateFriendList(final int page, final List<FriendItem> items) {
        if (page == 1) {
            if (items.isEmpty()) {
                mSearchFriendAdapter.showEmptyView();
                refreshLayout.setEnableLoadMore(false);
            } else {
                mSearchFriendAdapter.setDatas(items);
                refreshLayout.setEnableLoadMore(true);
            }
            // The cache is rebuilt only for unfiltered results, so filtered searches never
            // overwrite it.
            if (mAction == ACTION_SEARCH_FRIEND && mSearchKey.isEmpty()) {
                // page is always 1 in this branch.
                mAllFriendsPage = page;
                mAllFriends.clear();
                mAllFriends.addAll(items);
            }
        } else {
            if (!items.isEmpty()) {
                mPage = mPage + 1;
                mSearchFriendAdapter.addDatas(items);
                // Appending keeps the cache in step with the visible unfiltered list, and
                // mAllFriendsPage records the last page it holds.
                if (mAction == ACTION_SEARCH_FRIEND && mSearchKey.isEmpty()) {
                    mAllFriendsPage = mPage;
                    mAllFriends.addAll(items);
                }
            }
        }
    }

    /**
     * Same flow as searchFriends, but against the user search endpoint, with the key first and the
     * page second.
     */
    private void searchUsers(final int page) {
        LobahApiManager.getInstance().searchUser(mSearchKey, page)
                .compose(eventProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<List<SearchUserInfo>>() {
                    @Override
                    public void onFailure(int code) {
                        super.onFailure(code);
                        finishRefresh();
                    }

                    @Override
                    public void onNext(@NonNull List<SearchUserInfo> listResp) {
                        super.onNext(listResp);
                        finishRefresh();
                        updateSearchUserList(page, listResp);
                    }
                });
    }

    /**
     * Mirrors updateFriendList for user results, with no caching, since cleared user searches are
     * never restored.
     */
    private void updateSearchUserList(final int page, final List<SearchUserInfo> items) {
        if (page == 1) {
            if (items.isEmpty()) {
                mSearchUserAdapter.showEmptyView();
                refreshLayout.setEnableLoadMore(false);
            } else {
                mSearchUserAdapter.setDatas(items);
                refreshLayout.setEnableLoadMore(true);
            }
        } else {
            if (!items.isEmpty()) {
                mPage = mPage + 1;
                mSearchUserAdapter.addDatas(items);
            }
        }
    }

    @Override
    protected String getMainTitle() {
        return "";
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    /**
     * Colors only the first, case-sensitive match of key in text. Example: text "ID:12345" and key
     * "23" give start 4 and end 6, so "23" is colored. Color.parseColor throws on a malformed
     * color string. Every caller here passes "#00EE88".
     */
    private SpannableString convertTextStyle(String text, String key, String color){
        SpannableString spannableString = new SpannableString(text);

        if (key.isEmpty() || color.isEmpty()) return spannableString;

        int startIndex = text.indexOf(key);
        if (startIndex == -1) return spannableString;

        int endIndex = startIndex + key.length();

        // 添加前景色
        int forgroundSpan = Color.parseColor(color);
        // INCLUSIVE_EXCLUSIVE means text inserted at the start of the span takes the color, and
        // text inserted at its end does not.
        spannableString.setSpan(new ForegroundColorSpan(forgroundSpan), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Friend rows use item_friend, and the adapter switches to item_empty when showEmptyView is
     * called.
     */
    private class FriendAdapter extends CommRecyclerViewEmptyAdapter<FriendItem> {

        public FriendAdapter(Context context) {
            super(context, R.layout.item_friend, R.layout.item_empty, 0);
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder holder) {
            // The unfiltered list shows an empty-friends message, and a filtered search shows a
            // no-results message.
            if (mAction == ACTION_SEARCH_FRIEND && mSearchKey.isEmpty()) {
                holder.setImageResource(R.id.iv_empty, R.drawable.lobah_icon_friend_empty);
                holder.setText(R.id.tv_empty, getString(R.string.empty_friend));
            } else {
                holder.setImageResource(R.id.iv_empty, R.drawable.lobah_icon_friend_empty_search);
                holder.setText(R.id.tv_empty, getString(R.string.no_results_found));
            }
        }

        @Override
        public void convertError(CommRecyclerViewHolder holder) {
        }

        /**
         * Positions at or past the end are ignored. The item is changed in place and the row is
         * redrawn from it.
         */
        public void updateItemBlockState(int position, boolean isBlocked) {
            if (position >= getDatas().size()) {
                return;
            }
            //对position位置的对象进行变量修改
            getDatas().get(position).setBlocked(isBlocked);
            //适配器进行数据更新
            notifyItemChanged(position);
            notifyDataSetChanged();
        }

        /**
         * Sets the friend state of the item at position in place, with the same bounds rule as
         * updateItemBlockState.
         */
        public void updateItemFriendStata(int position, int friendStata) {
            if (position >= getDatas().size()) {
                return;
            }

            //对position位置的对象进行变量修改
            getDatas().get(position).setFriendState(friendStata);
            //适配器进行数据更新
            notifyItemChanged(position);
            notifyDataSetChanged();
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, FriendItem item, int position) {
            SimpleDraweeView simpleDraweeView = holder.getView(R.id.img_avatar);
            FrescoProxy.displayImage(simpleDraweeView, item.getProfileUrl());
            View imgOnline = holder.getView(R.id.img_online);
            imgOnline.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
            TextView tvNickname = holder.getView(R.id.tv_nickname);
            tvNickname.getPaint().setFakeBoldText(true);
            // The key is matched against the whole "ID:" + id string, so a key such as "ID"
            // highlights the prefix itself.
            tvNickname.setText(convertTextStyle(item.getName(), mSearchKey, "#00EE88"));
            TextView tvUserId = holder.getView(R.id.tv_user_id);
            tvUserId.setText(convertTextStyle("ID:" + item.getId(), mSearchKey,"#00EE88"));
            final Group groupOnlineInfo = holder.getView(R.id.group_online_info);
            if (item.isOnline()) {
                // The online info group shows only for online friends whose flag is 1 or 2. Each
                // branch sets the visibility, because holders are reused and would otherwise keep
                // the last row's state.
                if (item.getOnlineInfo().getOnlineFlag() == 1 || item.getOnlineInfo().getOnlineFlag() == 2) {
                    groupOnlineInfo.setVisibility(View.VISIBLE);
                    SimpleDraweeView imgOnlineInfoIcon = (SimpleDraweeView) holder.getView(R.id.img_online_info_icon);
                    FrescoProxy.displayImage(imgOnlineInfoIcon, item.getOnlineInfo().getIcon());
                    holder.setText(R.id.tv_online_info_name, LanguageManager.isArabicLanguage() ? item.getOnlineInfo().getNameAr() : item.getOnlineInfo().getName());
                } else {
                    groupOnlineInfo.setVisibility(View.GONE);
                }
            } else {
                groupOnlineInfo.setVisibility(View.GONE);
            }
            // With SOURCE_MESSAGE the id is passed as a string conversation target. Otherwise the
            // item is set to state 3, the state SearchUserAdapter shows with the friendship label,
            // before the dialog opens.
            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSource == SOURCE_MESSAGE) {
                        RouteUtils.routeToConversationActivity(holder.getContext(), Conversation.ConversationType.PRIVATE, "" + item.getId());
                    } else {
                        item.setFriendState(3);
                        showUserProfileCardDialog(item, position);
                    }
                }
            });
        }
    }

    /**
     * User search results, each with an action button or friendship label chosen by friend state.
     */
    private class SearchUserAdapter extends CommRecyclerViewEmptyAdapter<SearchUserInfo> {

        public SearchUserAdapter(Context context) {
            super(context, R.layout.item_search_user, R.layout.item_empty, 0);
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder holder) {
            holder.setImageResource(R.id.iv_empty, R.drawable.lobah_icon_friend_empty_search);
            holder.setText(R.id.tv_empty, getString(R.string.no_results_found));
        }

        @Override
        public void convertError(CommRecyclerViewHolder holder) {
        }


        public void updateItemBlockState(int position, boolean isBlocked) {
            if (position >= getDatas().size()) {
                return;
            }
            //对position位置的对象进行变量修改
            getDatas().get(position).setBlocked(isBlocked);
            //适配器进行数据更新
            notifyItemChanged(position);
            notifyDataSetChanged();
        }

        public void updateItemFriendStata(int position, int friendStata) {
            if (position >= getDatas().size()) {
                return;
            }

            //对position位置的对象进行变量修改
            getDatas().get(position).setFriendState(friendStata);
            //适配器进行数据更新
            notifyItemChanged(position);
            notifyDataSetChanged();
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, SearchUserInfo item, int position) {
            SimpleDraweeView simpleDraweeView = holder.getView(R.id.img_avatar);
            FrescoProxy.displayImage(simpleDraweeView, item.getProfileUrl());
            TextView tvNickname = holder.getView(R.id.tv_nickname);
            tvNickname.getPaint().setFakeBoldText(true);
            tvNickname.setText(convertTextStyle(item.getName(), mSearchKey, "#00EE88"));
            TextView tvUserId = holder.getView(R.id.tv_user_id);
            tvUserId.setText(convertTextStyle("ID:" + item.getId(),mSearchKey, "#00EE88"));

            TextView tvAction = holder.getView(R.id.tv_action);
            TextView tvFriendShip = holder.getView(R.id.tv_friendship);
            // States 0 and 2 show the add button, 1 shows a greyed pending button, and 3 hides the
            // button and shows the friendship label. Any other value leaves both views as a reused
            // row last set them.
            if(item.getFriendState() == 0){
                tvAction.setVisibility(View.VISIBLE);
                tvFriendShip.setVisibility(View.GONE);
                tvAction.setBackgroundResource(R.drawable.bg_guide_sign_in);
                tvAction.setText(R.string.add_text);
                tvAction.setTextColor(getResources().getColor(R.color.Black));
            }else if(item.getFriendState() == 1){
                tvAction.setVisibility(View.VISIBLE);
                tvFriendShip.setVisibility(View.GONE);
                tvAction.setBackgroundResource(R.drawable.bg_btn_pending_state);
                tvAction.setTextColor(getResources().getColor(R.color.black_50_alpha));
                tvAction.setText(R.string.pending_text);
            }else if(item.getFriendState() == 2){
                tvAction.setVisibility(View.VISIBLE);
                tvFriendShip.setVisibility(View.GONE);
                tvAction.setBackgroundResource(R.drawable.bg_guide_sign_in);
                tvAction.setTextColor(getResources().getColor(R.color.Black));
                tvAction.setText(R.string.add_text);
            }else if(item.getFriendState() == 3){
                tvAction.setVisibility(View.GONE);
                tvFriendShip.setVisibility(View.VISIBLE);
            }

            // Only states 0 and 2 send a request, so tapping a pending button does nothing.
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.getFriendState() == 0
                            || item.getFriendState() == 2){
                        requestFriend(item.getId(), position);
                    }
                }
            });

            // Copies the search result into a FriendItem so the same profile dialog used for
            // friends can show it.
            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendItem friendItem = new FriendItem();
                    friendItem.setId(item.getId());
                    friendItem.setName(item.getName());
                    friendItem.setGender(item.getGender());
                    friendItem.setProfile_url(item.getProfileUrl());
                    friendItem.setFriendState(item.getFriendState());
                    showUserProfileCardDialog(friendItem, position);
                }
            });
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed. The callbacks update the row at
     * the position captured when it was tapped.
     */
    private void showUserProfileCardDialog(FriendItem friendData, final int position) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        UserProfileCardDialog.openProfileDialog(this, friendData.getId(), friendData, new UserProfileCardDialog.OnDialogActionListener() {
            @Override
            public void onAddFriendSuccess() {
                // Only the user adapter is updated, to state 1, the same value requestFriend
                // writes. In friend mode this adapter is null and nothing changes.
                if (mSearchUserAdapter != null) {
                    mSearchUserAdapter.updateItemFriendStata(position, 1);
                }
            }

            @Override
            public void onDeleteFriendSuccess() {
                // Writes state 0 into whichever adapter matches the current mode.
                switch (mAction){
                    case ACTION_SEARCH_USER:
                        if (mSearchUserAdapter != null) {
                            mSearchUserAdapter.updateItemFriendStata(position, 0);
                        }
                        break;
                    case ACTION_SEARCH_FRIEND:
                        if (mSearchFriendAdapter != null) {
                            mSearchFriendAdapter.updateItemFriendStata(position, 0);
                        }
                        break;
                }
            }

            @Override
            public void onBlockOrUnBlockSuccess(boolean isBlocked) {
                // Writes the new block flag into the row of whichever adapter matches the current
                // mode.
                switch (mAction){
                    case ACTION_SEARCH_USER:
                        if (mSearchUserAdapter != null) {
                            mSearchUserAdapter.updateItemBlockState(position, isBlocked);
                        }
                        break;

                    case ACTION_SEARCH_FRIEND:
                        if (mSearchFriendAdapter != null) {
                            mSearchFriendAdapter.updateItemBlockState(position, isBlocked);
                        }
                        break;
                }
            }
        }, 7);
    }

    /**
     * Stops the spinner if a refresh is running, and otherwise treats the response as a load-more.
     * The null check covers calls made before initView assigns refreshLayout.
     */
    private void finishRefresh() {
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Logs a statistics event, then sends the friend request with 1 as its second argument. The
     * request is bound to DESTROY through lifecycle() rather than eventProvider.
     */
    private void requestFriend(final int id, final int position) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(4)
                .putParam("user_id", Configs.GetUserId())
                .putParam("other_user_id", id).putParam("type", 7));
        LobahApiManager.getInstance().requestOrRejectFriend(id, 1)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<ResponseBody>() {

                    @Override
                    public boolean onBadRequest(ErrorBean errorBean) {
                        if (errorBean != null) {
                            CoreApp.showNote(errorBean.getMsg());
                        }
                        // Shows the server's message first, then leaves the rest of the handling
                        // to the base observer.
                        return super.onBadRequest(errorBean);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        // Every row whose id matches is set to state 1, so duplicates of the same
                        // user are all updated.
                        super.onNext(responseBody);
                        if (mSearchUserAdapter != null) {
                            // The row is found by id, since a new search may have replaced the list.
                            for (int i = 0; i < mSearchUserAdapter.getDatas().size(); i++) {
                                if (mSearchUserAdapter.getDatas().get(i).getId() == id) {
                                    mSearchUserAdapter.updateItemFriendStata(i, 1);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Only "action" is set, so source reads as 0, and tapping a friend row opens the profile
     * dialog rather than a conversation.
     */
    public static void startFriendSearchActivity(Context context, int action) {
        Intent intent = new Intent(context, FriendSearchActivity.class);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }
}
