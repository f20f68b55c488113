/*
 * A dialog that lists the user's friends so one can be invited to a game, with a search box and
 * paged loading. Editing the search posts message 100, which restarts the list from page 1 with
 * the current text. Scrolling near the end bumps the page and requests the next one. A single
 * requesting flag allows only one request in flight. A search that arrives during a request sets
 * reloadPending, and when that request ends its response is dropped and the reload runs. Tapping a
 * row's button sends the invite, and a result of 0 marks that friend as invited.
 */
package fentario.mchatcore.ui.activity.lobah.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendsListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.InviteResp;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.rings.R;

public class GameInviteFriendDialog extends Dialog {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private EditText etSearch;

    /**
     * Shared with the adapter, so changes made here show after a notify call.
     */
    private List<FriendItem> friendItems = new ArrayList<>();
    private InviteFriendAdapter inviteFriendAdapter;
    private Handler handler;
    /**
     * True while a list request is in flight; requestList ignores calls until a response or
     * failure clears it.
     */
    private boolean requesting;
    /**
     * Set when a search change arrives during a request. It makes the finishing request discard
     * its data and queue a fresh page-1 load.
     */
    private boolean reloadPending;
    /**
     * One-based. Page 1 replaces the shown items and any later page is appended.
     */
    private int pageIndex = 1;
    /**
     * Becomes true after any non-empty page and becomes false only when page 1 comes back empty;
     * scrolling loads more only while it is true.
     */
    private boolean hasNext;
    private int mGameId;


    public GameInviteFriendDialog(@NonNull Context context, int gameId) {
        super(context, R.style.common_dialog_btm_1);
        // Kept so each invite is sent for this game.
        mGameId = gameId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Made transparent so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_room_invite);

        // Must run after setContentView, since it looks up views inside that layout.
        initView();

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.tv_empty);
        etSearch = findViewById(R.id.et_search);
        findViewById(R.id.img_close).setOnClickListener(view -> dismiss());

        init();
    }

    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        inviteFriendAdapter = new InviteFriendAdapter(getContext(), friendItems, R.layout.item_room_invite);
        recyclerView.setAdapter(inviteFriendAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Stops a scroll from bumping pageIndex while a page is loading or when no further
                // paging is allowed.
                if (!hasNext || requesting) {
                    return;
                }

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.findFirstVisibleItemPosition();
                    int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

                    // load the next page when close to the end of the list
                    if (lastPosition >= inviteFriendAdapter.getItemCount() - 4) {
                        // For example, with 20 items loaded, a last visible position of 16 or more
                        // requests page 2. pageIndex is raised before the call, so requestList
                        // asks for the new page.
                        pageIndex++;
                        requestList();
                    }
                }
            }
        });

        // Message 100 means reload from page 1 with the current search text; it is handled on the
        // thread that created the dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100) {
                    // Does not overlap requests; the running request's callback sends 100 again
                    // when it ends.
                    if (requesting) {
                        reloadPending = true;
                        return;
                    }
                    pageIndex = 1;
                    requestList();
                }
            }
        };

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing queued copies first folds keystrokes whose messages have not yet run
                // into a single reload.
                handler.removeMessages(100);
                handler.sendEmptyMessage(100);
            }
        });

        // The first load, page 1 with an empty search.
        requestList();
    }

    private void requestList() {
        if (requesting) {
            return;
        }
        requesting = true;
        // The search text is read when the request is sent, so a page and the query it came from
        // stay paired.
        LobahApiManager.getInstance().getInviteList(pageIndex, etSearch.getText().toString()).subscribe(new BaseHttpObserver<FriendsListResp>() {
            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                requesting = false;
                // After a failure a pending search still runs, so the newest text is never
                // dropped.
                if (reloadPending) {
                    reloadPending = false;
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onNext(@NonNull FriendsListResp friendsListResp) {
                super.onNext(friendsListResp);
                requesting = false;
                // The data matches an older search, so it is discarded and a page-1 load with the
                // current text is queued.
                if (reloadPending) {
                    reloadPending = false;
                    handler.sendEmptyMessage(100);
                    return;
                }

                if (friendsListResp == null || friendsListResp.getContent() == null || friendsListResp.getContent().isEmpty()) {
                    // An empty first page shows the empty view and stops paging; an empty later
                    // page changes nothing, which leaves the loaded items visible.
                    if (pageIndex == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        // An empty search gives the no-friends tip; otherwise the search found
                        // nothing.
                        emptyView.setText(etSearch.getText().toString().isEmpty() ? R.string.no_friends_tip : R.string.no_results_found);
                        recyclerView.setVisibility(View.GONE);
                        hasNext = false;
                    }
                    return;
                }

                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Page 1 replaces the list; later pages are appended to the items already shown.
                if (pageIndex == 1) {
                    friendItems.clear();
                }
                friendItems.addAll(friendsListResp.getContent());

                inviteFriendAdapter.notifyDataSetChanged();
                hasNext = true;

            }
        });
    }

    private void invite(int position, FriendItem friendItem) {
        // Any result other than 0 leaves the row as it was; on 0 only that row is redrawn.
        LobahApiManager.getInstance().getInviteFriend(friendItem.getId(), mGameId).subscribe(new BaseHttpObserver<InviteResp>() {

            @Override
            public void onNext(@NonNull InviteResp resp) {
                super.onNext(resp);
                if (resp.getInviteResult() == 0) {
                    friendItem.setCanInvite(false);
                    inviteFriendAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Binds each FriendItem to a row of item_room_invite using the shared friendItems list.
     */
    private class InviteFriendAdapter extends CommRecyclerViewAdapter<FriendItem> {

        public InviteFriendAdapter(Context context, List<FriendItem> mDataList, int layoutId) {
            super(context, mDataList, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, FriendItem friendItem) {
            holder.setText(R.id.tv_nickname, friendItem.getName());
            holder.setText(R.id.tv_user_id, "ID: " + friendItem.getId());
            SimpleDraweeView imgAvatar = (SimpleDraweeView) holder.getView(R.id.img_avatar);
            TextView tvInvite = (TextView) holder.getView(R.id.tv_invite);
            FrescoProxy.displayImage(imgAvatar, friendItem.getProfileUrl());

            // canInvite chooses both the button's background and its label, so an invited friend
            // shows the invited state.
            if (friendItem.isCanInvite()) {
                tvInvite.setBackgroundResource(R.drawable.bg_room_invite);
                tvInvite.setText(R.string.lohab_invite);
            } else {
                tvInvite.setBackgroundResource(R.drawable.bg_room_invited);
                tvInvite.setText(R.string.lohab_invited);
            }

            // The position is read when the button is tapped, not when the row is bound, so it
            // matches the row's current place. The listener is set again on each bind, so a
            // recycled row acts on its current item.
            tvInvite.setOnClickListener(view -> invite(holder.getLayoutPosition(), friendItem));
        }
    }
}
