/*
 * Holds one page of LobahGameInfo entries and the totalPage count; the list is null and totalPage
 * 0 until set, so paging code should check both.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class LobahGameListResp {
    private List<LobahGameInfo> gameInfos;
    private int totalPage;

    public List<LobahGameInfo> getGameInfos() {
        return gameInfos;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setGameInfos(List<LobahGameInfo> gameInfos) {
        this.gameInfos = gameInfos;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
