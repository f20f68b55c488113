/*
 * Shows a paged list of users matching a search keyword, with pull-to-refresh and load-more. The
 * keyword comes from the fragment arguments or from updateKeyword. Each refresh or load-more sets
 * page and calls requestGames, whose callbacks read page when the response arrives to decide
 * whether to replace the list or append to it. Each row shows the user's avatar, online dot, name
 * and ID, plus an action chosen by friend state. Tapping that action sends a friend request
 * through requestAddFriend, which updates the user's state in place and redraws the row; guests
 * are sent to the login page instead.
 */
package fentario.mchatcore.ui.activity.lobah.home.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import fentario.mchatcore.Configs;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.ui.BaseFragment;
import fentario.mchatcore.ui.activity.lobah.dialog.UserProfileCardDialog;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewEmptyAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import okhttp3.ResponseBody;

public class SearchUserFragment extends BaseFragment {


    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Page last requested: 1 means the list is being replaced, and higher values mean results are
     * appended. It is shared by the listener and the response callbacks.
     */
    private int page = 1;
    private MyAdapter myAdapter;
    /**
     * Stays null if the fragment was created without arguments.
     */
    private String keyword;

    /**
     * Stores the keyword under the key that onCreate reads back, so it survives the fragment being
     * recreated from its arguments.
     */
    public static SearchUserFragment newInstance(String keywork) {
        Bundle args = new Bundle();
        args.putString("KEY_KEYWORD", keywork);
        SearchUserFragment fragment = new SearchUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("KEY_KEYWORD");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_search_items, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same item_empty layout serves as both the empty view and the error view.
        myAdapter = new MyAdapter(getContext(), R.layout.item_search_people, R.layout.item_empty, R.layout.item_empty);
        recyclerView.setAdapter(myAdapter);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is raised before the request and is rolled back if the
                // load-more fails, so the next attempt asks for the same page again.
                page++;
                requestGames();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, which makes the callbacks in
                // requestGames take the replace branch.
                page = 1;
                requestGames();
            }
        });
        // Starts the first load by driving the layout into refresh, so onRefresh runs with page 1.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Fetches the current page for the current keyword and ends whichever refresh or load-more
     * animation started it. The branch is chosen by page as read when the response arrives.
     */
    private void requestGames() {
        LobahApiManager.getInstance().searchUsers(keyword, page)
                .subscribe(new BaseHttpObserver<List<UserBean>>() {

                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        // A failed first page shows the empty view instead of keeping old rows. A
                        // failed later page undoes the increment made in onLoadMore.
                        if (page == 1) {
                            myAdapter.showEmptyView();
                            smartRefreshLayout.finishRefresh();
                        } else {
                            page--;
                            smartRefreshLayout.finishLoadMore();
                        }

                    }

                    @Override
                    public void onNext(@NonNull List<UserBean> os) {
                        super.onNext(os);
                        if (page == 1) {
                            // Example: a refresh that returns three users replaces the rows with
                            // those three, while an empty or null list on page 1 shows the empty
                            // view.
                            if (os == null || os.size() == 0) {
                                myAdapter.showEmptyView();
                            } else {
                                myAdapter.setDatas(os);
                            }
                            smartRefreshLayout.finishRefresh();
                        } else {
                            // Later pages are appended, so page 2's users follow page 1's.
                            myAdapter.addDatas(os);
                            smartRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Binds UserBean rows and shows the same "no results" text and icon for both the empty and the
     * error state.
     */
    private class MyAdapter extends CommRecyclerViewEmptyAdapter<UserBean> {


        public MyAdapter(Context context, int layoutId, int emptyLayoutId, int errorLayoutId) {
            super(context, layoutId, emptyLayoutId, errorLayoutId);
        }

        @Override
        public void convertEmpty(CommRecyclerViewHolder holder) {
            holder.setText(R.id.tv_empty, SearchUserFragment.this.getString(R.string.no_results_found));
            ((ImageView) holder.getView(R.id.iv_empty)).setImageResource(R.drawable.lobah_icon_friend_empty_search);
        }

        @Override
        public void convertError(CommRecyclerViewHolder holder) {
            holder.setText(R.id.tv_empty, SearchUserFragment.this.getString(R.string.no_results_found));
            ((ImageView) holder.getView(R.id.iv_empty)).setImageResource(R.drawable.lobah_icon_friend_empty_search);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, UserBean item, int position) {
            SimpleDraweeView imgView = holder.getView(R.id.img_avatar);
            FrescoProxy.displayImage(imgView, item.getProfile_url());
            holder.getView(R.id.img_online).setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
            TextView tvNickName = holder.getView(R.id.tv_nickname);

            Button btnJoin = ((Button) holder.getView(R.id.btn_join));
            Button btnPending = holder.getView(R.id.tv_friend_pending);
            TextView tvFriend = holder.getView(R.id.tv_friend);
            // State 0 or 2 shows the add button, state 3 shows the friend label, and any other
            // value shows the pending button. On success, requestAddFriend moves 0 to 1 and 2 to
            // 3.
            switch (item.getFriendState()) {
                case 0:
                case 2:
                    btnJoin.setVisibility(View.VISIBLE);
                    btnPending.setVisibility(View.GONE);
                    tvFriend.setVisibility(View.GONE);
                    break;
                case 3:
                    btnJoin.setVisibility(View.GONE);
                    btnPending.setVisibility(View.GONE);
                    tvFriend.setVisibility(View.VISIBLE);
                    break;
                default:
                    btnJoin.setVisibility(View.GONE);
                    btnPending.setVisibility(View.VISIBLE);
                    tvFriend.setVisibility(View.GONE);
                    break;
            }
            tvNickName.getPaint().setFakeBoldText(true);
            tvNickName.setText(Util.convertTextStyle(item.getName(), keyword, "#00BE6D"));
            ((TextView) holder.getView(R.id.tv_user_id)).setText(Util.convertTextStyle("ID:" + item.getId(), keyword, "#00BE6D"));
            // The listener is set again on every bind, so it carries the friend state of the item
            // currently in this row.
            btnJoin.setOnClickListener(v -> {
                if (Configs.getGuest()) {
                    Navigator.openLoginPage(SearchUserFragment.this.getContext());
                } else {
                    requestAddFriend(holder.getLayoutPosition(), item.getFriendState());
                }
            });
            // For a signed-in user, tapping anywhere on the row opens the profile card for that
            // user's ID.
            holder.getmConvertView().setOnClickListener(v -> {
                if (Configs.getGuest()) {
                    Navigator.openLoginPage(SearchUserFragment.this.getContext());
                } else {
                    Configs.setDebugKey(null);
                    UserProfileCardDialog.openProfileDialog(SearchUserFragment.this.getActivity(), item.getId(), 3);
                }
            });

        }
    }

    /**
     * Logs the tap, then sends a friend request for the user at the given adapter position. On
     * success it switches that bean's state from 0 to pending or from 2 to friend. Other states
     * are left unchanged, but the row is still redrawn. A failed request changes nothing.
     */
    private void requestAddFriend(int position, int currentState) {
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(4).putParam("user_id", Configs.GetUserId()).putParam("other_user_id", myAdapter.getDatas().get(position).getId()).putParam("type", 3));
        UserBean user = myAdapter.getDatas().get(position);
        LobahApiManager.getInstance().requestOrRejectFriend(user.getId(), 1)
                .subscribe(new BaseHttpObserver<ResponseBody>() {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody result) {
                        super.onNext(result);
                        if (currentState == 0) {// now shown as pending
                            user.setFriendState(1);
                        } else if (currentState == 2) {// now shown as friend
                            user.setFriendState(3);
                        }
                        // A refresh may replace the list while the request is in flight, so the
                        // bean is looked up again with indexOf. If it is no longer there, the
                        // index is -1 and no row is redrawn.
                        int index = myAdapter.getDatas().indexOf(user);
                        if (index >= 0) {
                            myAdapter.notifyItemChanged(index);
                        }
                    }
                });
    }

    /**
     * Must run only after onViewCreated, because smartRefreshLayout is assigned there. autoRefresh
     * goes through onRefresh, so the new search starts again at page 1.
     */
    public void updateKeyword(String keyword) {
        this.keyword = keyword;
        smartRefreshLayout.autoRefresh();
    }
}
