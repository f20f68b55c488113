/*
 * Listener for a game load: its start, its download progress as current of total, and its
 * completion by id and version.
 */
package fentario.loops.minigame;

import fentario.loops.minigame.interfaces.IGame;

public interface GameStateListener {
    void onStartLoadGame(IGame iGame);

    void onProgress(int current, int total);

    void onLoadGame(int gameId, int gameVersion);
}
