/*
 * Gson-mapped model of a hot-games section: two display titles, each with a second variant ending
 * in Ar, a see-all flag and a list of games. Each game wraps a session record holding id, icon,
 * name, urls, screen size and flags. Lombok @Data generates the accessors, and GameInfo's helpers
 * read the nested session fields directly, returning an empty string or false when the session is
 * null. getViewerCountText turns one game's viewer count into display text.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import lombok.Data;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

@Data
public class LiveTabHotGame  implements Serializable {

    @SerializedName("hotGameTitle")
    private String hotGameTitle;

    @SerializedName("recommendTitle")
    private String recommendTitle;

    @SerializedName("hotGameTitleAr")
    private String hotGameTitleAr;

    @SerializedName("recommendTitleAr")
    private String recommendTitleAr;

    @SerializedName("seeAllBtn")
    private boolean seeAllBtn;


    @SerializedName("hotGameList")
    private List<GameInfo> hotGameList;
    @Data
    public static class GameInfo{

        @SerializedName("gameSessionInfo")
        private GameSessionInfo gameSessionInfo;

        @SerializedName("viewerCount")
        private long viewerCount;

        @SerializedName("jumpUrl")
        private String jumpUrl;

        // falls back to the session's direct url when no jump url is set
        public String getLink() {
            // With no session the result is an empty string; with a session but a null directUrl,
            // the concatenation yields the text "null".
            return Util.isNullOrEmpty(jumpUrl) ? (gameSessionInfo != null ? gameSessionInfo.directUrl+"" : "") : jumpUrl;
        }

        public String getGameId() {
            // gameId is an int, so a session with id 42 gives "42"; no session gives "".
            return gameSessionInfo != null ? gameSessionInfo.gameId +"" : "";
        }

        public boolean isOneDollarBuyGame() {
            // A missing session counts as not a one-dollar game.
            return gameSessionInfo != null && gameSessionInfo.oneDollarBuy;
        }
    }

    /**
     * Counts above 999999 are clamped, so 1500000 is shown as 999999, followed by a space and the
     * localized players string; Locale.ENGLISH keeps the digits in ASCII.
     */
    public static String getViewerCountText(GameInfo item) {
        long playCount = Math.min(999999, item.getViewerCount());
        return String.format(Locale.ENGLISH, "%d %s", playCount, Util.getText(R.string.players_str));
    }

    @Data
    public static class GameSessionInfo {

        @SerializedName("game_id")
        private int gameId;

        @SerializedName("icon")
        private String icon;

        @SerializedName("name")
        private String name;

        @SerializedName("direct_url")
        private String directUrl;

        @SerializedName("newUserCoverImg")
        private String newUserCoverImg;

        @SerializedName("gameScreenSize")
        private long gameScreenSize;

        @SerializedName("svipGame")
        private boolean svipGame;

        //1块钱购买的游戏
        private boolean oneDollarBuy;
    }


}
