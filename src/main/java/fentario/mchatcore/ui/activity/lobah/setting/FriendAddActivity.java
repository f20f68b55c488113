/*
 * Shows one scrolling list with two sections: incoming friend requests, loaded page by page,
 * followed by friend suggestions. A pull-to-refresh loads the request count and request page 1.
 * Load-more fetches later pages. A page with fewer than 20 items triggers the suggestion fetch,
 * and once suggestions are held, load-more is switched off. The activity keeps the request and
 * suggestion lists, the page counter and the count, and FriendRequestAdapter flattens them into
 * marker strings and FriendItem rows. Row buttons and the profile dialog call back into the
 * activity, which edits the adapter rows in place.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendRequestCountResp;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendsListResp;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes;
import fentario.mchatcore.ui.activity.lobah.dialog.UserProfileCardDialog;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.activity.lobah.view.FriendSlideRecyclerView;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewEmptyAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import okhttp3.ResponseBody;

/**
 * getCustomTitle returns null and getMainTitle returns an empty string. The layout's own img_back
 * and tv_search views provide the header controls instead.
 */
public class FriendAddActivity extends BaseActivity {

    /**
     * The FriendSlideRecyclerView is the swipe-capable list; its closeMenu is called right after a
     * delete tap to collapse the opened row.
     */
    private FriendSlideRecyclerView mRecyclerView;
    private FriendRequestAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request. onRefresh resets it to 1, and each successful page response increments
     * it after storing the page. So while updateFriendRequestList runs, mPage still equals the
     * page that was just loaded.
     */
    private int mPage = 1;
    /**
     * Pending-request total shown in the request header as "(n)". It is clamped to zero when the
     * server sends a negative value and is decremented after each successful action on a request
     * row.
     */
    private int mRequestCount = 0;
    /**
     * Accumulated request pages in server order; updateAdapterData merges them with the
     * suggestions into the adapter.
     */
    private List<FriendItem> mFriendRequests = new ArrayList<>();
    /**
     * Latest suggestion page. Whether it is empty decides whether load-more stays enabled.
     */
    private List<FriendItem> mFriendSuggestions = new ArrayList<>();
    /**
     * Blocks a second accept/add/reject while one is in flight. It is cleared in onBadRequest,
     * onFailure and onNext.
     */
    private boolean mIsRequesting = false;
    /**
     * One shared animation instance for the suggestion header's refresh icon, so a single cancel
     * stops the spin wherever it was started.
     */
    private Animation rotateAnimation; // 添加动画变量
    /**
     * Count, page and suggestion calls compose with this so their subscriptions end at DESTROY and
     * no callback touches the views afterwards.
     */
    private LifecycleProvider<ActivityEvent> eventProvider;


