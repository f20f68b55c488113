/*
 * Wraps the Retrofit API service behind a lazily created singleton, so game code gets cold RxJava
 * Observables for platform API calls, game info lookups and user lookups. Each method forwards its
 * arguments unchanged, and nothing is sent until the caller subscribes.
 */
package fentario.mchatcore.game;

import io.reactivex.rxjava3.core.Observable;

import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.net.retrofit.entities.BodyGetUsers;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameRequestManager {

    private static GameRequestManager gameRequestManager;

    /**
     * Lazily creates the shared instance on first call.
     */
    public static GameRequestManager getInstance() {

        if (gameRequestManager == null) {
            gameRequestManager = new GameRequestManager();
        }
        return gameRequestManager;
    }


    public Observable<JSONObject> callGamePlatformAPI(int api_id, JSONObject params) {
        return RetrofitManager.getApiService().callGamePlatformAPI(api_id, params);
    }

    public Observable<GameInfosBean> getGameInfo(int hostId, int gameId, int version) {
        return RetrofitManager.getApiService().getGameInfo(hostId, gameId, version);
    }


    public Observable<JSONArray> getUsers(BodyGetUsers bodyGetUsers) {
        return RetrofitManager.getApiService().getUsers(bodyGetUsers);
    }

    /**
     * Looks a game up by id and package name instead of host id, id and version.
     */
    public Observable<GameInfosBean> getGameInfo(int gameId, String packageName) {
        return RetrofitManager.getApiService().getGameInfo(gameId, packageName);
    }
}
