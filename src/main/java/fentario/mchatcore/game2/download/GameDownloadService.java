/*
 * Runs as a scheduled job that fetches the home game list, then storage credentials, and then
 * downloads through the shared GameDownloadManager each listed game not yet on the device at its
 * listed version. Control passes onStartJob, checkMyGames, getCredentials, downloadGames,
 * downloadGame in that order. After that, the manager listener's success callback re-enters
 * downloadGames, so at most one game from this job is downloading at a time. gameInfos,
 * mOSSClient, mCurrentGameId and mParams carry state between these asynchronous steps. A failed
 * request, or a failed download of the current game, ends the job through finishJob without
 * rescheduling.
 */
package fentario.mchatcore.game2.download;

import android.app.job.JobParameters;
import android.app.job.JobService;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.OSSClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.game2.model.GameModel;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.lobah.CredentialsResp;
import fentario.mchatcore.net.retrofit.entities.lobah.HomeGameRecordResp;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahGameInfo;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;

public class GameDownloadService extends JobService {
    /**
     * Queue of games still to handle; its head is the game being downloaded, because downloadGames
     * drops downloaded entries ahead of it and stops at the first one it starts. checkMyGames
     * replaces the whole list with the server records.
     */
    private List<LobahGameInfo> gameInfos = new ArrayList<>();
    private OSSClient mOSSClient;
    /**
     * Id of the game that downloadGames examined last. Listener callbacks compare against it so
     * that events for other games downloaded through the same manager do not pop the queue or end
     * the job.
     */
    private int mCurrentGameId = 0;
    private JobParameters mParams;
    private GameDownloadManager.GameDownloadListener mListener;

    @Override
    public boolean onStartJob(JobParameters params) {
        // A listener is added on every job start and removed when the job ends. Each success
        // callback restarts downloadGames, so the next game is only queued after the previous one
        // finishes.
        mParams = params;
        mListener = new GameDownloadManager.GameDownloadListener() {
            @Override
            public void onDownloadProgress(int gameId, long progress, long max) {
            }

            @Override
            public void onDownloadSuccess(int gameId) {
                // Only the current game's success pops the head, but any success reruns
                // downloadGames. Example: queue [7, 9], current 7: success(7) removes 7 and starts
                // 9; success(4) leaves [7, 9] and re-examines 7.
                if (mCurrentGameId == gameId) {
                    gameInfos.remove(0);
                }
                downloadGames();
            }

            @Override
            public void onDownloadFailed(int gameId, String errorMsg) {
                // A failure of the current game stops the whole job and leaves the remaining games
                // for a later run; failures of other games are ignored.
                if (mCurrentGameId == gameId) {
                    finishJob();
                }
            }

            @Override
            public void onUnzipSuccess(int gameId) {
            }

            @Override
            public void onUnzipFailed(int gameId, String errorMsg) {
            }
        };
        GameDownloadManager.getsInstance().addGameDownloadListener(mListener);
        // The fetch is asynchronous, so the job is reported as still running until finishJob.
        checkMyGames(params);
        return true;
    }

    private void checkMyGames(final JobParameters params) {
        LobahApiManager.getInstance().getHomeGames().subscribe(new BaseHttpObserver<HomeGameRecordResp>() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                finishJob();
            }

            @Override
            public void onNext(@NonNull HomeGameRecordResp homeGameRecordResp) {
                super.onNext(homeGameRecordResp);
                // Credentials are requested only after the list has arrived, so the download loop
                // always sees the server list.
                gameInfos = homeGameRecordResp.getRecords();
                getCredentials();
            }
        });
    }

    private void getCredentials() {
        LobahApiManager.getInstance().getCredentials().subscribe(new BaseHttpObserver<CredentialsResp>() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                finishJob();
            }

            @Override
            public void onNext(@NonNull CredentialsResp credentialsResp) {
                super.onNext(credentialsResp);
                // One OSS client, built from the credential result map, serves every download this
                // job starts.
                mOSSClient = GameDownloadManager.getsInstance().createOSSClient(GameDownloadService.this.getApplicationContext(), credentialsResp.getResultMap());
                downloadGames();
            }
        });
    }

    private void downloadGames() {
        if (!gameInfos.isEmpty()) {
            // The iterator lets already-downloaded entries be removed while walking. Example: [3
            // (downloaded), 5 (missing), 8] removes 3, starts 5 and leaves [5, 8].
            for (Iterator<LobahGameInfo> iter = gameInfos.iterator(); iter.hasNext(); ) {
                LobahGameInfo gameInfo = iter.next();
                mCurrentGameId = gameInfo.getGameId();
                if (!GameDownloadManager.getsInstance().isGameDownloaded(gameInfo.getGameId(), gameInfo.getVersion())) {
                    downloadGame(gameInfo);
                    break;
                } else {
                    iter.remove();
                }
            }
        }
        // Reached empty when the list was empty or every remaining game was already downloaded;
        // either way the job ends here.
        if (gameInfos.isEmpty()) {
            finishJob();
        }
    }

    private void finishJob() {
        // The listener is removed before reporting completion so later manager callbacks no longer
        // drive this service; false asks the system not to reschedule.
        GameDownloadManager.getsInstance().removeGameDownloadListener(mListener);
        jobFinished(mParams, false);
    }

    private void downloadGame(LobahGameInfo gameInfo) {
        // The cover is passed as an empty string, and the eight-argument constructor sets
        // hasPackageSub false and isPlayVideo true.
        GameModel gameModel = new GameModel(gameInfo.getGameId(), gameInfo.getName(),
                gameInfo.getIcon(), gameInfo.getUrl(), "", gameInfo.getVersion(), gameInfo.getCompanyName(), gameInfo.getLoadingTime());
        GameDownloadManager.getsInstance().downloadGame(mOSSClient, gameModel);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule; this does not cancel a download already
        // handed to the manager.
        GameDownloadManager.getsInstance().removeGameDownloadListener(mListener);
        return true;
    }
}
