/*
 * Builds the main screen's bottom tab bar in code and switches four tab fragments that share one
 * container by showing and hiding them. Every switch runs through selectTab. It adds a tab's
 * fragment on first use, commits at once, recolors the labels, resets the bar and the container
 * margin, and asks the presenter for notices when messages opens. Counts pushed by the presenter
 * are cached in fields, summed into the badge and handed to the messages fragment.
 * onBindViewWithBundle must run before other view calls, since it finds the container and creates
 * the bar, badge and mask they use.
 */
package fentario.mchatcore.ui.main.v2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fentario.mchatcore.ui.activity.lobah.SwipeGameFragment;
import fentario.mchatcore.ui.activity.lobah.home.HomeFragment2;
import fentario.mchatcore.ui.activity.lobah.home.MeFragment2;
import fentario.mchatcore.ui.activity.lobah.home.notica.NoticeListActivity;
import fentario.rings.R;

/**
 * Tab host of the main screen: 0 swipe games, 1 play, 2 messages, 3 me. The tab fragments live
 * in fragment_container and are shown and hidden, so each keeps its state; a tab bar at the
 * bottom switches between them and shows the unread count on the messages tab.
 */
public class MainViewImpl implements MainContract.View, SwipeGameFragment.OnJoinGameListener {
    private static final String KEY_CURRENT_TAB = "KEY_CURRENT_TAB";
    /**
     * Index in this array is the tab index, and the fragment tag lets selectTab find a tab's
     * fragment again, including one the FragmentManager restored after recreation.
     */
    private static final String[] TAGS = {"main_tab_swipe", "main_tab_play", "main_tab_messages", "main_tab_me"};
    /**
     * Parallel to TAGS, one label per tab.
     */
    private static final int[] LABELS = {R.string.main_tab_games, R.string.main_tab_play, R.string.main_tab_messages, R.string.main_tab_me};
    private static final int COLOR_SELECTED = Color.parseColor("#00EE88");
    private static final int COLOR_NORMAL = Color.parseColor("#9E9E9E");

    private final MainActivity mActivity;
    private MainContract.Presenter mPresenter;
    private View mContainer;
    private LinearLayout mTabBar;
    private View mTabBarMask;
    private final TextView[] mTabs = new TextView[TAGS.length];
    private TextView mMessageBadge;
    /**
     * Stays -1 until the first selectTab. It is read by setTabBarVisible for the margin and saved
     * in onSaveInstanceState.
     */
    private int mCurrentTab = -1;
    /**
     * These four values are cached so the messages fragment receives the latest ones whenever it
     * is bound, even if it was created after they arrived.
     */
    private int mFriendCount;
    private int mNoticeCount;
    private String mFriendNotice;
    private String mOtherNotice;

    public MainViewImpl(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
        // Polls the friend-request and notice counts for the messages badge while the screen lives.
        mPresenter.loadFriendRequestCount();
    }

    @Override
    public void onBindViewWithBundle(View rootView, Bundle bundle) {
        mContainer = rootView.findViewById(R.id.fragment_container);
        buildTabBar((ViewGroup) rootView);
        // Restores the saved tab, defaulting to 0 on a fresh start or when the key is missing.
        selectTab(bundle != null ? bundle.getInt(KEY_CURRENT_TAB, 0) : 0);
    }

