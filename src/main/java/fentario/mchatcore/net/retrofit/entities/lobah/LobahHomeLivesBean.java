/*
 * Holds two separate lists of LobahLiveBean, recommendedSessions and sessions, which are never
 * merged here, plus totalPage for paging. Both lists stay null until set, and totalPage stays 0.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class LobahHomeLivesBean {

    private List<LobahLiveBean> recommendedSessions;

    private List<LobahLiveBean> sessions;

    private int totalPage;

    public List<LobahLiveBean> getRecommendedSessions() {
        return recommendedSessions;
    }

    public List<LobahLiveBean> getSessions() {
        return sessions;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setRecommendedSessions(List<LobahLiveBean> recommendedSessions) {
        this.recommendedSessions = recommendedSessions;
    }

    public void setSessions(List<LobahLiveBean> sessions) {
        this.sessions = sessions;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
