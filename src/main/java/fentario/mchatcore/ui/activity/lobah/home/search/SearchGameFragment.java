/*
 * Shows paged game search results for a keyword in a pull-to-refresh list. onViewCreated builds
 * the adapter and the refresh listeners, then calls autoRefresh. Its refresh callback resets page
 * to 1 and runs requestGames, while load more increments page first. requestGames replaces the
 * rows for page 1, appends them for later pages, and ends the matching refresh or load-more state.
 * Tapping a row stores a debug key in Configs and opens a room for that game, and onDestroy clears
 * the key.
 */
package fentario.mchatcore.ui.activity.lobah.home.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import io.rong.imkit.picture.tools.ScreenUtils;

import fentario.mchatcore.Configs;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.model.room.RoomActivity;
import fentario.mchatcore.model.room.helper.LinearDividerItemDecoration;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameFullInfo;
import fentario.mchatcore.net.retrofit.entities.lobah.SearchGamesResp;
import fentario.mchatcore.ui.BaseFragment;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewEmptyAdapter;
import fentario.mchatcore.ui.view.recyclerview.CommRecyclerViewHolder;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class SearchGameFragment extends BaseFragment {

  private RecyclerView recyclerView;
  private SmartRefreshLayout smartRefreshLayout;
  private String keyword;
  private MyAdapter myAdapter;
  /**
   * One-based page number shared by the refresh and load-more callbacks and read by requestGames.
   * For example, a refresh followed by two load-mores makes it 3.
   */
  private int page = 1;

  public static SearchGameFragment newInstance(String keyword) {
    Bundle bundle = new Bundle();
    bundle.putString("KEY_KEYWORD", keyword);
    SearchGameFragment fragment = new SearchGameFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  private void requestGames() {
    // The callbacks below read page when the response arrives, so they follow its value at that
    // moment rather than its value when the request was made.
    LobahApiManager.getInstance().searchGames(keyword, page).subscribe(new BaseHttpObserver<SearchGamesResp>() {
      @Override
      public void onNext(@NonNull SearchGamesResp searchGamesResp) {
        super.onNext(searchGamesResp);
        // On page 1, a null or empty game list shows the empty view instead of rows. Later pages
        // append whatever comes back, without that check.
        if (page == 1) {
          if (searchGamesResp.getGames() == null || searchGamesResp.getGames().size() == 0) {
            myAdapter.showEmptyView();
          } else {
            myAdapter.setDatas(searchGamesResp.getGames());
          }
          smartRefreshLayout.finishRefresh();
        } else {
          myAdapter.addDatas(searchGamesResp.getGames());
          smartRefreshLayout.finishLoadMore();
        }
      }

      @Override
      public void onFailure(int code) {
        super.onFailure(code);
        // A failed first page shows the same empty view as no results. A failed later page keeps
        // the rows already shown, and page is rolled back, so the next load more asks for the
        // same page again.
        if (page == 1) {
          myAdapter.showEmptyView();
          smartRefreshLayout.finishRefresh();
        } else {
          page--;
          smartRefreshLayout.finishLoadMore();
        }
      }
    });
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
  public void onDestroy() {
    super.onDestroy();
    // Clears the debug key that a row click may have set, so the key does not outlive this
    // fragment.
    Configs.setDebugKey(null);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    smartRefreshLayout = view.findViewById(R.id.refresh_layout);
    recyclerView = view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new LinearDividerItemDecoration(ScreenUtils.dip2px(getContext(), 16.0F), 1, true, ScreenUtils.dip2px(getContext(), 16.0F)));
    // The empty and error slots both use item_empty, and convertEmpty and convertError fill them
    // the same way.
    myAdapter = new MyAdapter(getContext(), R.layout.item_search_game, R.layout.item_empty, R.layout.item_empty);
    recyclerView.setAdapter(myAdapter);

    // Registered before autoRefresh below, so the first automatic refresh reaches onRefresh and
    // loads page 1.
    smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Advanced before requestGames reads it; onFailure rolls it back when this page fails.
        page++;
        requestGames();
      }

      @Override
      public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        requestGames();
      }
    });
    smartRefreshLayout.autoRefresh();
  }

  /**
   * Needs onViewCreated to have run, since smartRefreshLayout is assigned there. The refresh
   * resets page to 1, so a new keyword always starts from the first page and replaces the old
   * rows.
   */
  public void updateKeyword(String keyword) {
    this.keyword = keyword;
    smartRefreshLayout.autoRefresh();
  }

  private class MyAdapter extends CommRecyclerViewEmptyAdapter<LobahGameFullInfo> {

    public MyAdapter(Context context, int layoutId, int emptyLayoutId, int errorLayoutId) {
      super(context, layoutId, emptyLayoutId, errorLayoutId);
    }

    @Override
    public void convertEmpty(CommRecyclerViewHolder holder) {
      holder.setText(R.id.tv_empty, getString(R.string.no_results_found));
      ImageView iv = (ImageView) holder.getView(R.id.iv_empty);
      iv.setImageResource(R.drawable.lobah_icon_friend_empty_search);
    }

    @Override
    public void convertError(CommRecyclerViewHolder holder) {
      holder.setText(R.id.tv_empty, getString(R.string.no_results_found));
      ImageView iv = (ImageView) holder.getView(R.id.iv_empty);
      iv.setImageResource(R.drawable.lobah_icon_friend_empty_search);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, LobahGameFullInfo lobahGameFullInfo, int position) {
      holder.setText(R.id.tv_company_name, lobahGameFullInfo.getCompanyName());
      holder.setText(R.id.tv_count, lobahGameFullInfo.getUv() + "");
      TextView tv = (TextView) holder.getView(R.id.tv_game_name);
      // Uses the Arabic name when the app language is Arabic and the default name otherwise. It
      // passes that name to Util.convertTextStyle with the current keyword field and a green
      // colour, so rows bound after updateKeyword use the new keyword.
      String gameName = LanguageManager.isArabicLanguage(getContext()) ? lobahGameFullInfo.getGameInfo().getNameAr() : lobahGameFullInfo.getGameInfo().getName();
      tv.setText(Util.convertTextStyle(gameName, keyword, "#00BE6D"));
      FrescoProxy.displayImage((SimpleDraweeView) holder.getView(R.id.img_game), lobahGameFullInfo.getGameInfo().getIcon());
      holder.getmConvertView().setOnClickListener(v -> {
        // When the game has a debug key, Configs receives the game's direct URL. Otherwise the key
        // is reset to null, so a value from an earlier tap is not carried over. The room is then
        // opened with the game id and 8.
        if (lobahGameFullInfo.getGameInfo().getDebugKey() != null) {
          Configs.setDebugKey(lobahGameFullInfo.getGameInfo().getDirectUrl());
        } else {
          Configs.setDebugKey(null);
        }
        RoomActivity.startRoomActivityByGameId(getActivity(), lobahGameFullInfo.getGameInfo().getGameId(), 8);
      });
    }
  }
}