    private void buildTabBar(ViewGroup root) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        FrameLayout barHolder = new FrameLayout(mActivity);
        mTabBar = new LinearLayout(mActivity);
        mTabBar.setBackgroundColor(Color.parseColor("#0E0E16"));
        // 56 dp, the same height setTabBarVisible uses for the container's bottom margin; the two
        // must agree.
        barHolder.addView(mTabBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * density)));
        for (int i = 0; i < TAGS.length; i++) {
            FrameLayout cell = new FrameLayout(mActivity);
            TextView tab = new TextView(mActivity);
            tab.setText(LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(13);
            cell.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final int index = i;
            cell.setOnClickListener(v -> selectTab(index));
            mTabs[i] = tab;
            // Zero width with weight 1 splits the bar evenly among the four cells.
            mTabBar.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            // Only the messages cell, index 2, gets the unread badge.
            if (i == 2) {
                mMessageBadge = new TextView(mActivity);
                mMessageBadge.setTextColor(Color.WHITE);
                mMessageBadge.setTextSize(10);
                mMessageBadge.setGravity(Gravity.CENTER);
                int pad = (int) (4 * density);
                mMessageBadge.setPadding(pad, 0, pad, 0);
                mMessageBadge.setMinWidth((int) (16 * density));
                GradientDrawable badgeBg = new GradientDrawable();
                badgeBg.setColor(Color.parseColor("#FF1F57"));
                badgeBg.setCornerRadius(8 * density);
                mMessageBadge.setBackground(badgeBg);
                // Anchored at the top center, then moved 24 dp to the right and 4 dp down so it
                // sits beside the label.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (16 * density), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                lp.topMargin = (int) (4 * density);
                lp.leftMargin = (int) (24 * density);
                cell.addView(mMessageBadge, lp);
                // Hidden until updateMessages sees a total above zero.
                mMessageBadge.setVisibility(View.GONE);
            }
        }
        // Dims and blocks the bar while the swipe page shows its guide mask.
        mTabBarMask = new View(mActivity);
        mTabBarMask.setBackgroundColor(Color.parseColor("#B3000000"));
        // Being clickable, the mask consumes taps so they never reach the tab cells beneath it.
        mTabBarMask.setClickable(true);
        mTabBarMask.setVisibility(View.GONE);
        barHolder.addView(mTabBarMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added right after the fragment container, so the black overlay stays on top of it.
        root.addView(barHolder, root.indexOfChild(mContainer) + 1,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Run after the holder is attached, because setTabBarVisible hides the bar through
        // mTabBar's parent.
        setTabBarVisible(true);
    }

    private void setTabBarVisible(boolean visible) {
        ((View) mTabBar.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
        // The swipe page is drawn under the bar; the other pages end above it.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContainer.getLayoutParams();
        // For example, at density 2.75 the margin is 154 px on tabs 1 to 3 and 0 on tab 0 or while
        // the bar is hidden.
        lp.bottomMargin = visible && mCurrentTab != 0 ? (int) (56 * mActivity.getResources().getDisplayMetrics().density) : 0;
        mContainer.setLayoutParams(lp);
    }

    /**
     * The default branch serves index 3; selectTab has already rejected other values.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new SwipeGameFragment();
            case 1:
                return HomeFragment2.newInstance();
            case 2:
                return new MessageTabFragment();
            default:
                return MeFragment2.newInstance();
        }
    }

    private void selectTab(int index) {
        // Out-of-range indices, such as a saved -1, and calls while the activity is finishing are
        // ignored.
        if (index < 0 || index >= TAGS.length || mActivity.isFinishing()) {
            return;
        }
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The chosen tab is added under its tag the first time and only shown afterwards. Every
        // other visible tab is hidden. Fragments are never removed here, so each keeps its state.
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (f == null) {
                    f = createTab(i);
                    ft.add(R.id.fragment_container, f, TAGS[i]);
                } else {
                    ft.show(f);
                }
                // Runs before the commit, even for a new fragment; MessageTabFragment.update only
                // stores the values until its view exists.
                bindTab(f);
            } else if (f != null && !f.isHidden()) {
                ft.hide(f);
            }
        }
        // Committing now lets findFragmentByTag see a just-added tab at once, as jumpToLiveTab and
        // updateMessages need. The state-loss variant also lets it run after the state was saved.
        ft.commitNowAllowingStateLoss();
        // Set before setTabBarVisible, which reads it to choose the margin.
        mCurrentTab = index;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // Every switch shows the bar again, undoing an earlier onHideNavigationView.
        setTabBarVisible(true);
        if (index == 2 && mPresenter != null) {
            mPresenter.loadNoticeList(1);
        }
    }

    private void bindTab(Fragment f) {
        // Reattaches this host as the swipe fragment's listener and gives the messages fragment
        // the cached values each time a tab is selected.
        if (f instanceof SwipeGameFragment) {
            ((SwipeGameFragment) f).setOnJoinGameListener(this);
        } else if (f instanceof MessageTabFragment) {
            ((MessageTabFragment) f).update(mFriendCount, mFriendNotice, mNoticeCount, mOtherNotice);
        }
    }

    private void updateMessages() {
        // For example, 3 friend requests and 120 notices give 123, shown as "99+"; a total of 0
        // hides the badge.
        int total = mFriendCount + mNoticeCount;
        mMessageBadge.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        mMessageBadge.setText(total > 99 ? "99+" : String.valueOf(total));
        // Before the messages tab is first opened there is no fragment, and the values reach it
        // later through bindTab.
        Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag(TAGS[2]);
        if (f instanceof MessageTabFragment) {
            ((MessageTabFragment) f).update(mFriendCount, mFriendNotice, mNoticeCount, mOtherNotice);
        }
    }

    @Override
    public void onActivityDestroyed() {
        // Clears the listener so the swipe fragment stops calling back into this view.
        Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag(TAGS[0]);
        if (f instanceof SwipeGameFragment) {
            ((SwipeGameFragment) f).setOnJoinGameListener(null);
        }
    }

    @Override
    public void onActivityRestart() {
    }

    @Override
    public void onActivityResume() {
        // Notices are reloaded on resume only while the messages tab is showing.
        if (mCurrentTab == 2 && mPresenter != null) {
            mPresenter.loadNoticeList(1);
        }
    }

    @Override
    public void showBottomStatus() {
        setTabBarVisible(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(KEY_CURRENT_TAB, mCurrentTab);
    }

    /**
     * Back: the swipe tab handles it itself (leaving a game, or closing the app); any other tab
     * goes back to the swipe tab.
     */
    @Override
    public void returnHome() {
        // On tab 0, back goes to the swipe fragment; if it is missing, the activity finishes.
        if (mCurrentTab == 0) {
            Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag(TAGS[0]);
            if (f instanceof SwipeGameFragment) {
                ((SwipeGameFragment) f).returnHome();
            } else {
                mActivity.finish();
            }
        } else {
            selectTab(0);
        }
    }

    @Override
    public void onFriendCountUpdated(int newRequestCount) {
        mFriendCount = newRequestCount;
        updateMessages();
    }

    @Override
    public void onNoticeFriendUpdated(String token) {
        mFriendNotice = token;
        updateMessages();
    }

    @Override
    public void onNoticeCountUpdated(int count) {
        mNoticeCount = count;
        updateMessages();
    }

    @Override
    public void onNoticeOtherUpdated(String token) {
        mOtherNotice = token;
        updateMessages();
    }

    @Override
    public void jumpToLiveTab(boolean refresh) {
        // selectTab commits immediately, so the lookup below finds the play tab even if it was
        // just created.
        selectTab(1);
        Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag(TAGS[1]);
        // initRefresh is skipped while the fragment has no view.
        if (refresh && f instanceof HomeFragment2 && f.getView() != null) {
            ((HomeFragment2) f).initRefresh();
        }
    }

    @Override
    public void jumpToSwipeGameTab() {
        selectTab(0);
    }

    @Override
    public void jumpToMeTab() {
        selectTab(3);
    }

    @Override
    public void jumpTomSGTab() {
        selectTab(2);
    }

    @Override
    public void onHideBlur() {
        // The host draws no blur of its own; the swipe page removes its overlay itself.
    }

    @Override
    public void onShowNavigationView() {
        // The bar returns together with the container's bottom margin on tabs other than 0.
        setTabBarVisible(true);
    }

    @Override
    public void onHideNavigationView() {
        // Hiding the holder also hides the mask inside it and drops the container's bottom margin
        // to 0.
        setTabBarVisible(false);
    }

    @Override
    public void onShowMaskView() {
        // The mask covers only the bar holder, not the fragment container.
        mTabBarMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideMaskView() {
        mTabBarMask.setVisibility(View.GONE);
    }

    /**
     * Messages tab: friend requests and other notices, each with its newest text and unread
     * count; a tap opens the full list.
     */
    public static class MessageTabFragment extends Fragment {
        /**
         * Values given to update are kept here so they can be applied once onCreateView builds the
         * rows.
         */
        private int mFriendCount;
        private int mNoticeCount;
        private String mFriendNotice;
        private String mOtherNotice;
        /**
         * Null while the fragment has no view; update then only stores the values.
         */
        private View[] mRows;

        void update(int friendCount, String friendNotice, int noticeCount, String otherNotice) {
            mFriendCount = friendCount;
            mFriendNotice = friendNotice;
            mNoticeCount = noticeCount;
            mOtherNotice = otherNotice;
            if (mRows != null) {
                bindRow(mRows[0], R.string.friend_request, mFriendNotice, mFriendCount);
                bindRow(mRows[1], R.string.activity, mOtherNotice, mNoticeCount);
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            LinearLayout list = new LinearLayout(inflater.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            // 48 dp of top padding.
            int top = (int) (48 * getResources().getDisplayMetrics().density);
            list.setPadding(0, top, 0, 0);
            // Row 0 is the friend requests (type 1) and row 1 the other notices (type 2); update
            // binds them by these indices.
            mRows = new View[]{createRow(list, 1), createRow(list, 2)};
            update(mFriendCount, mFriendNotice, mNoticeCount, mOtherNotice);
            return list;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Dropped with the view so a later update does not touch detached rows.
            mRows = null;
        }

        private View createRow(LinearLayout list, int type) {
            float density = getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(list.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            TextView title = new TextView(list.getContext());
            title.setTextColor(Color.BLACK);
            title.setTextSize(16);
            TextView text = new TextView(list.getContext());
            text.setTextColor(Color.GRAY);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(title);
            row.addView(text);
            // Type 1 lists friend requests, type 2 the other notices.
            row.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), NoticeListActivity.class);
                intent.putExtra("type", type);
                // With both flags, an existing NoticeListActivity on top of the task is reused
                // rather than started again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            });
            list.addView(row);
            return row;
        }

        /**
         * Relies on createRow adding the title as child 0 and the text as child 1. A count of 5
         * gives "title (5)", and 0 gives the plain title.
         */
        private void bindRow(View row, int titleRes, String notice, int count) {
            ViewGroup group = (ViewGroup) row;
            String title = getString(titleRes);
            ((TextView) group.getChildAt(0)).setText(count > 0 ? title + " (" + count + ")" : title);
            ((TextView) group.getChildAt(1)).setText(notice == null ? "" : notice);
        }
    }
}
