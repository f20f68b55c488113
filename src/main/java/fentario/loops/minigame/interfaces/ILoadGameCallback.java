/*
 * Receives a game load's outcome: the start page file on success, a LOAD_RESULTS reason on
 * failure, and byte progress in between.
 */
package fentario.loops.minigame.interfaces;

import java.io.File;

public interface ILoadGameCallback {
    enum LOAD_RESULTS {
        SUCCEEDED,
        FAILED_TO_DOWNLOAD,
        FAILED_TO_UNZIP
    }

    void onFailedToLoad(LOAD_RESULTS result);

    void onLoadGame(File startPage);

    void onDownloadProgress(int current, int total);
}