    /**
     * Takes no extras; the screen fetches all of its data itself once created.
     */
    public static void startFriendAddActivity(Context context) {
        final Intent intent = new Intent(context, FriendAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        // Light status-bar icons with the content laid out beneath the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.layout_my_friend_add);
        // Must be assigned before initView, because initView ends in autoRefresh and every loader
        // composes with this provider.
        eventProvider = getActivityLifecycleProvider();
        initView();
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return "";
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        findViewById(R.id.tv_search).setOnClickListener(view -> FriendSearchActivity.startFriendSearchActivity(this, 1));

        // Shares the share-page URL as plain text through Util.shareText.
        findViewById(R.id.invite_friends).setOnClickListener(view -> Util.shareText(FriendAddActivity.this, HtmlUrlRes.getSharePage()));

        refreshLayout = findViewById(R.id.refresh_layout);
        // Starts enabled because no suggestions exist yet; updateLoadMoreState turns it off once
        // suggestions arrive.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPage already points at the next unloaded page, because each successful response
                // increments it.
                loadFriendRequestList(mPage);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Runs alongside the page-1 request. The count's onNext does not notify the
                // adapter, so the header shows the new value on the next rebind, such as the one
                // from the page-1 response.
                loadFriendRequestCount();
                // Reset before loading so that updateFriendRequestList replaces the old requests
                // instead of appending to them.
                mPage = 1;
                loadFriendRequestList(mPage);
            }
        });

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendRequestAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        updateLoadMoreState();
        initRotateAnimation();
        // Fires onRefresh, which performs the first count and page-1 loads.
        refreshLayout.autoRefresh();
    }

    /**
     * The fade_in animation loaded first is reassigned below. The field ends up holding a 0-to-360
     * rotation about the view's centre, one second per turn, restarting until it is cancelled.
     */
    private void initRotateAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        // 或者使用旋转动画
        rotateAnimation = new RotateAnimation(0, 360,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * Both null checks make this a no-op if the view or the animation is missing.
     */
    private void startRotateAnimation(View view) {
        if (view != null && rotateAnimation != null) {
            view.startAnimation(rotateAnimation);
        }    }

    /**
     * This cancels the shared rotation and rebinds every row with notifyDataSetChanged.
     */
    private void stopAllRefreshButtonAnimations() {
        // Cancelling the shared instance ends the spin on whichever icon it was running.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (mAdapter != null) {
            // A full rebind also redraws both headers, so it picks up any change to mRequestCount.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends whichever indicator is active. If a pull-to-refresh is running it ends that; otherwise
     * it assumes a load-more and ends that.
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
     * Fetches the pending-request total. On a bad request it shows the server message and rebuilds
     * the adapter from the kept lists, so the headers still appear.
     */
    private void loadFriendRequestCount() {
        LobahApiManager.getInstance().requestFriendCount().compose(eventProvider.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseHttpObserver<FriendRequestCountResp>() {
            @Override
            public boolean onBadRequest(ErrorBean bean) {
                if (bean != null) {
                    CoreApp.showNote(bean.getMsg());
                }
                updateAdapterData();
                return super.onBadRequest(bean);
            }

            @Override
            public void onNext(@NonNull FriendRequestCountResp friendRequestCount) {
                super.onNext(friendRequestCount);
                mRequestCount = friendRequestCount.getCount();
                // A negative server count, for example -3, becomes 0, so the header reads "(0)".
                if (mRequestCount < 0) {
                    mRequestCount = 0;
                }
            }
        });
    }

    /**
     * Fetches one request page. Both outcomes stop the refresh indicator first. On failure the
     * adapter is rebuilt from the lists already held, so the headers and empty markers stay
     * visible.
     */
    private void loadFriendRequestList(int page) {
        LobahApiManager.getInstance().getFriendRequestList(page).compose(eventProvider.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseHttpObserver<FriendsListResp>() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                finishRefresh();
                updateAdapterData();
                updateLoadMoreState();
            }

            @Override
            public void onNext(@NonNull FriendsListResp friendsListResp) {
                super.onNext(friendsListResp);
                finishRefresh();
                updateFriendRequestList(friendsListResp.getContent());
                // Incremented only on success, so a failed load-more retries the same page number.
                mPage++;
                // A null content list counts as the end of the requests, as an empty one does.
                if (friendsListResp.getContent() == null || friendsListResp.getContent().isEmpty() || friendsListResp.getContent().size() < 20) {
                    // A page shorter than 20 items counts as the last one. For example, 12 items
                    // on page 1 loads suggestions at once, which then disables load-more. With
                    // exactly 20 items, suggestions wait until a later page comes back short or
                    // empty.
                    loadFriendSuggestions();
                }
                updateLoadMoreState();
            }
        });
    }

    /**
     * Always asks for suggestion page 1. The result replaces only the suggestion section through
     * updateSuggestionsOnly, so request rows keep their place. The failure path, the success path
     * and both exception handlers each end by setting the adapter's suggestions, updating
     * load-more and stopping the refresh spin.
     */
    private void loadFriendSuggestions() {
        try {
            LobahApiManager.getInstance().getRecommendFriendList(1).compose(eventProvider.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseHttpObserver<FriendsListResp>() {
                @Override
                public void onFailure(int code) {
                    super.onFailure(code);
                    // An emptied suggestion list makes updateLoadMoreState turn load-more back on.
                    mFriendSuggestions.clear();
                    if (mAdapter != null) {
                        mAdapter.updateSuggestionsOnly(mFriendSuggestions);
                    }
                    updateLoadMoreState();
                    // 停止所有可能的刷新动画
                    stopAllRefreshButtonAnimations();
                }

                @Override
                public void onNext(@NonNull FriendsListResp friendsListResp) {
                    try {
                        super.onNext(friendsListResp);
                        if (friendsListResp.getContent() != null) {
                            updateFriendSuggestionsList(friendsListResp.getContent());
                        } else {
                            // A null list is treated as empty, so the section shows the
                            // SUGGESTION_EMPTY row.
                            updateFriendSuggestionsList(new ArrayList<>());
                        }
                        if (mAdapter != null) {
                            mAdapter.updateSuggestionsOnly(mFriendSuggestions);
                        }
                        updateLoadMoreState();
                        // 停止所有可能的刷新动画
                        stopAllRefreshButtonAnimations();
                    } catch (Exception e) {
                        // Any exception while applying the response leaves an empty suggestion
                        // section rather than a partly updated one.
                        e.printStackTrace();
                        mFriendSuggestions.clear();
                        if (mAdapter != null) {
                            mAdapter.updateSuggestionsOnly(mFriendSuggestions);
                        }
                        updateLoadMoreState();
                        // 停止所有可能的刷新动画
                        stopAllRefreshButtonAnimations();
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while building or subscribing to the request itself.
            e.printStackTrace();
            mFriendSuggestions.clear();
            if (mAdapter != null) {
                mAdapter.updateSuggestionsOnly(mFriendSuggestions);
            }
            updateLoadMoreState();
            // 停止所有可能的刷新动画
            stopAllRefreshButtonAnimations();
        }
    }


    /**
     * type is 1 from the add/accept button and 2 from the delete button. On success the code does
     * not branch on type. A suggestion row is marked with friend state 1, while a request row is
     * removed and the count drops. adapterPosition is the row index captured when the row was
     * bound.
     */
    private void requestOrRejectFriend(int userId, int type, final int adapterPosition, boolean isSuggestion) {
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        // The event is logged before the request is sent, whatever the request's outcome.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(4).putParam("user_id", Configs.GetUserId()).putParam("other_user_id", userId).putParam("type", 4));

        // Uses this.lifecycle() directly rather than eventProvider; both end the subscription at
        // DESTROY.
        LobahApiManager.getInstance().requestOrRejectFriend(userId, type).compose(RxLifecycle.bindUntilEvent(this.lifecycle(), ActivityEvent.DESTROY)).subscribe(new BaseHttpObserver<ResponseBody>() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                mIsRequesting = false;
            }

            @Override
            public boolean onBadRequest(ErrorBean error) {
                mIsRequesting = false;
                if (error != null) {
                    CoreApp.showNote(error.getMsg());
                }
                // Rebuilds every row from the activity's lists, which also refreshes the button
                // states.
                updateAdapterData();
                return super.onBadRequest(error);
            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                super.onNext(responseBody);
                if (isSuggestion) {
                    mAdapter.updateSuggestionItemFriendState(adapterPosition, 1);
                } else {
                    // Keeps the header count from going below zero when the server total was
                    // already 0.
                    if (mRequestCount > 0) {
                        mRequestCount--;
                    }
                    // The item must also leave mFriendRequests. Otherwise a later
                    // updateAdapterData, for example after a failed page load, would rebuild the
                    // removed row.
                    mFriendRequests.removeIf(item -> item.getId() == userId);
                    mAdapter.removeRequestItem(adapterPosition);
                }
                // Reset only after the adapter changes, so a new tap can't act on a list that is
                // still being edited.
                mIsRequesting = false;
            }
        });
    }

    /**
     * 更新适配器数据，合并friend requests和suggestions
     */
    private void updateAdapterData() {
        // Requests are placed before suggestions. The null fallbacks give each section its empty
        // marker.
        if (mAdapter != null) {
            // 合并数据：先添加friend requests，再添加suggestions
            List<FriendItem> requests = mFriendRequests != null ? mFriendRequests : new ArrayList<>();
            List<FriendItem> suggestions = mFriendSuggestions != null ? mFriendSuggestions : new ArrayList<>();
            mAdapter.updateData(requests, suggestions);
        }
        updateLoadMoreState();
    }

    /**
     * On page 1 the list is replaced; on later pages the new items are appended. A null or empty
     * page adds nothing: with mPage 2 and 0 items, the existing requests stay. Each call then
     * rebuilds the adapter.
     */
    private void updateFriendRequestList(List<FriendItem> friendRequestList) {
        if (mPage == 1) {
            mFriendRequests.clear();
            if (friendRequestList != null && !friendRequestList.isEmpty()) {
                mFriendRequests.addAll(friendRequestList);
            }
        } else {
            if (friendRequestList != null && !friendRequestList.isEmpty()) {
                mFriendRequests.addAll(friendRequestList);
            }
        }
        updateAdapterData();
    }

    /**
     * Replaces the contents of the suggestion list but does not notify the adapter; callers push
     * the list with updateSuggestionsOnly. If any exception occurs, the list is left empty.
     */
    private void updateFriendSuggestionsList(List<FriendItem> suggestions) {
        try {
            mFriendSuggestions.clear();
            if (suggestions != null && !suggestions.isEmpty()) {
                for (FriendItem suggestion : suggestions) {
                    if (suggestion.getFriendState() == 0) {
                        suggestion.setFriendState(0);
                    }
                }
                mFriendSuggestions.addAll(suggestions);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mFriendSuggestions.clear();
        }
    }

    /**
     * Returns early when the activity is finishing or destroyed, because the dialog needs a live
     * window. position is the bound row index, used below to edit that row.
     */
    private void showUserProfileCardDialog(final FriendItem friendItem, int position, boolean isSuggestion) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        UserProfileCardDialog.openProfileDialog(FriendAddActivity.this, friendItem.getId(), friendItem, new UserProfileCardDialog.OnDialogActionListener() {
            @Override
            public void onBlockOrUnBlockSuccess(final boolean currentState) {
            }

            @Override
            public void onDeleteFriendSuccess() {
                // 好友删除成功后，从列表中移除该好友
                if (mAdapter != null) {
                    if (isSuggestion) {
                        // Only the adapter row is removed; mFriendSuggestions keeps the item, so a
                        // later full rebuild shows it again.
                        mAdapter.removeSuggestionItem(position);
                    } else {
                        mFriendRequests.removeIf(item -> item.getId() == friendItem.getId());
                        mAdapter.removeRequestItem(position);
                    }
                }
            }

            @Override
            public void onAddFriendSuccess() {
                // 添加好友成功后，更新该好友的状态
                if (mAdapter != null) {
                    if (isSuggestion) {
                        mAdapter.updateSuggestionItemFriendState(position, 1); // 1 表示已发送好友请求
                        // Logged here in addition to the event that
                        // updateSuggestionItemFriendState logs for the same row.
                        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(133).putParam("other_user_id", friendItem.getId()));
                    } else {
                        // 如果是请求列表中的好友，也需要移除
                        mFriendRequests.removeIf(item -> item.getId() == friendItem.getId());
                        mAdapter.removeRequestItem(position);
                    }
                }
            }
        }, 4);

    }

    /**
     * Suggestions are fetched only after the last request page, so holding any means no request
     * pages remain. With 0 suggestions load-more is on; with 5 it is off.
     */
    private void updateLoadMoreState() {
        if (refreshLayout != null) {
            boolean hasSuggestions = mFriendSuggestions != null && !mFriendSuggestions.isEmpty();
            refreshLayout.setEnableLoadMore(!hasSuggestions);
        }
    }

    /**
     * Rows live in one flat list: REQUEST_HEADER, then request items or REQUEST_EMPTY, then
     * SUGGESTION_HEADER, then suggestion items or SUGGESTION_EMPTY. getItemViewType turns each row
     * into type 0 to 5 by checking the marker strings and the header positions. onCreateViewHolder
     * picks a layout from that type, and convert binds the row.
     */
    public class FriendRequestAdapter extends CommRecyclerViewEmptyAdapter<Object> {

        /**
         * Mixed list of marker strings and FriendItem objects. FriendItems are added by reference
         * from the activity's lists, so a state change on a row also changes the object held
         * there.
         */
        private List<Object> mAllItems = new ArrayList<>();

        public FriendRequestAdapter(Context context) {
            // These layout ids go to the base class, but rows are inflated by the overridden
            // onCreateViewHolder.
            super(context, R.layout.item_friend_request, R.layout.item_empty, 0);
        }

        @Override
        public void convert(CommRecyclerViewHolder helper, Object item, int position) {
            // The type is recomputed from mAllItems. Any type outside 0 to 5 matches no case and
            // binds nothing.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0: // 请求列表头部
                    convertRequestHeader(helper);
                    break;
                case 1: // 请求列表项
                    convertRequestItem(helper, position);
                    break;
                case 2: // 建议列表头部
                    convertSuggestionHeader(helper);
                    break;
                case 3: // 建议列表项
                    convertSuggestionItem(helper, position);
                    break;
                case 4: // 请求列表空状态
                    convertRequestEmpty(helper);
                    break;
                case 5: // 建议列表空状态
                    convertSuggestionEmpty(helper);
                    break;
            }
        }

        private void convertRequestHeader(CommRecyclerViewHolder helper) {
            helper.setText(R.id.tv_section_title, getString(R.string.friend_request));
            // Formatted with English grouping, so 1234 shows as "(1,234)".
            helper.setText(R.id.tv_section_count, "(" + NumberFormat.getNumberInstance(Locale.ENGLISH).format(mRequestCount) + ")");
            helper.getView(R.id.tv_section_count).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_refresh).setVisibility(View.GONE);
        }

        private void convertSuggestionHeader(CommRecyclerViewHolder helper) {
            helper.setText(R.id.tv_section_title, getString(R.string.friend_suggest));
            helper.getView(R.id.tv_section_count).setVisibility(View.GONE);
            helper.getView(R.id.iv_refresh).setVisibility(View.VISIBLE);
            // The tap spins the icon and reloads suggestions; every completion path of
            // loadFriendSuggestions stops the spin.
            helper.getView(R.id.iv_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDestroyed()) {
                        startRotateAnimation(v);
                        loadFriendSuggestions();
                    }
                }
            });
        }

        private void convertRequestItem(CommRecyclerViewHolder helper, int position) {
            Object item = mAllItems.get(position);
            if (item instanceof FriendItem) {
                FriendItem friendItem = (FriendItem) item;
                convertFriendItem(helper, friendItem, position, false);
            }
        }

        private void convertSuggestionItem(CommRecyclerViewHolder helper, int position) {
            Object item = mAllItems.get(position);
            if (item instanceof FriendItem) {
                FriendItem friendItem = (FriendItem) item;
                convertFriendItem(helper, friendItem, position, true);
            }
        }

        /**
         * One row layout serves both sections. Suggestions show the reason text and an add button,
         * which becomes a disabled pending button at friend state 1. Requests show "ID:" plus the
         * id and an accept button, along with a delete button. The add/accept button sends type 1
         * and delete sends type 2 through requestOrRejectFriend.
         */
        private void convertFriendItem(CommRecyclerViewHolder helper, final FriendItem friendItem, final int position, boolean isSuggestion) {
            Button btnAdd = helper.getView(R.id.btn_add);
            FrescoProxy.displayImage((SimpleDraweeView) helper.getView(R.id.img_avatar), friendItem.getProfileUrl());
            helper.getView(R.id.img_online).setVisibility(friendItem.isOnline() ? View.VISIBLE : View.GONE);
            helper.getView(R.id.img_avatar).setVisibility(View.VISIBLE);
            TextView tvNickName = helper.getView(R.id.tv_nickname);
            tvNickName.getPaint().setFakeBoldText(true);
            tvNickName.setText(friendItem.getName());

            if (isSuggestion) {
                helper.setText(R.id.tv_user_id, friendItem.getReason());
                // State 1 is the value the success paths set after a request is sent, so the row
                // is drawn as pending.
                if (friendItem.getFriendState() == 1) {
                    helper.setText(R.id.btn_add, getString(R.string.pending_text));
                    helper.getView(R.id.btn_add).setBackgroundResource(R.drawable.bg_btn_pending_state);
                    btnAdd.setTextColor(getResources().getColor(R.color.black_30_alpha, null));
                    helper.getView(R.id.btn_add).setEnabled(false);
                } else {
                    helper.setText(R.id.btn_add, getString(R.string.add_text));
                    helper.getView(R.id.btn_add).setBackgroundResource(R.drawable.bg_guide_sign_in);
                    btnAdd.setTextColor(getResources().getColor(R.color.Black, null));
                    helper.getView(R.id.btn_add).setEnabled(true);
                }
            } else {
                helper.setText(R.id.tv_user_id, "ID:" + friendItem.getId());
                helper.setText(R.id.btn_add, getString(R.string.accept));
                helper.getView(R.id.btn_add).setBackgroundResource(R.drawable.bg_guide_sign_in);
                btnAdd.setTextColor(getResources().getColor(R.color.Black, null));
                helper.getView(R.id.btn_add).setEnabled(true);
            }

            helper.getView(R.id.btn_add).setVisibility(View.VISIBLE);
            helper.getView(R.id.btn_add).setOnClickListener(v -> {
                // A second guard besides setEnabled(false), so a pending suggestion never sends
                // another request.
                if (isSuggestion && friendItem.getFriendState() == 1) {
                    return;
                }
                requestOrRejectFriend(friendItem.getId(), 1, position, isSuggestion);
            });

            // Tapping the row opens the profile card with the same bound position, which the
            // dialog callbacks use to edit the row.
            helper.getmConvertView().setOnClickListener(v -> {
                showUserProfileCardDialog(friendItem, position, isSuggestion);
            });

            // Only request rows offer delete; suggestion rows hide it.
            if (isSuggestion) {
                helper.getView(R.id.deleteButton).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.deleteButton).setVisibility(View.VISIBLE);
            }
            if (helper.getView(R.id.deleteButton) != null) {
                helper.getView(R.id.deleteButton).setOnClickListener(v -> {
                    requestOrRejectFriend(friendItem.getId(), 2, position, isSuggestion);
                    // The menu closes right after the request is sent, without waiting for the
                    // response.
                    mRecyclerView.closeMenu();
                });
            }
        }

        private void convertRequestEmpty(CommRecyclerViewHolder helper) {
            helper.setImageResource(R.id.iv_empty, R.drawable.lobah_icon_friend_empty);
            helper.setText(R.id.tv_empty, getString(R.string.lobah_empty_friend_request));
        }

        private void convertSuggestionEmpty(CommRecyclerViewHolder helper) {
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder helper) {
            // Uses the same image and text as the request-section empty row.
            helper.setImageResource(R.id.iv_empty, R.drawable.lobah_icon_friend_empty);
            helper.setText(R.id.tv_empty, getString(R.string.lobah_empty_friend_request));
        }

        @Override
        public void convertError(CommRecyclerViewHolder helper) {
        }

        @Override
        @NonNull
        public CommRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types 0 and 2 use the header layout, 4 and 5 the empty layout, and all others the
            // request item layout.
            if (viewType == 0 || viewType == 2) { // 头部
                View view = LayoutInflater.from(FriendAddActivity.this).inflate(R.layout.item_friend_section_header, parent, false);
                CommRecyclerViewHolder holder = new CommRecyclerViewHolder(FriendAddActivity.this, view, parent);
                return holder;
            } else if (viewType == 4 || viewType == 5) { // 空状态
                View view = LayoutInflater.from(FriendAddActivity.this).inflate(R.layout.item_friend_empty, parent, false);
                CommRecyclerViewHolder holder = new CommRecyclerViewHolder(FriendAddActivity.this, view, parent);
                return holder;
            } else {
                View view = LayoutInflater.from(FriendAddActivity.this).inflate(R.layout.item_friend_request, parent, false);
                CommRecyclerViewHolder holder = new CommRecyclerViewHolder(FriendAddActivity.this, view, parent);
                return holder;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // An out-of-range position gets type 6, which inflates the item layout and matches no
            // convert case.
            if (position >= mAllItems.size()) {
                return 6; // 确保有一个默认类型，虽然不应该到达这里
            }

            // Marker strings map straight to a type. For a FriendItem, all rows are scanned to
            // find the header indices, and the position is compared against them.
            Object item = mAllItems.get(position);

            if (item instanceof String) {
                String stringItem = (String) item;
                if ("REQUEST_HEADER".equals(stringItem)) {
                    return 0; // 请求列表头部
                } else if ("SUGGESTION_HEADER".equals(stringItem)) {
                    return 2; // 建议列表头部
                } else if ("REQUEST_EMPTY".equals(stringItem)) {
                    return 4; // 请求列表空状态
                } else if ("SUGGESTION_EMPTY".equals(stringItem)) {
                    return 5; // 建议列表空状态
                }
            } else if (item instanceof FriendItem) {
                // 根据位置判断是属于请求列表还是建议列表
                // 找到最后一个headers的位置
                int lastRequestHeaderIndex = -1;
                int lastSuggestionHeaderIndex = -1;

                // For example, in [REQUEST_HEADER, A, B, SUGGESTION_HEADER, C], A at 1 gets type 1
                // and C at 4 gets type 3. The scan runs for every call, so the cost grows with the
                // list size.
                for (int i = 0; i < mAllItems.size(); i++) {
                    Object listItem = mAllItems.get(i);
                    if (listItem instanceof String) {
                        String stringItem = (String) listItem;
                        if ("REQUEST_HEADER".equals(stringItem)) {
                            lastRequestHeaderIndex = i;
                        } else if ("SUGGESTION_HEADER".equals(stringItem)) {
                            lastSuggestionHeaderIndex = i;
                        }
                    }
                }

                // 判断当前位置属于哪个区域
                if (lastRequestHeaderIndex != -1 && lastSuggestionHeaderIndex != -1) {
                    // Both headers present: rows strictly between them are requests, and rows
                    // after the suggestion header are suggestions.
                    if (position > lastRequestHeaderIndex && position < lastSuggestionHeaderIndex) {
                        // 在请求列表区域内
                        return 1; // 请求列表项
                    } else if (position > lastSuggestionHeaderIndex) {
                        // 在建议列表区域内
                        return 3; // 建议列表项
                    }
                } else if (lastRequestHeaderIndex != -1) {
                    // 只有请求头部，且这是最后一个头部，所以是请求区域
                    return 1; // 请求列表项
                } else if (lastSuggestionHeaderIndex != -1 && position > lastSuggestionHeaderIndex) {
                    // 只有建议头部，且在其后
                    return 3; // 建议列表项
                }
            }
            // Also reached by a string that matches none of the four markers.
            return 1; // 默认当作请求列表项
        }

        @Override
        public void showEmptyView() {
            // Clears the headers too, so getItemCount returns 0.
            mAllItems.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The count comes from mAllItems alone, not from any data in the base class.
            return mAllItems.size();
        }

        public void updateData(List<FriendItem> requests, List<FriendItem> suggestions) {
            // For example, requests [A, B] and no suggestions give [REQUEST_HEADER, A, B,
            // SUGGESTION_HEADER, SUGGESTION_EMPTY].
            mAllItems.clear();

            // 添加请求列表头部
            mAllItems.add("REQUEST_HEADER");

            if (requests != null && !requests.isEmpty()) {
                mAllItems.addAll(requests);
            } else {
                mAllItems.add("REQUEST_EMPTY");
            }

            // 添加建议列表头部
            mAllItems.add("SUGGESTION_HEADER");

            if (suggestions != null && !suggestions.isEmpty()) {
                mAllItems.addAll(suggestions);
            } else {
                mAllItems.add("SUGGESTION_EMPTY");
            }

            notifyDataSetChanged();
        }

        /**
         * 移除请求列表指定位置的项
         * @param position 要移除的项在适配器中的位置
         */
        public void removeRequestItem(int position) {
            // The position is checked against the current list, so an index that now points at a
            // header or at a suggestion row changes nothing.
            if (position >= 0 && position < mAllItems.size()) {
                Object item = mAllItems.get(position);
                if (item instanceof FriendItem && isInRequestSection(position)) {
                    // After the removal, checkAndUpdateEmptyState adds REQUEST_EMPTY if the last
                    // request is gone. For example, [REQUEST_HEADER, A, SUGGESTION_HEADER,
                    // SUGGESTION_EMPTY] minus A becomes [REQUEST_HEADER, REQUEST_EMPTY,
                    // SUGGESTION_HEADER, SUGGESTION_EMPTY].
                    mAllItems.remove(position);
                    checkAndUpdateEmptyState();
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * 移除建议列表指定位置的项
         * @param position 要移除的项在适配器中的位置
         */
        public void removeSuggestionItem(int position) {
            if (position >= 0 && position < mAllItems.size()) {
                Object item = mAllItems.get(position);
                if (item instanceof FriendItem && isInSuggestionSection(position)) {
                    mAllItems.remove(position);
                    checkAndUpdateEmptyState();
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * 检查并更新空状态
         * 在移除项目后调用此方法以确保空状态正确显示
         */
        private void checkAndUpdateEmptyState() {
            // It first checks which sections still hold FriendItems, then rebuilds the list from
            // scratch with both headers and an empty marker for each section that has none. Any
            // old empty markers are dropped. It reads the current mAllItems, so it must run after
            // the removal and before the notify.
            boolean hasRequests = false;
            boolean hasSuggestions = false;

            // 检查是否还有请求项
            for (Object item : mAllItems) {
                if (item instanceof FriendItem) {
                    int position = mAllItems.indexOf(item);
                    if (isInRequestSection(position)) {
                        hasRequests = true;
                    } else if (isInSuggestionSection(position)) {
                        hasSuggestions = true;
                    }
                }
            }

            // 重新构建mAllItems，确保每个区域都有适当的空状态
            List<Object> updatedItems = new ArrayList<>();
            // 添加请求列表区域（包括头部）
            updatedItems.add("REQUEST_HEADER"); // 请求列表头部
            // The items are found again with the same position tests, so they keep their original
            // order.
            if (hasRequests) {
                // 添加所有请求项
                for (Object item : mAllItems) {
                    if (item instanceof FriendItem) {
                        int pos = mAllItems.indexOf(item);
                        if (isInRequestSection(pos)) {
                            updatedItems.add(item);
                        }
                    }
                }
            } else {
                updatedItems.add("REQUEST_EMPTY"); // 请求列表空状态
            }

            // 添加建议列表区域（包括头部）
            updatedItems.add("SUGGESTION_HEADER"); // 建议列表头部
            if (hasSuggestions) {
                // 添加所有建议项
                for (Object item : mAllItems) {
                    if (item instanceof FriendItem) {
                        int pos = mAllItems.indexOf(item);
                        if (isInSuggestionSection(pos)) {
                            updatedItems.add(item);
                        }
                    }
                }
            } else {
                updatedItems.add("SUGGESTION_EMPTY"); // 建议列表空状态
            }

            // 更新mAllItems列表
            mAllItems.clear();
            // Replacing the contents in place keeps the same list object for the adapter.
            mAllItems.addAll(updatedItems);
        }

        /**
         * 判断指定位置是否在请求列表区域内
         * @param position 位置
         * @return 是否在请求列表区域内
         */
        private boolean isInRequestSection(int position) {
            // 找到每个类型的最后位置
            int lastRequestHeaderIndex = -1;
            // A position is a request row only if it lies strictly after the last REQUEST_HEADER
            // and before the last SUGGESTION_HEADER. In [REQUEST_HEADER, A, B, SUGGESTION_HEADER,
            // C], positions 1 and 2 are true, while 3 and 4 are false.
            int lastSuggestionHeaderIndex = -1;

            for (int i = 0; i < mAllItems.size(); i++) {
                Object item = mAllItems.get(i);
                if (item instanceof String) {
                    String stringItem = (String) item;
                    if ("REQUEST_HEADER".equals(stringItem)) {
                        lastRequestHeaderIndex = i;
                    } else if ("SUGGESTION_HEADER".equals(stringItem)) {
                        lastSuggestionHeaderIndex = i;
                    }
                }
            }

            // 判断逻辑：在最后的REQUEST_HEADER之后，且在最后的SUGGESTION_HEADER之前
            if (lastRequestHeaderIndex != -1 && lastSuggestionHeaderIndex != -1) {
                // With only a request header, everything after it counts. With no request header,
                // nothing counts.
                return position > lastRequestHeaderIndex && position < lastSuggestionHeaderIndex;
            } else if (lastRequestHeaderIndex != -1) {
                // 只有REQUEST_HEADER，说明后面都是请求区域
                return position > lastRequestHeaderIndex;
            } else {
                return false;
            }
        }

        /**
         * 判断指定位置是否在建议列表区域内
         * @param position 位置
         * @return 是否在建议列表区域内
         */
        private boolean isInSuggestionSection(int position) {
            // 找到第一个SUGGESTION_HEADER
            int lastSuggestionHeaderIndex = -1;

            // The loop stops at the first SUGGESTION_HEADER; any position after it counts as a
            // suggestion row.
            for (int i = 0; i < mAllItems.size(); i++) {
                Object item = mAllItems.get(i);
                if (item instanceof String) {
                    String stringItem = (String) item;
                    if ("SUGGESTION_HEADER".equals(stringItem)) {
                        lastSuggestionHeaderIndex = i;
                        break;
                    }
                }
            }

            // 判断逻辑：在第一个SUGGESTION_HEADER之后
            if (lastSuggestionHeaderIndex != -1) {
                return position > lastSuggestionHeaderIndex;
            } else {
                return false;
            }
        }

        public void updateSuggestionsOnly(List<FriendItem> suggestions) {
            // 移除旧的suggestions数据
            List<Object> updatedItems = new ArrayList<>();
            // The request section is copied from the last REQUEST_HEADER up to, but not including,
            // the last SUGGESTION_HEADER. A new suggestion header and the new items are then
            // appended.
            int lastRequestHeaderIndex = -1;
            int lastSuggestionHeaderIndex = -1;

            // 找到每个头部的位置
            for (int i = 0; i < mAllItems.size(); i++) {
                Object item = mAllItems.get(i);
                if (item instanceof String) {
                    String stringItem = (String) item;
                    if ("REQUEST_HEADER".equals(stringItem)) {
                        lastRequestHeaderIndex = i;
                    } else if ("SUGGESTION_HEADER".equals(stringItem)) {
                        lastSuggestionHeaderIndex = i;
                    }
                }
            }

            // 复制请求区域
            if (lastRequestHeaderIndex != -1 && lastSuggestionHeaderIndex != -1) {
                // If either header is missing, nothing is copied, and the list becomes only a
                // suggestion section.
                for (int i = lastRequestHeaderIndex; i < lastSuggestionHeaderIndex; i++) {
                    updatedItems.add(mAllItems.get(i));
                }
            }

            // 清空原有数据
            mAllItems.clear();
            mAllItems.addAll(updatedItems);

            // 添加新的建议列表头部
            mAllItems.add("SUGGESTION_HEADER");

            // 添加新的建议项
            if (suggestions != null && !suggestions.isEmpty()) {
                // Adds the same objects as mFriendSuggestions, so a later setFriendState on a row
                // also updates that list.
                mAllItems.addAll(suggestions);
            } else {
                mAllItems.add("SUGGESTION_EMPTY");
            }

            notifyDataSetChanged();
        }

        /**
         * 更新指定位置的Suggestion项的好友状态
         * @param position 要更新的项在适配器中的位置
         * @param friendState 新的好友状态
         */
        public void updateSuggestionItemFriendState(int position, int friendState) {
            // Acts only on a FriendItem in the suggestion section, so a stale index that now
            // points at a request row or a marker changes nothing.
            if (position >= 0 && position < mAllItems.size()) {
                Object item = mAllItems.get(position);
                if (item instanceof FriendItem && isInSuggestionSection(position)) {
                    FriendItem friendItem = (FriendItem) item;
                    // The object is shared with mFriendSuggestions, so the new state survives a
                    // later rebuild through updateAdapterData.
                    friendItem.setFriendState(friendState);
                    // Only this one row is rebound, so the other rows keep their state.
                    notifyItemChanged(position);
                    StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(132).putParam("other_user_id", friendItem.getId()));
                }
            }
        }
    }
}
