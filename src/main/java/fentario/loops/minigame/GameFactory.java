/*
 * Default game catalogue: every lookup finds nothing, settings are an empty JSON object and no key
 * is given, so only a subclass's overrides make it useful. Views are created by createGameView and
 * released by destroyGameView.
 */
package fentario.loops.minigame;

import fentario.loops.minigame.interfaces.IGame;
import fentario.loops.minigame.interfaces.IGameView;

import org.json.JSONObject;

/**
 * Knows the games and makes their views; the app subclasses it with its game list.
 */
public class GameFactory {
    public IGame getGameBy(int gameId, int version) {
        return null;
    }

    public IGame getGameByPackageName(String pkgName) {
        return null;
    }

    public JSONObject getGameSettingsBy(int gameId, int version) {
        return new JSONObject();
    }

    /**
     * No key of its own; the app supplies one from its config.
     */
    public byte[] getPublicKey() {
        return null;
    }

    public IGameView createGameView() {
        return new WebGameViewholder();
    }

    public void destroyGameView(IGameView gameView) {
        gameView.destroy();
    }
}
