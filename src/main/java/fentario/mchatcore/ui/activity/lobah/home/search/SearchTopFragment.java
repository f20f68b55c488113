/*
 * Shows the top search results for one keyword in a three-column grid: a "people" section with at
 * most three users and a "game" section with every returned game, each under a full-width title
 * row. A pull-to-refresh (also started in code on view creation and by updateKeyword) runs
 * requestAllTop, which rebuilds the shared list mDataSourece that both the span lookup and
 * MyAdapter read by position. Rows dispatch on the runtime class of each list entry, so the list
 * may hold only titles (String), UserBean, LobahGameFullInfo or LobahLiveBean. Taps send guests to
 * login, send friend requests, open profile dialogs or rooms, or post an EBSearchSwitch event from
 * a title's "see all".
 */
package fentario.mchatcore.ui.activity.lobah.home.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.picture.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.Configs;
import fentario.mchatcore.event.lobah.EBSearchSwitch;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.room.RoomActivity;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.SearchTopInfo;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameFullInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;
import fentario.mchatcore.ui.BaseFragment;
import fentario.mchatcore.ui.activity.lobah.dialog.UserProfileCardDialog;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.activity.lobah.view.HomeRoomsItemGuestesView;
import fentario.mchatcore.ui.widget.recyclerview.SmartGridItemDecoration;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class SearchTopFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the keyword and onCreate reads it back.
     */
    private static String KEY_KEYWORD = "KEY_KEYWORD";

    private String keyword;
    /**
     * Mixed list of section titles and result items. The span lookup and every adapter method
     * index into it, so it must only change together with an adapter notification.
     */
    private List<Object> mDataSourece = new ArrayList<>();

    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Each holds the one in-flight request of its kind. Starting a new one disposes the old one so
     * its callback never runs, and onDestroy disposes both.
     */
    private Disposable searchDisposable, addFriendDisposable;

    /**
     * Keeps the keyword in the fragment arguments rather than a field, so it is still there when
     * the system recreates the fragment and onCreate reads it again.
     */
    public static SearchTopFragment newInstance(String keyword) {

        Bundle args = new Bundle();
        args.putString(KEY_KEYWORD, keyword);
        SearchTopFragment fragment = new SearchTopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Guards the network callbacks and updateKeyword, which can run after the fragment has left
     * its activity; touching views or resources then could fail.
     */
    private boolean isFragmentValid() {
        return isAdded() && getActivity() != null && !isDetached() && !isRemoving();
    }

    /**
     * Sends a friend request for the user shown at position and, on success, advances that user's
     * local friendState so the row rebinds with the new button.
     */
    private void requestAddFriend(int position, UserBean userBean){
        // The tap is logged before the request starts, so it is recorded even when the request
        // later fails.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(4)
                .putParam("user_id", Configs.GetUserId()).putParam("other_user_id", userBean.getId()).putParam("type", 3));
        // Only one friend request is tracked. Tapping a second user cancels the first callback, so
        // the first row keeps its old state until the next search.
        if(addFriendDisposable != null && !addFriendDisposable.isDisposed()){
            addFriendDisposable.dispose();
        }
       addFriendDisposable = LobahApiManager.getInstance().requestOrRejectFriend(userBean.getId(), 1).subscribeWith(new BaseHttpObserver<ResponseBody>(){
            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                super.onNext(responseBody);
                // The response may arrive after the fragment is gone; stop here before touching
                // the adapter.
                if(!isFragmentValid()) return;
                try {
                    // States 0 and 2 move to 1 and 3. For example, a user at state 2 becomes 3,
                    // and the bind code then hides the add button and shows the friendship label.
                    // Any other state is left unchanged.
                    if (userBean.getFriendState() == 0) {
                        userBean.setFriendState(1);
                    } else if (userBean.getFriendState() == 2) {
                        userBean.setFriendState(3);
                    }
                    // Rebinds only the tapped row; position is the layout position read when the
                    // button was tapped.
                    myAdapter.notifyItemChanged(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                if(!isFragmentValid()) return;
            }
        });
    }

    /**
     * Fetches the top results for the current keyword and rebuilds mDataSourece as: people title,
     * up to three users padded to a full row, game title, all games.
     */
    private void  requestAllTop(){

        // Cancels an older search still in flight so a slower stale response cannot overwrite the
        // results for a newer keyword.
        if(searchDisposable !=null  && !searchDisposable.isDisposed()){
            searchDisposable.dispose();
        }
        searchDisposable=LobahApiManager.getInstance().searchAllTop(keyword).subscribeWith(new BaseHttpObserver<SearchTopInfo>(){
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onNext(@NonNull SearchTopInfo searchTopInfo) {
                super.onNext(searchTopInfo);
                if(!isFragmentValid()) return;
                try {
                    // Ends the refresh animation on success here and on failure below. Otherwise
                    // the spinner would keep running.
                    smartRefreshLayout.finishRefresh();
                    // The list is cleared and refilled in one pass on the main thread, followed by
                    // a full notify, so the adapter never sees a half-built list.
                    mDataSourece.clear();
                    if(searchTopInfo.getUsers()!=null &&!searchTopInfo.getUsers().isEmpty()){
                        // The localized title string is added as a list item; the title's click
                        // handler later compares it with the same resources to choose which tab to
                        // switch to.
                        mDataSourece.add(getString(R.string.lobah_search_people));
                        int size=searchTopInfo.getUsers().size();
                        // remainder counts users in the last, incomplete grid row. With 2 users,
                        // min gives 2 and remainder is 2, so one blank UserBean is added. With 1
                        // user, two blanks are added. With 3 or more users, only 3 are kept and
                        // remainder is 0.
                        int actrualCount=Math.min(size,3);
                        int remainder = actrualCount % 3;
                        mDataSourece.addAll(size>3?searchTopInfo.getUsers().subList(0,3):searchTopInfo.getUsers());
                        // pad the last row of the 3-column grid with blank users
                        if(remainder>0){
                            for(int i=0;i<3-remainder;i++){
                                // Blank users take a one-column grid cell and are bound as
                                // INVISIBLE rows, which keeps the real users in the first columns
                                // and makes the game title start on a new row.
                                mDataSourece.add(new UserBean());
                            }
                        }
                    }
                    if(searchTopInfo.getGames().getGames()!=null&& !searchTopInfo.getGames().getGames().isEmpty()){
                        mDataSourece.add(getString(R.string.lobah_search_game));
                        mDataSourece.addAll(searchTopInfo.getGames().getGames());
                    }
                    // With no users and no games the adapter switches to its single empty-state
                    // row. The flag is never cleared, but getItemCount only uses it while the list
                    // is empty.
                    if(mDataSourece.isEmpty()){
                        myAdapter.showEmptyView();
                    }
                    // A full notify is used because the number, order and types of rows can all
                    // change between searches.
                    myAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                // On failure the previous results stay visible; only the refresh indicator is
                // stopped.
                if(!isFragmentValid()) return;
                try {
                    smartRefreshLayout.finishRefresh();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the keyword stays null until updateKeyword sets one.
        if (getArguments() != null) {
            keyword = getArguments().getString(KEY_KEYWORD);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the layout's root view are not applied, and
        // the view is not attached here; the fragment attaches it.
        View view = inflater.inflate(R.layout.frag_search_items, null, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing both requests stops their callbacks from running after the fragment is
        // destroyed.
        if(searchDisposable !=null  && !searchDisposable.isDisposed()){
            searchDisposable.dispose();
        }
       if(addFriendDisposable!=null&&!addFriendDisposable.isDisposed()){
           addFriendDisposable.dispose();
       }
        // Clears the shared debug key that a game tap may have set, so it does not outlive this
        // screen.
        Configs.setDebugKey(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smartRefreshLayout=view.findViewById(R.id.refresh_layout);
        recyclerView=view.findViewById(R.id.recycler_view);

        // Only pull-to-refresh is used; there is no paging.
        smartRefreshLayout.setEnableLoadMore(false);
        // Both the user's pull and autoRefresh go through this listener, so requestAllTop is the
        // single place that loads data.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            requestAllTop();
        });
        // Starts the first search as soon as the view exists, using the keyword taken from the
        // arguments.
        smartRefreshLayout.autoRefresh();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // While the list is empty the only row is the empty view, which spans all three
                // columns.
                if(mDataSourece.isEmpty()){
                    return 3;
                }
                // Users take one of the three columns, so three fit in a row. Titles, games and
                // rooms take the full width.
                return (mDataSourece.get(position) instanceof UserBean)?1:3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The spacing is given in dp and converted to pixels for the grid decoration.
        recyclerView.addItemDecoration(new SmartGridItemDecoration(ScreenUtils.dip2px(requireContext(), 16)));
        myAdapter=new MyAdapter();
        recyclerView.setAdapter(myAdapter);
    }

    /**
     * Reruns the search for a new keyword. If the fragment is not attached, the call is ignored
     * and the keyword is not stored.
     */
    public void updateKeyword(String keyword) {
        if(!isFragmentValid()) return;
        this.keyword=keyword;
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Binds mDataSourece. The view type comes from each entry's class, and an empty list maps to
     * one empty-state row.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Set by showEmptyView once a search has returned nothing; until then an empty list shows
         * no rows.
         */
        private boolean isShowEmpty;

        private final int TYPE_EMPTY = 0;
        private final int TYPE_TITLE = 1;
        private final int TYPE_USER = 2;
        private final int TYPE_GAME = 3;
        private final int TYPE_ROOM = 4;

        @Override
        public int getItemCount() {
            // Before the first response the list is empty and the flag is unset, so zero rows are
            // shown instead of the empty view.
            if(isShowEmpty&&mDataSourece.isEmpty()){
                return 1;
            }
            return mDataSourece.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any position in an empty list can only be the single empty-state row.
            if(mDataSourece.isEmpty()){
                return TYPE_EMPTY;
            }
            if (mDataSourece.get(position) instanceof UserBean) {
                return TYPE_USER;
            } else if (mDataSourece.get(position) instanceof LobahGameFullInfo) {
                return TYPE_GAME;
            }else if (mDataSourece.get(position) instanceof LobahLiveBean) {
                return TYPE_ROOM;
            }
            // Any entry that is not a user, game or room is treated as a title, and
            // onBindViewHolder casts it to String.
            return TYPE_TITLE;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The empty row must return before reading the list, since mDataSourece is empty at
            // that point.
            if(holder instanceof  EmptyHolder){
                ((EmptyHolder)holder).getIvEmpty().setImageResource(R.drawable.lobah_icon_friend_empty_search);
                ((EmptyHolder) holder).getTvEmpty().setText(R.string.no_results_found);
                return;
            }
            Object object = mDataSourece.get(position);

            if (holder instanceof TitleHolder) {
                String title = (String) object;
                ((TitleHolder) holder).getTvName().setText(title);
                ((TitleHolder) holder).getTvSeeAll().setOnClickListener(view -> {
                    // The target tab is chosen by matching the title text against the same string
                    // resources used to build the list. A title that matches none of them does
                    // nothing on tap.
                    if(title.equals(getString(R.string.lobah_search_people))){
                        EventBus.getDefault().post(new EBSearchSwitch(3));
                    }else if(title.equals(getString(R.string.lobah_search_game))){
                        EventBus.getDefault().post(new EBSearchSwitch(1));
                    }else if(title.equals(getString(R.string.lobah_search_rooms))){
                        EventBus.getDefault().post(new EBSearchSwitch(2));
                    }
                });
            } else if (holder instanceof UserHolder) {
                UserBean userBean = (UserBean) object;
                // Padding entries are recognized by id 0. They are made invisible rather than
                // gone, so they still take up their grid cell. Real users are set visible again
                // because holders are recycled.
                if(userBean.getId()==0){
                    ((UserHolder) holder).itemView.setVisibility(View.INVISIBLE);
                    return;
                }else{
                    ((UserHolder) holder).itemView.setVisibility(View.VISIBLE);
                }
                // The keyword is read at bind time, so rows rebound after updateKeyword use the
                // new keyword.
                FrescoProxy.displayImage(((UserHolder) holder).getImgAvatar(), userBean.getProfile_url());
                ((UserHolder) holder).getImgOnline().setVisibility(userBean.isOnline() ? View.VISIBLE : View.GONE);
                ((UserHolder) holder).getTvName().getPaint().setFakeBoldText(true);
                ((UserHolder) holder).getTvName().setText(Util.convertTextStyle(userBean.getName(),keyword,"#00BE6D"));
                ((UserHolder) holder).getTvId().setText(Util.convertTextStyle("ID:"+userBean.getId(),keyword,"#00BE6D"));
                // Friend state drives the button. At 0 or 2 it shows an add button, at 1 a pending
                // button, and at 3 the friendship label instead of the button.
                if (userBean.getFriendState() == 0) {//not friend,no sending
                    ((UserHolder)holder).getBtAdd().setVisibility(View.VISIBLE);
                    ((UserHolder)holder).getTvFriendship().setVisibility(View.GONE);
                    ((UserHolder)holder).getBtAdd().setBackgroundResource(R.drawable.bg_guide_sign_in);
                    ((UserHolder)holder).getBtAdd().setText(R.string.add_text);
                } else if (userBean.getFriendState() == 1) {//sending
                    ((UserHolder)holder).getBtAdd().setVisibility(View.VISIBLE);
                    ((UserHolder)holder).getTvFriendship().setVisibility(View.GONE);
                    ((UserHolder)holder).getBtAdd().setBackgroundResource(R.drawable.bg_btn_pending_state);
                    ((UserHolder)holder).getBtAdd().setText(R.string.pending_text);
                    ((UserHolder)holder).getBtAdd().setTextColor(getResources().getColor(R.color.black_30_alpha));
                } else if (userBean.getFriendState() == 2) {//received request
                    ((UserHolder)holder).getBtAdd().setVisibility(View.VISIBLE);
                    ((UserHolder)holder).getTvFriendship().setVisibility(View.GONE);
                    ((UserHolder)holder).getBtAdd().setBackgroundResource(R.drawable.bg_guide_sign_in);
                    ((UserHolder)holder).getBtAdd().setText(R.string.add_text);
                } else if (userBean.getFriendState() == 3) {//already friends
                    ((UserHolder)holder).getBtAdd().setVisibility(View.GONE);
                    ((UserHolder)holder).getTvFriendship().setVisibility(View.VISIBLE);
                }
                ((UserHolder)holder).getBtAdd().setOnClickListener(view -> {
                    if (Configs.getGuest()) {
                        Navigator.openLoginPage(getContext());
                    } else {
                       // The layout position is read when the button is tapped, not captured at
                       // bind time, so the right row is refreshed after the request succeeds.
                       requestAddFriend(((UserHolder) holder).getLayoutPosition(),userBean);
                    }
                });
                ((UserHolder) holder).itemView.setOnClickListener(view -> {
                    if (Configs.getGuest()) {
                        Navigator.openLoginPage(getContext());
                    } else {
                        // Clears any debug key a game tap may have left before leaving for the
                        // profile dialog.
                        Configs.setDebugKey(null);
                        UserProfileCardDialog.openProfileDialog(getActivity(),  userBean.getId(), 3);
                    }
                });
            }else if(holder instanceof GameHolder){
                LobahGameFullInfo lobahGameFullInfo = (LobahGameFullInfo) object;
                ((GameHolder) holder).getTvName().setText(Util.convertTextStyle(LanguageManager.isArabicLanguage(getContext())?lobahGameFullInfo.getGameInfo().getNameAr():lobahGameFullInfo.getGameInfo().getName(),keyword,"#00BE6D"));
                ((GameHolder) holder).getTvCompanyName().setText(lobahGameFullInfo.getCompanyName());
                ((GameHolder) holder).getTvCount().setText(lobahGameFullInfo.getGameInfo().getUv()+"");
                FrescoProxy.displayImage(((GameHolder) holder).getImgAvatar(),lobahGameFullInfo.getGameInfo().getIcon());

                ((GameHolder) holder).itemView.setOnClickListener(view -> {
                    // A game that has a debug key makes its direct URL the shared debug key for
                    // the room about to open; other games clear it.
                    if(lobahGameFullInfo.getGameInfo().getDebugKey()!=null){
                        Configs.setDebugKey(lobahGameFullInfo.getGameInfo().getDirectUrl());
                    }else{
                        Configs.setDebugKey(null);
                    }
                    RoomActivity.startRoomActivityByGameId(getActivity(), lobahGameFullInfo.getGameInfo().getGameId(), 8);

                });
            }else if(holder instanceof RoomsHolder){
                LobahLiveBean lobahLiveBean = (LobahLiveBean) object;
                ((RoomsHolder) holder).getTvName().setText(Util.convertTextStyle(lobahLiveBean.getRoomName(),keyword,"#00BE6D"));
                ((RoomsHolder) holder).getTvCount().setText("("+lobahLiveBean.getWatching_users()+")");
                ((RoomsHolder) holder).getTvHint().setText(lobahLiveBean.getSubTitle());
                FrescoProxy.displayImage(((RoomsHolder) holder).getImgAvatar(), lobahLiveBean.getHost().getAvatar());
                // The activity row is shown when at least one of chatting, playing or voicing is
                // true, and each of its three tags is then shown or hidden on its own.
                if (lobahLiveBean.isChatting() || lobahLiveBean.isPlayingGame() || lobahLiveBean.isVoicing()) {
                    ((RoomsHolder) holder).getLlRoom().setVisibility(View.VISIBLE);
                    if (lobahLiveBean.isChatting()) {
                        ((RoomsHolder) holder).getTvChat().setVisibility(View.VISIBLE);
                    } else {
                        ((RoomsHolder) holder).getTvChat().setVisibility(View.GONE);
                    }
                    if (lobahLiveBean.isPlayingGame()) {
                        ((RoomsHolder) holder).getTvGame().setVisibility(View.VISIBLE);
                    } else {
                        ((RoomsHolder) holder).getTvGame().setVisibility(View.GONE);
                    }
                    if (lobahLiveBean.isVoicing()) {
                        ((RoomsHolder) holder).getTvVoice().setVisibility(View.VISIBLE);
                    } else {
                        ((RoomsHolder) holder).getTvVoice().setVisibility(View.GONE);
                    }
                } else {
                    ((RoomsHolder) holder).getLlRoom().setVisibility(View.GONE);
                }

                // The background drawable is chosen by the app language, with a separate one for
                // Arabic.
                if (LanguageManager.isArabicLanguage(getContext())) {
                    ((RoomsHolder) holder).getViewHomeRoomBg().setBackgroundResource(R.drawable.bg_home_room_left_back);
                } else {
                    ((RoomsHolder) holder).getViewHomeRoomBg().setBackgroundResource(R.drawable.bg_home_room_right_back);
                }
                FrescoProxy.displayImage(((RoomsHolder) holder).getImgGame(), lobahLiveBean.getGame_info().getIcon());
                // Guest avatars are rendered only when the room has guests; the hint is hidden in
                // both branches.
                if (lobahLiveBean.getGuests() != null && lobahLiveBean.getGuests().size() > 0) {//guests
                    ((RoomsHolder) holder).getHomeRoomsItemGuestesView().setVisibility(View.VISIBLE);
                    ((RoomsHolder) holder).getHomeRoomsItemGuestesView().render(lobahLiveBean.getGuests());
                    ((RoomsHolder) holder).getTvHint().setVisibility(View.GONE);
                }else{
                    ((RoomsHolder) holder).getHomeRoomsItemGuestesView().setVisibility(View.GONE);
                    ((RoomsHolder) holder).getTvHint().setVisibility(View.GONE);
                }
                ((RoomsHolder) holder).itemView.setOnClickListener(view -> {
                    // Rooms always open with the debug key cleared, unlike game rows.
                    Configs.setDebugKey(null);
                    RoomActivity.startRoomActivity(getActivity(),  lobahLiveBean, 8);

                });

            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // getItemViewType only returns these five values, so each row type has a matching
            // layout and holder.
            switch (viewType){
                case TYPE_EMPTY:
                    view = inflater.inflate(R.layout.item_empty, parent, false);
                    return new EmptyHolder(view);
                case TYPE_TITLE:
                    view = inflater.inflate(R.layout.item_search_top_title, parent, false);
                    return new TitleHolder(view);
                case TYPE_USER:
                    view = inflater.inflate(R.layout.item_search_top_people, parent, false);
                    return new UserHolder(view);
                case TYPE_GAME:
                    view = inflater.inflate(R.layout.item_search_game, parent, false);
                    return new GameHolder(view);
                case TYPE_ROOM:
                    view = inflater.inflate(R.layout.item_seach_room, parent, false);
                    return new RoomsHolder(view);
            }
            return null;
        }

        /**
         * Title row with the section name and its "see all" link.
         */
        class TitleHolder extends RecyclerView.ViewHolder {
            private TextView tvName, tvSeeAll;

            public TitleHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_view_name);
                tvSeeAll = itemView.findViewById(R.id.tv_view_all_game);
            }

            public TextView getTvName() {
                return tvName;
            }

            public TextView getTvSeeAll() {
                return tvSeeAll;
            }
        }

        /**
         * Single row shown when a search returned no users and no games.
         */
        class EmptyHolder extends RecyclerView.ViewHolder {

            private ImageView ivEmpty;
            private TextView tvEmpty;

            public EmptyHolder(@NonNull View itemView) {
                super(itemView);
                ivEmpty = itemView.findViewById(R.id.iv_empty);
                tvEmpty = itemView.findViewById(R.id.tv_empty);
            }

            public ImageView getIvEmpty() {
                return ivEmpty;
            }

            public TextView getTvEmpty() {
                return tvEmpty;
            }
        }

        /**
         * One grid cell for a user, with avatar, online dot, name, id, add button and friendship
         * label.
         */
        class UserHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView imgAvatar;
            private ImageView imgOnline;
            private TextView tvName, tvId, tvFriendship;
            private Button btAdd;

            public UserHolder(@NonNull View itemView) {
                super(itemView);
                imgAvatar = itemView.findViewById(R.id.img_user_avatar);
                imgOnline = itemView.findViewById(R.id.img_online);
                tvName = itemView.findViewById(R.id.tv_user_name);
                tvId = itemView.findViewById(R.id.tv_user_id);
                btAdd = itemView.findViewById(R.id.btn_add);
                tvFriendship = itemView.findViewById(R.id.tv_friendship);
            }

            public Button getBtAdd() {
                return btAdd;
            }

            public SimpleDraweeView getImgAvatar() {
                return imgAvatar;
            }

            public ImageView getImgOnline() {
                return imgOnline;
            }

            public TextView getTvFriendship() {
                return tvFriendship;
            }

            public TextView getTvId() {
                return tvId;
            }

            public TextView getTvName() {
                return tvName;
            }
        }


        /**
         * Full-width row for a game, with icon, name, company and a count.
         */
        class GameHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView imgAvatar;
            private TextView tvName, tvCompanyName, tvCount;


            public GameHolder(@NonNull View itemView) {
                super(itemView);
                imgAvatar = itemView.findViewById(R.id.img_game);
                tvName = itemView.findViewById(R.id.tv_game_name);
                tvCompanyName = itemView.findViewById(R.id.tv_company_name);
                tvCount = itemView.findViewById(R.id.tv_count);
            }

            public SimpleDraweeView getImgAvatar() {
                return imgAvatar;
            }

            public TextView getTvCompanyName() {
                return tvCompanyName;
            }

            public TextView getTvCount() {
                return tvCount;
            }

            public TextView getTvName() {
                return tvName;
            }
        }

        /**
         * Full-width row for a live room, with host avatar, game icon, watcher count, activity
         * tags, a background and guest avatars.
         */
        class RoomsHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView imgAvatar, imgGame;
            private TextView tvName, tvCount, tvHint, tvChat, tvGame, tvVoice;
            private LinearLayout llRoom;
            private View viewHomeRoomBg;
            private HomeRoomsItemGuestesView homeRoomsItemGuestesView;

            public RoomsHolder(@NonNull View itemView) {
                super(itemView);
                imgAvatar = itemView.findViewById(R.id.img_avatar);
                imgGame = itemView.findViewById(R.id.img_game);
                tvName = itemView.findViewById(R.id.room_name);
                tvCount = itemView.findViewById(R.id.room_watcher_count);
                tvHint = itemView.findViewById(R.id.room_hint);
                tvChat = itemView.findViewById(R.id.tv_room_chat);
                tvGame = itemView.findViewById(R.id.tv_room_game);
                tvVoice = itemView.findViewById(R.id.tv_room_voice);
                llRoom = itemView.findViewById(R.id.ll_room);
                viewHomeRoomBg = itemView.findViewById(R.id.view_home_room_bg);
                homeRoomsItemGuestesView = itemView.findViewById(R.id.home_guests_view);
            }

            public HomeRoomsItemGuestesView getHomeRoomsItemGuestesView() {
                return homeRoomsItemGuestesView;
            }

            public SimpleDraweeView getImgAvatar() {
                return imgAvatar;
            }

            public SimpleDraweeView getImgGame() {
                return imgGame;
            }

            public LinearLayout getLlRoom() {
                return llRoom;
            }

            public TextView getTvChat() {
                return tvChat;
            }

            public TextView getTvCount() {
                return tvCount;
            }

            public TextView getTvGame() {
                return tvGame;
            }

            public TextView getTvHint() {
                return tvHint;
            }

            public TextView getTvName() {
                return tvName;
            }

            public TextView getTvVoice() {
                return tvVoice;
            }

            public View getViewHomeRoomBg() {
                return viewHomeRoomBg;
            }
        }


        /**
         * Only sets the flag; the caller must still notify the adapter for the empty row to
         * appear.
         */
        public  void showEmptyView(){
            isShowEmpty=true;
        }
    }
}
