/*
 * Shows another user's profile for the id passed in the "Extra_ID" intent extra, and lets the
 * viewer message, add, delete or block that user, join the room they are live in, or open one of
 * their games. On create it fires four independent requests: profile, friend count, game list and
 * the first friend page. The profile reply is stored in userBeanIndo and drives the header, the
 * friendship buttons, the block check and the live-status strip. The friend and game rows load
 * more pages as the user scrolls near their end, each guarded by a requesting flag and a has-next
 * flag. Friendship state lives both in the profile bean and in the button visibility set by
 * initFriendStatus, so each change to the bean here is followed by a call to initFriendStatus.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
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
import fentario.mchatcore.model.room.ExitOldRoomEvent;
import fentario.mchatcore.model.room.RoomActivity;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckBolckStatusRESP;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckSessionInfoResp;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendCountRes;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendsListResp;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameListResp;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.dialog.UserMoreActionDialog;
import fentario.mchatcore.ui.activity.lobah.dialog.UserProfileCardDialog;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.util.Navigator;
import fentario.rings.R;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class UserProfileActivity2 extends BaseActivity {

    private ImageView imgOnline;
    private TextView tvName;
    private TextView tvId;
    private TextView tvTitle;
    private SimpleDraweeView imgAvatar;
    private View viewFriend;
    private View viewMessage;
    private TextView tvFriednCount;
    private TextView tvViewAll;
    private RecyclerView recyclerViewFriend;
    private RecyclerView recyclerViewGames;
    private View viewPending;
    private View viewAddFriend;
    private TextView tv_sign;
    private LinearLayout llUserFriend;
    private View imgMore;
    private View viewLiveStatus;
    private TextView tvLiveStatus;
    private SimpleDraweeView imgLiveStatus;
    private TextView tvJoin;
    private View imgMale;
    private View imgFemale;

    /**
     * 好友列表 是否正在请求
     */
    private boolean requestingFriend;
    /**
     * Set while a game page request is in flight so the scroll listener does not start a second
     * one; cleared on both success and failure.
     */
    private boolean requestingGame;
    /**
     * Recomputed from each reply as page < totalPage; both flags start false, so no
     * scroll-triggered load can happen before the first reply of that list arrives.
     */
    private boolean hasNextFriendPage;
    private boolean hasNextGamePage;
    /**
     * Page numbers start at 1; the scroll listeners increment them before requesting, and a page 1
     * reply replaces the list instead of appending to it.
     */
    private int friendPage = 1;
    private int gamePage = 1;
    /**
     * The same list instances are handed to the adapters below, so the replies mutate them in
     * place and then call notifyDataSetChanged.
     */
    private List<FriendItem> friends = new ArrayList();
    private List<LobahGameInfo> gameBeans = new ArrayList<>();


    /**
     * Id of the profile being shown; 0 when the extra is missing, and every request then uses 0 as
     * the target.
     */
    private int targetId;

    private MyFriendAdapter myFriendAdapter;
    private MyGameAdapter myGameAdapter;
    /**
     * Profile reply; null until requestTargetProfile succeeds, which is why actionClick checks it
     * before reading the friend state.
     */
    private UserBean userBeanIndo;
    /**
     * Whether the viewer has blocked this user; false until checkBlockStatus replies, then kept in
     * step by the more-actions dialog callback.
     */
    private boolean blocked;

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return "";
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        // Asks the system to lay the content out behind the status bar with light-bar flags; the
        // BaseActivity helpers called next run afterwards and may change them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();
        // Read before any request is built, because every request below takes this id.
        targetId = getIntent().getIntExtra("Extra_ID", 0);
        setContentView(R.layout.activity_profile_view);
        setImmersionStatusBar();

        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        llUserFriend = findViewById(R.id.ll_user_friend_all);
        tvName = findViewById(R.id.tv_name);
        tvId = findViewById(R.id.tv_id);
        imgAvatar = findViewById(R.id.img_profile);
        viewFriend = findViewById(R.id.tv_friend);
        viewMessage = findViewById(R.id.tv_message);
        viewPending = findViewById(R.id.tv_friend_pending);
        viewAddFriend = findViewById(R.id.tv_friend_add);
        tvTitle = findViewById(R.id.tv_title);
        tvFriednCount = findViewById(R.id.tv_friend_count);
        tvViewAll = findViewById(R.id.tv_view_all);
        recyclerViewFriend = findViewById(R.id.recycler_friend);
        recyclerViewGames = findViewById(R.id.recycler_view);
        tv_sign = findViewById(R.id.tv_sign);
        tv_sign.setMovementMethod(new ScrollingMovementMethod());
        imgOnline = findViewById(R.id.img_online);
        viewLiveStatus = findViewById(R.id.layout_live_status);
        tvLiveStatus = findViewById(R.id.tv_live_status);
        imgLiveStatus = findViewById(R.id.img_live_status);
        tvJoin = findViewById(R.id.tv_join);
        imgMale = findViewById(R.id.img_male);
        imgFemale = findViewById(R.id.img_female);

        imgMore = findViewById(R.id.img_more);
        imgMore.setOnClickListener(v -> actionClick());
        // Guests are sent to the login page instead; otherwise the chat opens as a private
        // conversation keyed by the target id turned into a string.
        viewMessage.setOnClickListener(v -> {
            if (Configs.getGuest()) {
                Navigator.openLoginPage(this);
            } else {
                RouteUtils.routeToConversationActivity(this, Conversation.ConversationType.PRIVATE, "" + targetId);
            }
        });
        recyclerViewFriend.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerViewGames.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        myGameAdapter = new MyGameAdapter(this, gameBeans, R.layout.item_user_profile_game);
        recyclerViewGames.setAdapter(myGameAdapter);
        myFriendAdapter = new MyFriendAdapter(this, friends, R.layout.item_other_profile);
        recyclerViewFriend.setAdapter(myFriendAdapter);

        recyclerViewFriend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (hasNextFriendPage && !requestingFriend) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        linearLayoutManager.findFirstVisibleItemPosition();
                        // Loads the next page once the last visible item is within four of the
                        // end: with 20 items, seeing index 16 gives 16 >= 20 - 4 and requests page
                        // 2. The requesting flag keeps further scroll events from firing again
                        // until the reply arrives.
                        if (linearLayoutManager.findLastVisibleItemPosition() >= myFriendAdapter.getItemCount() - 4) {
                            //加载更多
                            friendPage++;
                            requestFriendList();
                        }
                    }
                }
            }
        });
        recyclerViewGames.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (hasNextGamePage && !requestingGame) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        linearLayoutManager.findFirstVisibleItemPosition();
                        // Same rule as the friend row: for 8 games, seeing index 4 already meets 4
                        // >= 8 - 4 and loads the next page.
                        if (linearLayoutManager.findLastVisibleItemPosition() >= myGameAdapter.getItemCount() - 4) {
                            //加载更多
                            gamePage++;
                            requestGameList();
                        }
                    }
                }
            }
        });

        // The four requests run independently and may reply in any order; only the profile reply
        // sets userBeanIndo.
        requestTargetProfile();
        requestFriendCount();
        requestGameList();
        requestFriendList();
    }

    /**
     * A user counts as a friend only at friendState 3, and as not a friend while the profile is
     * still loading; the current block flag is passed along so the dialog opens with it.
     */
    private void actionClick() {
        boolean isFriend = userBeanIndo != null && userBeanIndo.getFriendState() == 3;
        UserMoreActionDialog.openUserMoreActionDialog(this, null, targetId, isFriend, blocked, 2
                ,new UserMoreActionDialog.OnDialogActionListener() {
                    @Override
                    public void deleteFriendSuccess() {
                        CoreApp.showNote(getString(io.rong.imkit.R.string.submitted_success));
                        if (userBeanIndo != null) {
                            // Keeps the bean and the buttons in step: state 0 brings back the
                            // add-friend button.
                            userBeanIndo.setFriendState(0);
                        }
                        initFriendStatus(targetId, 0);
                    }

                    @Override
                    public void onBlockOrUnblockSuccess(boolean block) {
                        // Stored so the next opening of the dialog is given the updated block
                        // flag.
                        blocked = block;
                        if (block) {
                            CoreApp.showNote(getString(R.string.view_full_profile_block_hint));
                        } else {
                            CoreApp.showNote(getString(R.string.view_full_profile_unblock_hint));
                        }
                    }

                    @Override
                    public void skipUserProfileActivity() {
                        // Starts a fresh instance of this screen for the same user through the
                        // static starter below.
                        UserProfileActivity2.this.startActivity(UserProfileActivity2.this, targetId);
                    }
                });
    }

    /**
     * 是否添加好友（添加、解除）
     *
     * @param isAdd
     */
    private void addFriendOrUnfriend(boolean isAdd) {
        // Logs an event of type 6 with both user ids, then sends 1 to the server for an add and 3
        // otherwise.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(4)
                .putParam("user_id", Configs.GetUserId()).putParam("other_user_id", targetId)
                .putParam("type", 6));
        LobahApiManager.getInstance().requestOrRejectFriend(targetId, isAdd ? 1 : 3).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<ResponseBody>() {

                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody object) {
                        super.onNext(object);
                        // Maps the old state to the new one after success: adding from 0 gives 1
                        // (pending view), adding from 2 gives 3 (friends, message shown), and
                        // every other case, including isAdd false, resets to 0. userBeanIndo is
                        // non-null here because the add button only gets its listener inside
                        // initUserInfo.
                        int status = 0;
                        if (isAdd) {
                            if (userBeanIndo.getFriendState() == 0) {
                                status = 1;
                            } else if (userBeanIndo.getFriendState() == 2) {
                                status = 3;
                            }
                        }
                        userBeanIndo.setFriendState(status);
                        initFriendStatus(targetId, status);
                    }
                });
    }

    private void checkBlockStatus() {
        // On failure blocked keeps its previous value, false on first load.
        LobahApiManager.getInstance().checkBlock(targetId).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<CheckBolckStatusRESP>() {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull CheckBolckStatusRESP object) {
                        super.onNext(object);
                        blocked = object.isBlocked();
                    }
                });
    }

    private void initFriendStatus(int userId, int friendState) {
        // Viewing one's own profile hides every friendship button and the more menu, whatever the
        // state.
        if (Configs.GetUserId() == userId) {
            viewAddFriend.setVisibility(View.GONE);
            viewFriend.setVisibility(View.GONE);
            viewMessage.setVisibility(View.GONE);
            viewPending.setVisibility(View.GONE);
            imgMore.setVisibility(View.GONE);
            return;
        }

        imgMore.setVisibility(View.VISIBLE);
        // States 0 and 2 both offer add; 3 shows the friend and message buttons; every other
        // value, such as 1 after a sent request, shows pending.
        if (friendState == 0 || friendState == 2) {//加好友
            viewAddFriend.setVisibility(View.VISIBLE);
            viewFriend.setVisibility(View.GONE);
            viewMessage.setVisibility(View.GONE);
            viewPending.setVisibility(View.GONE);
        } else if (friendState == 3) {//已经是朋友
            viewAddFriend.setVisibility(View.GONE);
            viewFriend.setVisibility(View.VISIBLE);
            viewMessage.setVisibility(View.VISIBLE);
            viewPending.setVisibility(View.GONE);
        } else {//第三种等待
            viewAddFriend.setVisibility(View.GONE);
            viewFriend.setVisibility(View.GONE);
            viewMessage.setVisibility(View.GONE);
            viewPending.setVisibility(View.VISIBLE);
        }

    }

    private void initLiveStatus() {
        // Shows the live strip only when the user is online and the online info carries a
        // non-empty icon; it needs userBeanIndo set, so it runs from initUserInfo.
        if (!userBeanIndo.isOnline()) {
            viewLiveStatus.setVisibility(View.GONE);
        } else {
            if (userBeanIndo.getOnlineInfo() == null) {
                viewLiveStatus.setVisibility(View.GONE);
                return;
            }

            if (TextUtils.isEmpty(userBeanIndo.getOnlineInfo().getIcon())) {
                viewLiveStatus.setVisibility(View.GONE);
                return;
            }
            // A game id of 0 or less gets a local audio icon and fixed text; a positive id gets
            // the server icon and the Arabic or default name by app language, and Join enters the
            // user's room.
            if(userBeanIndo.getOnlineInfo().getGameId()<=0){
                viewLiveStatus.setVisibility(View.VISIBLE);
                FrescoProxy.displayImageRes(imgLiveStatus, R.drawable.lp_account_icon_live_audio_36x36);
                tvLiveStatus.setText(R.string.lobah_live_audio);
                // The empty listener still replaces one left from an earlier call, so Join does
                // nothing in this case.
                tvJoin.setOnClickListener(v -> {
                });
            }else{
                viewLiveStatus.setVisibility(View.VISIBLE);
                FrescoProxy.displayImage(imgLiveStatus, userBeanIndo.getOnlineInfo().getIcon());
                tvLiveStatus.setText(LanguageManager.isArabicLanguage() ? userBeanIndo.getOnlineInfo().getNameAr() : userBeanIndo.getOnlineInfo().getName());
                tvJoin.setOnClickListener(v -> {
                    joinFriendRoom(userBeanIndo.getId());
                });
            }
        }
    }

    /**
     * Fills the header from the profile reply, then sets the friendship buttons, starts the block
     * check and builds the live strip.
     */
    private void initUserInfo() {
        FrescoProxy.displayImage(imgAvatar, userBeanIndo.getProfile_url());
        tvName.setText(userBeanIndo.getName());
        tvTitle.setText(userBeanIndo.getName());
        tvId.setText("ID: " + userBeanIndo.getId());
        tvViewAll.setOnClickListener(v -> {
            FriendListActivity.startFriendListActivity(this, targetId, userBeanIndo.getName());
        });
        // An empty or null remark hides the signature line instead of showing a blank one.
        if (TextUtils.isEmpty(userBeanIndo.getRemark())) {
            tv_sign.setVisibility(View.GONE);
        } else {
            tv_sign.setText(userBeanIndo.getRemark());
            tv_sign.setVisibility(View.VISIBLE);
        }

        imgOnline.setVisibility(userBeanIndo.isOnline() ? View.VISIBLE : View.GONE);

        int friendState = userBeanIndo.getFriendState();

        // Uses the returned profile id, so the self-view check compares the viewer with the user
        // the server sent back.
        initFriendStatus(userBeanIndo.getId(), friendState);

        viewAddFriend.setOnClickListener(v -> {
            if (Configs.getGuest()) {
                Navigator.openLoginPage(this);
            } else {
                addFriendOrUnfriend(true);
            }
        });
        // Gender 1 shows the male icon; any other value, including an unset one, shows the female
        // icon.
        imgMale.setVisibility(userBeanIndo.getGender() == 1 ? View.VISIBLE : View.GONE);
        imgFemale.setVisibility(userBeanIndo.getGender() == 1 ? View.GONE : View.VISIBLE);
        checkBlockStatus();
        initLiveStatus();
    }

    /**
     * 加入好友房间
     */
    private void joinFriendRoom(int friendId) {
        // Asks the server to join the friend's room by id string; a result code of 0 opens
        // RoomActivity with the returned session and the value 10, and any other code does nothing
        // here.
        LobahApiManager.getInstance().joinFriendRoomGame("" + friendId)
                .subscribe(new BaseHttpObserver<CheckSessionInfoResp>() {

                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull CheckSessionInfoResp object) {
                        super.onNext(object);
                        if (object.getResultCode()==0) {
                            RoomActivity.startRoomActivity(UserProfileActivity2.this,
                                    object.getSession(),
                                    10);
                        }
                    }
                });
    }

    /**
     * 加载朋友数量
     */
    private void requestFriendCount() {
        // Shows the count as "(N)", so 12 gives "(12)", and shows View all only when N is above 0.
        LobahApiManager.getInstance().getFriendCount(targetId).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<FriendCountRes>() {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull FriendCountRes friendCountRes) {
                        super.onNext(friendCountRes);
                        if (friendCountRes != null) {
                            tvFriednCount.setText("(" + friendCountRes.getCount() + ")");
                            tvViewAll.setVisibility(friendCountRes.getCount() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    //获取好友列表
    private void requestFriendList() {
        // Set before the call so the scroll listener cannot start a second request for the same
        // page.
        requestingFriend = true;
        LobahApiManager.getInstance().getFriendList(friendPage, targetId, "").compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<FriendsListResp>() {

                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        // A failed request hides the whole friend section.
                        llUserFriend.setVisibility(View.GONE);
                        requestingFriend = false;
                    }

                    @Override
                    public void onNext(@NonNull FriendsListResp object) {
                        super.onNext(object);
                        if (object != null) {
                            List<FriendItem> content = object.getContent();
                            if (friendPage == 1) {
                                friends.clear();
                                // An empty first page is replaced by one placeholder item with id
                                // -1000, which MyFriendAdapter draws as a default avatar with no
                                // name or online dot.
                                if (content.isEmpty()) {
                                    FriendItem friendItem = new FriendItem();
                                    friendItem.setId(-1000);
                                    friends.add(friendItem);
                                } else {
                                    friends.addAll(object.getContent());
                                }
                            } else {
                                friends.addAll(object.getContent());
                            }
                            myFriendAdapter.notifyDataSetChanged();
                            // Page 2 of 3 leaves paging on; page 3 of 3 turns it off, so no
                            // further loads start.
                            hasNextFriendPage = friendPage < object.getTotalPage();
                        } else {
                            llUserFriend.setVisibility(View.GONE);

                        }
                        // Cleared on success and when the reply is null, so scrolling can trigger
                        // the next page again.
                        requestingFriend = false;
                    }
                });
    }

    private void requestGameList() {
        requestingGame = true;
        // Uses the current gamePage, which the scroll listener has already advanced for later
        // pages.
        LobahApiManager.getInstance().getGames(targetId, gamePage).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<LobahGameListResp>() {

                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        // A failed later page is asked for again on the next scroll.
                        if (gamePage > 1) {
                            gamePage--;
                        }
                        requestingGame = false;
                    }

                    @Override
                    public void onNext(@NonNull LobahGameListResp gameListResp) {
                        super.onNext(gameListResp);
                        if (gameListResp != null) {
                            // Page 1 replaces the list so a reload does not duplicate games; later
                            // pages append.
                            if (gamePage == 1) {
                                gameBeans.clear();
                            }
                            gameBeans.addAll(gameListResp.getGameInfos());
                            myGameAdapter.notifyDataSetChanged();
                            // Page 1 of 1 gives false, so the scroll listener never asks for more.
                            hasNextGamePage = gamePage < gameListResp.getTotalPage();
                        }
                        requestingGame = false;
                    }
                });
    }

    private void requestTargetProfile() {
        // Nothing else fills the header: if this request fails, the header stays unfilled,
        // userBeanIndo stays null, and the friendship buttons keep their layout defaults.
        LobahApiManager.getInstance().getTargetProfile(targetId).compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<UserBean>() {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull UserBean user) {
                        super.onNext(user);
                        userBeanIndo = user;
                        initUserInfo();
                    }
                });
    }

    /**
     * Puts uid in the same "Extra_ID" extra that onCreateCustom reads.
     */
    public static void startActivity(Context context, int uid) {
        Intent intent = new Intent(context, UserProfileActivity2.class);
        intent.putExtra("Extra_ID", uid);
        context.startActivity(intent);
    }

    /**
     * Binds friend items into the horizontal row; the -1000 placeholder gets the default picture
     * and no name or online dot.
     */
    private class MyFriendAdapter extends CommRecyclerViewAdapter<FriendItem> {

        public MyFriendAdapter(Context context, List<FriendItem> data, int layoutresId) {
            super(context, data, layoutresId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, FriendItem friendBean) {
            SimpleDraweeView imgAvatar = (SimpleDraweeView) holder.getView(R.id.img_avatar);
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            ImageView imgOnLine = (ImageView) holder.getView(R.id.img_online);
            if (friendBean.getId() == -1000) {
                FrescoProxy.displayImageRes(imgAvatar, R.drawable.profile_friend_default_2);
                tvName.setVisibility(View.GONE);
                imgOnLine.setVisibility(View.GONE);
            } else {
                FrescoProxy.displayImage(imgAvatar, friendBean.getProfileUrl());
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(friendBean.getName());
                imgOnLine.setVisibility(friendBean.isOnline() ? View.VISIBLE : View.GONE);
                // Tapping a real friend opens that friend's profile card dialog with the value 6.
                holder.getmConvertView().setOnClickListener(v -> {
                    UserProfileCardDialog.openProfileDialog(UserProfileActivity2.this, friendBean.getId(),
                            6);
                });
            }
        }
    }


    /**
     * Binds each game's icon and its Arabic or default name by app language; tapping a game opens
     * a room for that game id.
     */
    private class MyGameAdapter extends CommRecyclerViewAdapter<LobahGameInfo> {

        public MyGameAdapter(Context context, List<LobahGameInfo> data, int layoutresId) {
            super(context, data, layoutresId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, LobahGameInfo gameInfo) {
            SimpleDraweeView imgAvatar = (SimpleDraweeView) holder.getView(R.id.img_game);
            FrescoProxy.displayImage(imgAvatar, gameInfo.getIcon());
            holder.setText(R.id.tv_game_name, LanguageManager.isArabicLanguage() ? gameInfo.getNameAr() : gameInfo.getName());
            holder.getmConvertView().setOnClickListener((v) -> {
                //进入房间之前先退出之前的房间
                EventBus.getDefault().post(new ExitOldRoomEvent());
                Log.d("userprofileactivity","ExitOldRoomEvent 事件");
                // Started right after the event is posted, with the same value 10 that
                // joinFriendRoom passes.
                RoomActivity.startRoomActivityByGameId(UserProfileActivity2.this,gameInfo.getGameId(), 10);
            });
        }
    }

}
