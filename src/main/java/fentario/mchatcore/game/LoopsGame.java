/*
 * Adapts a server GameInfosBean to the mini-game library's IGame interface. parse() copies the
 * needed fields once into a LoopsGame, and the getters return those copies.
 */
package fentario.mchatcore.game;

import fentario.loops.minigame.interfaces.IGame;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;

public class LoopsGame implements IGame {

    final int NEED_TAKE_END_EVENT = 1;

    private int mGameId;

    private String mPackageName;
    private String mDownloadUrl;
    private int mVersion;
    private String mDirectUrl;
    private boolean isFullScreenGame;
    private int getEvent;

    private String name;
    private String icon;
    private int layout;


    /**
     * Private, so instances are built only through parse().
     */
    private LoopsGame(GameInfosBean gameBean) {
        mGameId = gameBean.getRealGameId();
        mPackageName = gameBean.getPackage_name();
        mDownloadUrl = gameBean.getUrl();
        mVersion = gameBean.getVersion();
        mDirectUrl = gameBean.getDirect_url();
        isFullScreenGame = gameBean.isFullScreenGame();
        getEvent = gameBean.getGetEvent();
        name = gameBean.getName();
        icon = gameBean.getIcon();
        layout = gameBean.getLayout();
    }

    /**
     * Reads every value from the bean at this moment, so later changes to the bean are not seen by
     * the returned game.
     */
    public static LoopsGame parse(GameInfosBean gameBean){
        LoopsGame instance = new LoopsGame(gameBean);
        return instance;
    }

    @Override
    public String getDirectUrl() {
        return mDirectUrl;
    }

    @Override
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    @Override
    public int getGameId() {
        return mGameId;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public int getVersion() {
        return mVersion;
    }

    @Override
    public boolean isLandscapeGame() {
        return layout==1;//1 for horizontal
    }
}
