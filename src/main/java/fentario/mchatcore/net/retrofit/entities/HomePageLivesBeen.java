/*
 * Holds one home page of live listings: a recommended block followed by the regular sessions, with
 * optional banners. getCount, getItem and isRecommended treat the two lists as one list with
 * recommended entries first. append merges a later page into the regular sessions, skipping
 * sessions whose id is already present.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import fentario.mchatcore.net.retrofit.HomeRankBanner;

public class HomePageLivesBeen {
    public int currentPage;
    private List<HomeRankBanner> leaderboardBanner;
    public boolean needAutoRefresh;
    private PluginBanner pluginBanner;
    private List<LiveBean> recommended_sessions;
    private List<LiveBean> sessions;

    /**
     * A null argument or an argument with null sessions changes nothing, and recommended_sessions
     * is never merged.
     */
    public void append(HomePageLivesBeen protoResult) {
        if (protoResult != null && protoResult.sessions != null) {
            if (this.sessions == null) {
                this.sessions = new ArrayList<>();
            }
            try {
                // Collects only ids already held before the merge; the set is not updated while
                // adding, so duplicates within protoResult itself are kept.
                Set<Object> livesIdsSet = new LinkedHashSet<>();
                for (LiveBean live: this.sessions) {
                    livesIdsSet.add(live.getSession_id());
                }
                for (LiveBean liveBean : protoResult.sessions) {
                    if (!livesIdsSet.contains(liveBean.getSession_id())) {
                        this.sessions.add(liveBean);
                    }
                }
                livesIdsSet.clear();
            } catch (Exception e) {
                // If anything throws during de-duplication, the whole incoming list is appended
                // without filtering.
                this.sessions.addAll(protoResult.sessions);
            }
        }
    }

    public int getCount() {
        int itemCount = 0;
        if ((this.recommended_sessions != null)) {
            itemCount = 0 + this.recommended_sessions.size();
        }
        if (this.sessions != null) {
            itemCount += this.sessions.size();
        }
        return itemCount;
    }

    public LiveBean getItem(int position) {
        // With 2 recommended and 3 sessions, position 3 is past the first block and returns
        // sessions.get(1); positions outside 0..4 return null.
        if (position >= 0 && position < getCount()) {
            int firstBlockSize = 0;
            if (this.recommended_sessions != null) {
                firstBlockSize = this.recommended_sessions.size();
                if (position < this.recommended_sessions.size()) {
                    return this.recommended_sessions.get(position);
                }
            }

            if (this.sessions != null && position < this.sessions.size() + firstBlockSize) {
                return this.sessions.get(position - firstBlockSize);
            }
        }

        return null;
    }

    public HomeRankBanner getLeaderboardBanner() {
        // Only the first banner in the list is exposed; a null or empty list yields null.
        if (this.leaderboardBanner != null && this.leaderboardBanner.size() != 0) {
            return this.leaderboardBanner.get(0);
        }
        return null;
    }

    public PluginBanner getPluginBanner() {
        return this.pluginBanner;
    }

    public List<LiveBean> getRecommended_lives() {
        return this.recommended_sessions;
    }

    public List<LiveBean> getSessions() {
        return this.sessions;
    }

    public boolean isRecommended(int position) {
        // There is no lower-bound check, so a negative position also reports true when the
        // recommended list is non-null.
        return this.recommended_sessions != null && position < this.recommended_sessions.size();
    }

    public void setLeaderboardBanner(List<HomeRankBanner> leaderboardBanner) {
        this.leaderboardBanner = leaderboardBanner;
    }

    public void setRecommended_lives(List<LiveBean> recommended_lives) {
        this.recommended_sessions = recommended_lives;
    }

    public void setSessions(List<LiveBean> live_rooms) {
        this.sessions = live_rooms;
    }
}
