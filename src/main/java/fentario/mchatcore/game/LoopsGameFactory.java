/*
 * Supplies game descriptions, settings and the signing key to the mini-game library, as a lazily
 * created singleton GameFactory. Lookups first try the single bean stored by cacheCurrentGames(),
 * then the entries in gameInfosList, and otherwise fall back to the base factory. getPublicKey()
 * prefers an RSA key string from the Firebase game config and parses it into bytes, using the base
 * key when that is missing or unreadable.
 */
package fentario.mchatcore.game;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import fentario.loops.minigame.GameFactory;
import fentario.loops.minigame.interfaces.IGame;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.GameBean;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoopsGameFactory extends GameFactory {

    public static LoopsGameFactory loopsGameFactory;

    private GameInfosBean currentGameInfos;
    private List<GameInfosBean> gameInfosList = new ArrayList<>();


    private LoopsGameFactory() {
    }

    public static LoopsGameFactory getInstance() {
        if (loopsGameFactory == null) {
            loopsGameFactory = new LoopsGameFactory();
        }
        return loopsGameFactory;
    }

    /**
     * Replaces the preferred bean that every lookup checks first.
     */
    public void cacheCurrentGames(GameInfosBean gameInfosBean){
        currentGameInfos = gameInfosBean;
    }

    @Override
    public IGame getGameBy(int gameId, int version) {

        if (currentGameInfos != null && currentGameInfos.getRealGameId() == gameId
                && (currentGameInfos.getVersion() == version
                || version == -1)) {
            return LoopsGame.parse(currentGameInfos);
        }

        GameInfosBean lastMatch = null;
        for (GameInfosBean gameInfosBean : gameInfosList) {
            if (gameInfosBean.getRealGameId() == gameId) {
                if (gameInfosBean.getVersion() == version) {
                    return LoopsGame.parse(gameInfosBean);
                } else {
                    // This keeps the last entry for this id in list order, not the highest
                    // version.
                    lastMatch = gameInfosBean;
                }
            }
        }
        if (lastMatch != null) {
            return LoopsGame.parse(lastMatch);
        }

        return super.getGameBy(gameId, version);
    }

    @Override
    public IGame getGameByPackageName(String pkgName) {

        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        if (currentGameInfos != null && TextUtils.equals(currentGameInfos.getPackage_name(), pkgName)) {
            return LoopsGame.parse(currentGameInfos);
        }

        for (GameInfosBean gameInfosBean : gameInfosList) {
            if (!TextUtils.isEmpty(gameInfosBean.getPackage_name())
                    && TextUtils.equals(pkgName, gameInfosBean.getPackage_name())) {
                return LoopsGame.parse(gameInfosBean);
            }
        }

        return super.getGameByPackageName(pkgName);
    }

    @Override
    public JSONObject getGameSettingsBy(int gameId, int version) {
        if (currentGameInfos != null && currentGameInfos.getRealGameId() == gameId
                && (currentGameInfos.getVersion() == version || version <= 0)) {

            try {
                return new JSONObject(currentGameInfos.getSettings());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return new JSONObject();
        }


        for (GameInfosBean gameInfosBean : gameInfosList) {
            if (gameInfosBean.getRealGameId() == gameId && gameInfosBean.getVersion() == version) {
                try {
                    return new JSONObject(gameInfosBean.getSettings());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new JSONObject();
            }
        }

        return super.getGameSettingsBy(gameId, version);

    }

    @Override
    public byte[] getPublicKey() {
        try {
            GameBean gameBean = FireBaseConfigs.getInstance().getGameBean();
            if (gameBean != null) {
                String signStr = gameBean.getRsaPublicKey();
                if (!TextUtils.isEmpty(signStr)) {
                    byte[] signByte = parseSignKey(signStr);
                    if (signByte != null) {
                        return signByte;
                    }
                }
            }
        } catch (Exception e) {
        }

        return super.getPublicKey();
    }

    /**
     * Parses a comma-separated list of integer literals into one byte each. Integer.decode accepts
     * decimal, 0x/# hex and leading-0 octal, and byteValue keeps the low 8 bits, so "0xFF" becomes
     * -1 and "300" becomes 44. A single bad element makes the whole result null.
     */
    private byte[] parseSignKey(final String str) {
        if (TextUtils.isEmpty(str))
            return null;
        try {
            String[] ss = str.split(",");
            byte[] rst = new byte[ss.length];
            for (int i = 0; i < ss.length; i++) {
                Integer d = Integer.decode(ss[i]);
                rst[i] = d.byteValue();
            }
            return rst;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
