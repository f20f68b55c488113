/*
 * Downloads game packages from OSS object storage with resumable, multi-threaded requests, unpacks
 * them into a per-game directory and reports each stage to registered listeners on the main
 * thread. downloadGame either starts an OSS download or, when a complete zip is already on disk,
 * goes straight to unzipFile. A successful download deletes its checkpoint and chains into
 * unzipFile, which runs on a shared thread pool, extracts into a temp directory and renames it to
 * the final "game" folder. mDownloadingGame holds a game's task from the start of an OSS download
 * until that download fails, is cancelled, or its unzip step finishes, and isGameDownloading uses
 * it to reject duplicate starts. Each result is posted through sendMessage to mHandler, so
 * listener callbacks run on the main looper.
 */
package fentario.mchatcore.game2.download;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableDownloadRequest;
import com.alibaba.sdk.android.oss.model.ResumableDownloadResult;
import com.alibaba.sdk.android.oss.signer.SignVersion;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import fentario.mchatcore.appdata.cache.AppDataLoopsGameHtml;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.SettingGeneralBean;
import fentario.mchatcore.game2.model.GameModel;
import fentario.mchatcore.game2.model.OssAuthModel;
import fentario.mchatcore.util.FileUtil;

/**
 * Normally reached through getsInstance. The listener list and task map belong to each instance,
 * while the executor is static and shared by every instance.
 */
public class GameDownloadManager {
    private final String TAG=getClass().getSimpleName();

    /**
     * volatile so that a thread passing the unsynchronized first check in getsInstance sees a
     * fully constructed object, not a partly initialised one.
     */
    private static volatile GameDownloadManager sInstance;
    /**
     * Maps game id to its running OSS task. It is written from the caller's thread, OSS callback
     * threads and executor threads, hence the concurrent map. The presence of a key is the whole
     * meaning of isGameDownloading, whatever the task's state.
     */
    private final Map<Integer, OSSAsyncTask<ResumableDownloadResult>> mDownloadingGame = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list, so handleMessage iterates over a snapshot. A listener that adds or
     * removes listeners inside its own callback changes only later dispatches, and no
     * ConcurrentModificationException is thrown.
     */
    private final List<GameDownloadListener> mGameDownloadListeners = new CopyOnWriteArrayList<>();

    /**
     * The what codes for messages posted to mHandler: the 1000 range covers download events and
     * the 2000 range covers unzip events. handleMessage compares msg.what against these values.
     */
    private final int MSG_DOWNLOAD_SUCCESS = 1000;
    private final int MSG_DOWNLOAD_FAILED = 1001;
    private final int MSG_DOWNLOAD_PROGRESS = 1002;
    private final int MSG_UNZIP_SUCCESS = 2000;
    private final int MSG_UNZIP_FAILED = 2001;
    private final int MSG_UNZIP_PROGRESS = 2002;
    /**
     * Bundle keys written by the on* builders and read back in handleMessage. Both sides must use
     * the same constant, or the getters return 0 or null.
     */
    private final String KEY_GAME_ID = "key_game_id";
    private final String KEY_MESSAGE = "key_message";
    private final String KEY_TOTAL_SIZE = "key_total_size";
    private final String KEY_CURRENT_SIZE = "key_current_size";

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static GameDownloadManager getsInstance() {
        if (sInstance == null) {
            synchronized (GameDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new GameDownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Bound to the main looper, so messages posted from OSS callback threads or executor threads
     * run the listeners on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The cast holds because sendMessage is the only place that posts to this handler, and
            // it always stores a Bundle that carries KEY_GAME_ID.
            Bundle data = (Bundle) msg.obj;
            int gameId = data.getInt(KEY_GAME_ID);
            if (msg.what == MSG_DOWNLOAD_SUCCESS) {
                mGameDownloadListeners.forEach(listener -> listener.onDownloadSuccess(gameId));
            } else if (msg.what == MSG_DOWNLOAD_FAILED) {
                // The message can be null when the failure had no message text, because putString
                // stores null as given.
                String message = data.getString(KEY_MESSAGE);
                mGameDownloadListeners.forEach(listener -> listener.onDownloadFailed(gameId, message));
            } else if (msg.what == MSG_DOWNLOAD_PROGRESS) {
                long totalSize = data.getLong(KEY_TOTAL_SIZE);
                long currentSize = data.getLong(KEY_CURRENT_SIZE);
                mGameDownloadListeners.forEach(listener -> listener.onDownloadProgress(gameId, currentSize, totalSize));
            } else if (msg.what == MSG_UNZIP_SUCCESS) {
                mGameDownloadListeners.forEach(listener -> listener.onUnzipSuccess(gameId));
            } else if (msg.what == MSG_UNZIP_FAILED) {
                String message = data.getString(KEY_MESSAGE);
                mGameDownloadListeners.forEach(listener -> listener.onUnzipFailed(gameId, message));
            }
        }
    };

    /**
     * Callbacks arrive on the main thread. For a fresh download they come as progress calls, then
     * onDownloadSuccess, then onUnzipSuccess or onUnzipFailed. Sizes are the byte counts that the
     * OSS progress listener reports.
     */
    public interface GameDownloadListener {
        void onDownloadSuccess(int gameId);
        void onDownloadFailed(int gameId,String message);
        void onDownloadProgress(int gameId,long currentSize, long totalSize);
        void onUnzipSuccess(int gameId);
        void onUnzipFailed(int gameId,String message);
    }

    private void logD(String msg) {
        Log.d(TAG, msg);
    }

    // Error logging is disabled.
    private void logE(String msg) {
    }

    public GameDownloadManager() {
    }

    /**
     * The list accepts duplicates, so a listener added twice is called twice per event. remove
     * drops only the first matching occurrence.
     */
    public void addGameDownloadListener(GameDownloadListener mGameDownloadListener) {
        mGameDownloadListeners.add(mGameDownloadListener);
    }

    public void removeGameDownloadListener(GameDownloadListener mGameDownloadListener) {
        mGameDownloadListeners.remove(mGameDownloadListener);
    }

    /**
     * Cancels every task that is still running and drops its entry. Entries whose task has already
     * completed or been cancelled are left in the map, so isGameDownloading stays true for a
     * completed download until its unzip step removes the entry.
     */
    public void cancelDownloadAllGame() {
        // Removing through the entry-set iterator is allowed on a ConcurrentHashMap while other
        // threads keep writing to it.
        Iterator<Map.Entry<Integer, OSSAsyncTask<ResumableDownloadResult>>> iterator = mDownloadingGame.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, OSSAsyncTask<ResumableDownloadResult>> entry = iterator.next();
            if (entry.getValue() != null && !entry.getValue().isCompleted() && !entry.getValue().isCanceled()) {
                entry.getValue().cancel();
                iterator.remove();
            }
        }
        mDownloadingGame.forEach((integer, ossAsyncTask) -> {
            if (ossAsyncTask != null && !ossAsyncTask.isCompleted() && !ossAsyncTask.isCanceled()) {
                ossAsyncTask.cancel();
            }
        });
    }

    /**
     * The entry is removed whatever the task's state, so isGameDownloading turns false at once.
     * This also happens when the download has already finished and its unzip is still running on
     * the executor. The partial zip and checkpoint path stay on disk.
     */
    public void cancelDownloadGame(int gameId) {
        if (mDownloadingGame.containsKey(gameId)) {
            OSSAsyncTask<ResumableDownloadResult> task = mDownloadingGame.get(gameId);
            if (task != null && !task.isCompleted() && !task.isCanceled()) {
                task.cancel();
            }
            mDownloadingGame.remove(gameId);
        }
    }

    /**
     * Builds a new client for each call from the STS credentials (key id, secret, session token)
     * in ossAuthModel. The caller passes the client to downloadGame.
     */
    public OSSClient createOSSClient(Context context, OssAuthModel ossAuthModel) {
        ClientConfiguration conf = new ClientConfiguration();
        // Selects V4 request signing; the region from getRegion is applied to the client below for
        // this signing.
        conf.setSignVersion(SignVersion.V4);
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossAuthModel.getAccessKeyId(), ossAuthModel.getAccessKeySecret(), ossAuthModel.getSecurityToken());

        // Uses the application context so the client does not keep an Activity alive.
        OSSClient mOSSClient = new OSSClient(context.getApplicationContext(), getEndpoint(), credentialProvider);
        mOSSClient.setRegion(getRegion());

        return mOSSClient;
    }

    /**
     * Runs on the executor and returns before anything is deleted. It removes the game's whole
     * directory: the version marker, the zip, the checkpoint and the unpacked game. It does not
     * cancel a running task.
     */
    public void deleteGame(int gameId) {
        executor.execute(() -> FileUtil.deleteFileOrFolder(getLocalGameDirPath(gameId)));
    }

    /**
     * The checks run in this order. A null URL is reported as a failure at once. A game already in
     * mDownloadingGame is ignored without any callback. A complete zip (present with no
     * checkpoint) skips the network and goes straight to unzip. Anything else starts an OSS
     * download. The unzip-only branch registers nothing in mDownloadingGame, so isGameDownloading
     * stays false while that unzip runs.
     */
    public void downloadGame(OSSClient ossClient, GameModel gameModel) {
        if (gameModel.getDownloadUrl()==null){
            onDownloadFailed(gameModel.getId(), "DownloadUrl is null");
            return;
        }
        if (isGameDownloading(gameModel.getId())) {
            return;
        }
        if (isGameZipDownloaded(gameModel.getId())) {
            unzipFile(gameModel.getId());
        } else {
            ossDownloadGame(ossClient, gameModel.getId(), gameModel.getDownloadUrl(), gameModel.getVersion());
        }
    }

    /**
     * Checks presence only: a finished download that is still being unzipped also counts.
     */
    public boolean isGameDownloading(int gameId) {
        return mDownloadingGame.containsKey(gameId);
    }

    /**
     * Each game lives in a subdirectory named by its id under this root. For game 42 that
     * directory holds 42.zip, oss_check_point, game_temp, game and a v<version>.json marker.
     */
    public String getGameRootPath() {
        File appParentDir = AppDataLoopsGameHtml.with().getParentDir();
        String rootPath = appParentDir.getAbsolutePath() + File.separator + "room_game";
        return rootPath;
    }

    private String getLocalGameDirPath(int gameId) {
        String path = getGameRootPath() + File.separator + gameId;
        return path;
    }

    /**
     * Reads the version from the marker file's name. For "v7.json", removing "v" and ".json"
     * leaves "7", which returns 7. A missing directory, a missing marker or a name that does not
     * parse gives 0.
     */
    public int getLocalGameVersion(int gameId) {
        File localGameVersionFile = getLocalGameVersionFile(gameId);
        if (localGameVersionFile != null && localGameVersionFile.exists()) {
            String fileName = localGameVersionFile.getName();
            String versionStr = fileName.replace("v", "").replace(".json", "");
            try {
                return Integer.parseInt(versionStr);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    private String getLocalGameVersionFilePath(int gameId, int version) {
        String path = getLocalGameDirPath(gameId) + File.separator + "v" + version + ".json";
        return path;
    }

    /**
     * listFiles gives no order, so with several markers any one of them may be returned.
     * createVersionFile renames the existing marker, so normally only one marker exists. listFiles
     * returns null when the directory cannot be read, which falls through to null here.
     */
    private File getLocalGameVersionFile(int gameId) {
        File dir = new File(getLocalGameDirPath(gameId));
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles((dir1, name) -> name.startsWith("v") && name.endsWith(".json"));
            if (files != null && files.length > 0) {
                return files[0];
            }
        }
        return null;
    }

    /**
     * The existence of this path is what marks a download as unfinished. ossDownloadGame creates
     * it, and a successful download deletes it.
     */
    private String getLocalOssGameCheckPointPath(int gameId) {
        String path = getLocalGameDirPath(gameId) + File.separator + "oss_check_point";
        return path;
    }

    private String getLocalGameZipPath(int gameId) {
        String path = getLocalGameDirPath(gameId) + File.separator + gameId + ".zip";
        return path;
    }

    /**
     * Extraction goes here first and is renamed to the "game" path only after it succeeds, so a
     * half-extracted archive never sits at the final path.
     */
    private String getLocalGameUnzipTempPath(int gameId) {
        String path = getLocalGameDirPath(gameId) + File.separator + "game_temp";
        return path;
    }
    private String getLocalGameUnzipPath(int gameId) {
        String path = getLocalGameDirPath(gameId) + File.separator + "game";
        return path;
    }

    /**
     * Only checks that the final directory exists, not what it contains.
     */
    private boolean isGameUnzip(int gameId) {
        return FileUtil.isExist(getLocalGameUnzipPath(gameId));
    }

    private boolean isGameZipDownloaded(int gameId) {
        // A zip counts as complete only when the checkpoint is gone. onSuccess deletes the
        // checkpoint before unzipping, so a zip that sits next to a checkpoint is a partial,
        // resumable download.
        return FileUtil.isExist(getLocalGameZipPath(gameId)) && !FileUtil.isExist(getLocalOssGameCheckPointPath(gameId));
    }

    /** The general settings' storageEndpoint when set, else the game storage host. */
    private String getEndpoint() {
        SettingGeneralBean settings = FireBaseConfigs.getInstance().getSettingGeneralConfig();
        return settings != null && settings.getStorageEndpoint() != null ? settings.getStorageEndpoint() : "https://game-load.example";
    }

    private String getRegion() {
        return "SAU";
    }

    /**
     * The bucket that every object key built in ossDownloadGame is resolved against. The download
     * URL's host is used only to cut the key out of the URL.
     */
    private String getBuckName() {
        return "example-game-storage";
    }

    /**
     * The pool is shared by deleteGame, unzipFile and deleteGameZipFile. It keeps 4 core threads
     * and allows a maximum of four times the core count (32 on an 8-core device). Because the
     * queue holds up to 200 tasks, threads above the core four start only once that queue is full.
     * When the queue is full and all threads are busy, DiscardOldestPolicy drops the oldest
     * waiting task without running it.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(
            4,
            Runtime.getRuntime().availableProcessors() * 4, 
            30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(200), 
            new ThreadPoolExecutor.DiscardOldestPolicy()
    );

    /**
     * 打印线程池当前状态
     */
    public void logPoolStatus() {
        if (executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor tpe = (ThreadPoolExecutor) executor;
            // The second queue figure is the remaining capacity, not the total. With 5 tasks
            // queued in the 200-slot queue, the log shows "5/195".
            logD(String.format("ThreadPool: Active=%d, Queue=%d/%d, Completed=%d",
                tpe.getActiveCount(),
                tpe.getQueue().size(),
                tpe.getQueue().remainingCapacity(),
                tpe.getCompletedTaskCount()));
        }
    }

    /**
     * An empty URL returns with no listener callback and no map entry. Otherwise this prepares the
     * directories and version marker, builds a resumable request and registers the returned task
     * under gameId.
     */
    private void ossDownloadGame(OSSClient ossClient, int gameId, String downloadUrl, int version) {
        if (downloadUrl.isEmpty()) {
            return;
        }
        logD("downloadGame - gameId：" + gameId + "v" + version + " url：" + downloadUrl);

        Uri uri = Uri.parse(downloadUrl);
        String host = uri.getHost();
        // A URL with no parsable host cannot yield an object key, so the download is reported as
        // failed before any request is built.
        if (host == null || host.isEmpty()) {
            logE("downloadGame - unknownHostError：" + gameId + "-v" + version + " url：" + downloadUrl);
            mDownloadingGame.remove(gameId);
            onDownloadFailed(gameId, "unknownHostError");
            return;
        }
        // The key is everything after the host and the slash that follows it. For a URL with host
        // H and path /games/42.zip, the index of H plus its length plus one lands after that
        // slash, giving "games/42.zip". Any query string stays in the key.
        String objectKey = downloadUrl.substring(downloadUrl.indexOf(uri.getHost()) + uri.getHost().length() + 1);
        String localPath = getLocalGameZipPath(gameId);
        String checkPointPath = getLocalOssGameCheckPointPath(gameId);
        String localDir = getLocalGameDirPath(gameId);
        File localDirFile = new File(localDir);
        // The zip, the checkpoint and the version marker all live inside this directory, so it
        // must exist before the request is built.
        if (!localDirFile.exists()) {
            localDirFile.mkdirs();
        }
        File checkPointFile = new File(checkPointPath);
        // Created before the request so that the path exists while the download runs. Its presence
        // makes isGameZipDownloaded read the zip as unfinished until onSuccess deletes it.
        if (!checkPointFile.exists()) {
            checkPointFile.mkdirs();
        }
        // The marker is written or renamed to the requested version before any bytes arrive, so
        // getLocalGameVersion reports the new version while the download is still running.
        createVersionFile(gameId, version);

        logD("downloadGame - gameId：" + gameId + " objectKey：" + objectKey);
        // 创建断点下载请求。
        ResumableDownloadRequest request = new ResumableDownloadRequest(getBuckName(), objectKey, localPath, checkPointPath);
        // Each part is 2048 × 1024 = 2,097,152 bytes (2 MiB).
        request.setPartSize(2048 * 1024); 
        
        // One download thread per processor, capped at 12. An 8-core device uses 8 threads and a
        // 16-core device uses 12.
        int speed = Runtime.getRuntime().availableProcessors();
        if (speed >12) {
            speed = 12;
        }
        request.setThreadNum(speed);
        logD("downloadGame-threadNum：" + speed);
        
        // With checkpointing on, the SDK records finished parts under checkPointPath, so a later
        // request for the same game can continue instead of starting over.
        request.setEnableCheckPoint(true);

        // 设置进度回调。
        request.setProgressListener((request1, currentSize, totalSize) -> {
                if (lastDownloadGameId != gameId){
                    lastDownloadGameId = gameId;
                    IOMonitor.INSTANCE.setGameSize(gameId, totalSize);
                }
                logD("downloadGame - onProgress gameId：" + gameId + " totalSize：" + totalSize + " currentSize：" + currentSize);
            onDownloadProgress(gameId, currentSize, totalSize);
        });
        // 发起断点下载任务，使用返回的task可以查询任务状态或者取消任务。
        OSSAsyncTask<ResumableDownloadResult> task = ossClient.asyncResumableDownload(request, new OSSCompletedCallback<ResumableDownloadRequest, ResumableDownloadResult>() {
            @Override
            public void onSuccess(ResumableDownloadRequest request, ResumableDownloadResult result) {
                logD("downloadGame - onSuccess gameId：" + gameId);
                
                // The checkpoint is deleted before unzipping, so an unzip that is interrupted here
                // still leaves a zip that isGameZipDownloaded treats as complete. The map entry
                // stays in place until unzipFile's finally block removes it.
                FileUtil.deleteFileOrFolder(getLocalOssGameCheckPointPath(gameId));
                onDownloadSuccess(gameId);
                
                unzipFile(gameId);
            }

            @Override
            public void onFailure(ResumableDownloadRequest request, ClientException clientException, ServiceException serviceException) {
                
                // The entry is removed so a later downloadGame can retry, and the partial zip and
                // checkpoint remain for resuming. When both exceptions are non-null, listeners get
                // two separate onDownloadFailed calls.
                mDownloadingGame.remove(gameId);
                if (clientException != null) {
                    logE("downloadGame - onFailure gameId：" + gameId + " msg：" + clientException.getMessage());
                    onDownloadFailed(gameId, clientException.getMessage());
                }
                if (serviceException != null) {
                    logE("downloadGame - onFailure gameId：" + gameId + " msg：" + serviceException.getMessage());
                    onDownloadFailed(gameId, serviceException.getMessage());
                }
            }
        });
        // The task is registered only after asyncResumableDownload returns.
        mDownloadingGame.put(gameId, task);
    }
    /**
     * Remembers which game last reported its total size through the progress listener. It starts
     * at 0.
     */
    int lastDownloadGameId = 0;
    /**
     * Can be called from any thread. Message.obtain takes a message from the shared pool, and the
     * Bundle rides in obj so that handleMessage can cast it back.
     */
    private void sendMessage(int what, Bundle bundle) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = bundle;
        mHandler.sendMessage(message);
    }

    /**
     * The on* builders below pack the game id, plus a message or sizes, into a fresh Bundle and
     * post it, so callers never touch mHandler directly.
     */
    private void onDownloadSuccess(int gameId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GAME_ID, gameId);
        sendMessage(MSG_DOWNLOAD_SUCCESS, bundle);
    }

    private void onDownloadFailed(int gameId, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GAME_ID, gameId);
        bundle.putString(KEY_MESSAGE, msg);
        sendMessage(MSG_DOWNLOAD_FAILED, bundle);
    }

    private void onDownloadProgress(int gameId,long currentSize, long totalSize) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GAME_ID, gameId);
        bundle.putLong(KEY_CURRENT_SIZE, currentSize);
        bundle.putLong(KEY_TOTAL_SIZE, totalSize);
        sendMessage(MSG_DOWNLOAD_PROGRESS, bundle);
    }

    private void onUnzipFailed(int gameId, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GAME_ID, gameId);
        bundle.putString(KEY_MESSAGE, msg);
        sendMessage(MSG_UNZIP_FAILED, bundle);
    }

    private void onUnzipProgress(int gameId,long currentSize, long totalSize) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GAME_ID, gameId);
        bundle.putLong(KEY_CURRENT_SIZE, currentSize);
        bundle.putLong(KEY_TOTAL_SIZE, totalSize);
        sendMessage(MSG_UNZIP_PROGRESS, bundle);
    }

    private void onUnzipSuccess(int gameId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GAME_ID, gameId);
        sendMessage(MSG_UNZIP_SUCCESS, bundle);
    }

    /**
     * The paths are computed on the calling thread and the work runs on the executor. The steps
     * are: check the zip exists and is non-empty, validate it, extract into game_temp, confirm the
     * result is non-empty, replace any old "game" directory, then rename. Each outcome sends
     * exactly one onUnzipSuccess or onUnzipFailed.
     */
    private void unzipFile(int gameId) {
        logD("unzipFile - gameId：" + gameId);
        String localPath = getLocalGameZipPath(gameId);
        String unzipPath = getLocalGameUnzipTempPath(gameId);
        executor.execute(() -> {
            
            boolean success = false;
            try {
                logD("unzipFile - starting unzip for gameId: " + gameId);
                logD("unzipFile - localPath: " + localPath);
                logD("unzipFile - unzipPath: " + unzipPath);
                
                
                File sourceFile = new File(localPath);
                // The early returns below still run the finally block, so the map entry and the
                // zip are cleaned up on every path.
                if (!sourceFile.exists()) {
                    logE("unzipFile - source file does not exist: " + localPath);
                    onUnzipFailed(gameId, "Source file does not exist");
                    return;
                }
                if (sourceFile.length() == 0) {
                    logE("unzipFile - source file is empty: " + localPath);
                    onUnzipFailed(gameId, "Source file is empty");
                    return;
                }
                
                
                // validateZipFile opens the archive through its central directory. An archive
                // without a readable one is rejected here, before unzip and its stream-based
                // fallback ever run.
                if (!validateZipFile(sourceFile)) {
                    logE("unzipFile - ZIP file validation failed for gameId: " + gameId);
                    onUnzipFailed(gameId, "ZIP file validation failed");
                    return;
                }
                
                
                File unzipDir = new File(unzipPath);
                if (!unzipDir.exists()) {
                    boolean created = unzipDir.mkdirs();
                    logD("unzipFile - created unzip directory: " + unzipPath + ", success: " + created);
                }
                
                success = unzip(localPath, unzipPath);
                
                if (success) {
                    
                    // An archive whose entries were all skipped or failed can still leave an empty
                    // temp directory. That case is reported as a failure instead of being
                    // installed.
                    if (unzipDir.exists() && unzipDir.listFiles() != null && unzipDir.listFiles().length > 0) {
                        logD("unzipFile - unzip successful for gameId: " + gameId);
                        
                        
                        String finalUnzipPath = getLocalGameUnzipPath(gameId);
                        File finalUnzipDir = new File(finalUnzipPath);
                        // The old directory is deleted first because renameTo onto an existing
                        // non-empty directory fails.
                        if (finalUnzipDir.exists()) {
                            logD("unzipFile - removing old unzip directory: " + finalUnzipPath);
                            FileUtil.deleteFileOrFolder(finalUnzipPath);
                        }
                        
                        // Both directories sit under the same game directory, so this is a single
                        // rename rather than a copy.
                        boolean moveSuccess = unzipDir.renameTo(finalUnzipDir);
                        if (moveSuccess) {
                            logD("unzipFile - successfully moved temp directory to final location: " + finalUnzipPath);
                            
                            logD("unzipFile - dispatching MSG_UNZIP_SUCCESS for gameId: " + gameId);
                            onUnzipSuccess(gameId);
                            
                            success = true;
                        } else {
                            logE("unzipFile - failed to rename temp directory to final location for gameId: " + gameId);
                            onUnzipFailed(gameId, "Failed to move unzipped files to final location");
                            success = false;
                        }
                    } else {
                        logE("unzipFile - unzip failed, directory empty for gameId: " + gameId);
                        onUnzipFailed(gameId, "Unzip failed - directory empty");
                        success = false;
                    }
                } else {
                    logE("unzipFile - unzip failed for gameId: " + gameId);
                    onUnzipFailed(gameId, "Unzip operation failed");
                }
                
                
            } catch (Exception e) {
                logE("unzipFile - error unzipping file for gameId: " + gameId + ": " + e.getMessage());
                onUnzipFailed(gameId, "Unzip error: " + e.getMessage());
            } finally {
                // Runs after success and after every failure alike. After a failed unzip the zip
                // is gone too, so the next downloadGame fetches it again instead of retrying the
                // unzip.
                mDownloadingGame.remove(gameId);
                deleteGameZipFile(gameId);
            }
        });
    }

    /**
     * Queued as a separate executor task. Errors are swallowed here and only passed to logE.
     */
    private void deleteGameZipFile(int gameId) {
        executor.execute(() -> {
            try {
                FileUtil.deleteFileOrFolder(getLocalGameZipPath(gameId));

            } catch (Exception e) {
                logE("Delete game zip failed: " + e.getMessage());
            }
        });
    }

    private static final String MAC_IGNORE = "__MACOSX/";

    /**
     * Tries the ZipFile-based extractor first and falls back to the stream reader only when that
     * returns false. The fallback writes into the same target directory, overwriting files the
     * first pass produced. A thrown exception is logged and returns false.
     */
    private boolean unzip(String zipPath, String unzipPath) {
        try {
            File zipFile = new File(zipPath);
            File targetDir = new File(unzipPath);
            
            
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            
            logD("unzip - starting extraction from: " + zipPath + " to: " + unzipPath);
            logD("unzip - zip file size: " + zipFile.length() + " bytes");
            
            
            
            long startTime = System.nanoTime();
            if (tryUnzipWithZipFile(zipFile, targetDir)) {
                logD("unzip - success with ZipFile method");
                long timeCost = System.nanoTime() - startTime;
                long size = zipFile.length();
                long per = 0;
                // per is nanoseconds per byte of the zip. For example, 500,000,000 ns spent on a
                // 100,000,000-byte file gives 5. A zero-size file leaves it at 0 to avoid dividing
                // by zero.
                if (size > 0){
                    per = timeCost / size;
                }
                logD("unzip - success time cost: " + timeCost  + "/" + size + "=" + per);
                IOMonitor.INSTANCE.setIoFlag(per);
                return true;
            }
            logD("unzip - ZipFile method failed, trying ZipInputStream method");
            return tryUnzipWithZipInputStream(zipFile, targetDir);
        } catch (Exception e) {
            logE("unzip - extraction failed: " + e.getMessage());
            Log.e("GameDownloadManager", "解压失败", e);
            return false;
        }
    }
    
    /**
     * 尝试使用ZipFile方式解压
     */
    private boolean tryUnzipWithZipFile(File zipFile, File targetDir) {
        // Reads entries through the archive's central directory and copies each one to disk.
        // Directory entries and non-empty written files count as successes. Failures while
        // writing, and written files of zero bytes, count as errors. Entries that resolve outside
        // targetDir are skipped and counted as neither.
        try {
            logD("tryUnzipWithZipFile - starting extraction from: " + zipFile.getAbsolutePath());
            logD("tryUnzipWithZipFile - destination: " + targetDir.getAbsolutePath());
            logD("tryUnzipWithZipFile - zip file size: " + zipFile.length() + " bytes");
            
            java.util.zip.ZipFile zip = new java.util.zip.ZipFile(zipFile);
            java.util.Enumeration<? extends java.util.zip.ZipEntry> entries = zip.entries();
            
            int successCount = 0;
            int errorCount = 0;
            int entryCount = 0;
            
            while (entries.hasMoreElements()) {
                java.util.zip.ZipEntry entry = entries.nextElement();
                entryCount++;
                
                logD("unzip - processing entry " + entryCount + ": " + entry.getName() + 
                     " (size: " + entry.getSize() + ", compressed: " + entry.getCompressedSize() + ")");
                
                File entryFile = new File(targetDir, entry.getName());
                logD("unzip - target file: " + entryFile.getAbsolutePath());
                
                // Skip entries that would be written outside the target directory
                if (!entryFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath())) {
                    logE("unzip - unsafe path detected: " + entry.getName());
                    continue;
                }
                
                if (entry.isDirectory()) {
                    boolean created = entryFile.mkdirs();
                    logD("unzip - created directory: " + entryFile.getAbsolutePath() + " (success: " + created + ")");
                    successCount++;
                } else {
                    
                    // The parent is never null because the entry resolves inside targetDir. mkdirs
                    // returns false when the directories already exist, so false here is normal.
                    boolean parentCreated = entryFile.getParentFile().mkdirs();
                    logD("unzip - created parent directories: " + entryFile.getParent() + " (success: " + parentCreated + ")");
                    
                    
                    java.io.InputStream inputStream = null;
                    java.io.FileOutputStream outputStream = null;
                    try {
                        inputStream = zip.getInputStream(entry);
                        outputStream = new java.io.FileOutputStream(entryFile);
                        
                        
                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        long totalBytes = 0;
                        // read returns -1 at the end of the entry, which ends the copy.
                        while ((bytesRead = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                            totalBytes += bytesRead;
                        }
                        
                        logD("unzip - extracted " + entry.getName() + ": " + totalBytes + " bytes");
                        
                        
                        // A legitimately empty entry also lands in the error count, because only
                        // length greater than 0 passes.
                        if (entryFile.exists() && entryFile.length() > 0) {
                            logD("unzip - file verified: " + entryFile.getAbsolutePath() + 
                                 " (" + entryFile.length() + " bytes)");
                            successCount++;
                        } else {
                            logE("unzip - file verification failed: " + entryFile.getAbsolutePath() + 
                                 " (exists: " + entryFile.exists() + ", length: " + 
                                 entryFile.length() + ")");
                            errorCount++;
                        }
                    } catch (Exception e) {
                        logE("unzip - error processing entry " + entry.getName() + ": " + e.getMessage());
                        errorCount++;
                    } finally {
                        
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception e) {
                                logE("unzip - error closing output stream: " + e.getMessage());
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                logE("unzip - error closing input stream: " + e.getMessage());
                            }
                        }
                    }
                }
            }
            
            zip.close();
            
            logD("unzip - extraction summary: " + successCount + " successful, " + errorCount + " errors out of " + entryCount + " entries");
            
            
            if (targetDir.exists()) {
                File[] files = targetDir.listFiles();
                logD("unzip - destination directory contents (" + (files != null ? files.length : 0) + " items):");
                if (files != null) {
                    for (File file : files) {
                        logD("unzip -   " + file.getName() + " (" + file.length() + " bytes, " + 
                             (file.isDirectory() ? "dir" : "file") + ")");
                    }
                }
            }
            
            // The result needs at least one success and more successes than errors, unless there
            // were no errors at all. 10 successes and 3 errors gives true; 2 and 2 gives false; an
            // archive with no entries gives false.
            return successCount > 0 && (errorCount == 0 || successCount > errorCount);
            
        } catch (Exception e) {
            logE("tryUnzipWithZipFile - failed: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 尝试使用ZipInputStream方式解压
     */
    private boolean tryUnzipWithZipInputStream(File zipFile, File targetDir) {
        // Reads the archive sequentially from its local entry headers, for use when ZipFile
        // extraction returns false. It applies the same per-entry counting, path check and success
        // rule as tryUnzipWithZipFile.
        long startTime = System.nanoTime();
        java.util.zip.ZipInputStream zis = null;
        try {
            logD("tryUnzipWithZipInputStream - starting extraction from: " + zipFile.getAbsolutePath());
            logD("tryUnzipWithZipInputStream - destination: " + targetDir.getAbsolutePath());
            logD("tryUnzipWithZipInputStream - zip file size: " + zipFile.length() + " bytes");
            
            zis = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipFile));
            java.util.zip.ZipEntry entry;
            
            int successCount = 0;
            int errorCount = 0;
            int entryCount = 0;
            
            while ((entry = zis.getNextEntry()) != null) {
                entryCount++;
                logD("unzip - processing entry " + entryCount + ": " + entry.getName() + 
                     " (size: " + entry.getSize() + ", compressed: " + entry.getCompressedSize() + ")");
                
                File entryFile = new File(targetDir, entry.getName());
                logD("unzip - target file: " + entryFile.getAbsolutePath());
                
                // Skip entries that would be written outside the target directory
                if (!entryFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath())) {
                    logE("unzip - unsafe path detected: " + entry.getName());
                    continue;
                }
                
                if (entry.isDirectory()) {
                    boolean created = entryFile.mkdirs();
                    logD("unzip - created directory: " + entryFile.getAbsolutePath() + " (success: " + created + ")");
                    successCount++;
                } else {
                    
                    boolean parentCreated = entryFile.getParentFile().mkdirs();
                    logD("unzip - created parent directories: " + entryFile.getParent() + " (success: " + parentCreated + ")");
                    
                    
                    java.io.FileOutputStream fos = null;
                    try {
                        fos = new java.io.FileOutputStream(entryFile);
                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        long totalBytes = 0;
                        
                        // On a ZipInputStream, read returns -1 at the end of the current entry, so
                        // this loop stops at the entry boundary and getNextEntry moves on.
                        while ((bytesRead = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, bytesRead);
                            totalBytes += bytesRead;
                        }
                        
                        logD("unzip - extracted " + entry.getName() + ": " + totalBytes + " bytes");
                        
                        
                        if (entryFile.exists() && entryFile.length() > 0) {
                            logD("unzip - file verified: " + entryFile.getAbsolutePath() + 
                                 " (" + entryFile.length() + " bytes)");
                            successCount++;
                        } else {
                            logE("unzip - file verification failed: " + entryFile.getAbsolutePath() + 
                                 " (exists: " + entryFile.exists() + ", length: " + 
                                 entryFile.length() + ")");
                            errorCount++;
                        }
                    } catch (Exception e) {
                        logE("unzip - error reading entry " + entry.getName() + ": " + e.getMessage());
                        errorCount++;
                    } finally {
                        
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                logE("unzip - error closing output stream: " + e.getMessage());
                            }
                        }
                    }
                }
            }
            zis.closeEntry();
            zis.close();

            long timeCost = System.nanoTime() - startTime;
            long size = zipFile.length();
            long per = 0;
            if (size > 0){
                per = timeCost / size;
            }
            logD("unzip - success time cost: " + timeCost  + "/" + size + "=" + per);
            
            logD("unzip - extraction summary: " + successCount + " successful, " + errorCount + " errors out of " + entryCount + " entries");
            
            
            if (targetDir.exists()) {
                File[] files = targetDir.listFiles();
                logD("unzip - destination directory contents (" + (files != null ? files.length : 0) + " items):");
                if (files != null) {
                    for (File file : files) {
                        logD("unzip -   " + file.getName() + " (" + file.length() + " bytes, " + 
                             (file.isDirectory() ? "dir" : "file") + ")");
                    }
                }
            }

            // Here the timing is reported before the success rule is checked, so it is sent even
            // when the method returns false.
            IOMonitor.INSTANCE.setIoFlag(per);
            return successCount > 0 && (errorCount == 0 || successCount > errorCount);
            
        } catch (Exception e) {
            logE("tryUnzipWithZipInputStream - failed: " + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception e) {
                    logE("tryUnzipWithZipInputStream - failed to close stream: " + e.getMessage());
                }
            }
        }
    }
    
    /**
     * 验证ZIP文件是否有效
     */
    private boolean validateZipFile(File zipFile) {
        // Opens the archive through its central directory and walks every entry, rejecting it on
        // an open failure or an impossible size. getSize and getCompressedSize return -1 for an
        // unknown size, so only values below -1 are treated as invalid.
        try {
            logD("validateZipFile - validating ZIP file: " + zipFile.getAbsolutePath());
            
            
            java.util.zip.ZipFile zip = new java.util.zip.ZipFile(zipFile);
            int entryCount = 0;
            java.util.Enumeration<? extends java.util.zip.ZipEntry> entries = zip.entries();
            
            while (entries.hasMoreElements()) {
                java.util.zip.ZipEntry entry = entries.nextElement();
                entryCount++;
                
                
                if (entry.getSize() < -1) {
                    logE("validateZipFile - invalid entry size: " + entry.getName() + ", size: " + entry.getSize());
                    zip.close();
                    return false;
                }
                
                
                if (entry.getCompressedSize() < -1) {
                    logE("validateZipFile - invalid compressed size: " + entry.getName() + ", compressedSize: " + entry.getCompressedSize());
                    zip.close();
                    return false;
                }
            }
            
            zip.close();
            logD("validateZipFile - ZIP file validation successful, entries: " + entryCount);
            return true;
        } catch (Exception e) {
            logE("validateZipFile - ZIP file validation failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * If the marker for this version already exists, returns true. Otherwise it renames whatever
     * marker exists, so v3.json becomes v5.json for version 5 and one marker remains. With no
     * marker at all it creates an empty file. It returns false when the rename or creation fails.
     */
    private boolean createVersionFile(int gameId, int version) {
        String newVersionFilePath = getLocalGameVersionFilePath(gameId, version);
        File newVersionFile = new File(newVersionFilePath);
        if (!newVersionFile.exists()) {
            File oldVersionFile = getLocalGameVersionFile(gameId);
            if (oldVersionFile != null && oldVersionFile.exists()) {
                boolean result = oldVersionFile.renameTo(newVersionFile);
                return result;
            }
            try {
                boolean result = newVersionFile.createNewFile();
                return result;
            } catch (IOException e) {
                logE(e.getMessage());
            }
        } else {
            return true;
        }
        return false;
    }

    // Returns whether the game is unzipped at the required version; outdated local files are deleted
    public boolean isGameDownloaded(int gameId, int gameVersion) {
        // Local version 3 with 5 required schedules the directory for deletion and returns false
        // before the files are gone. Local 5 with 5 required returns true only if the "game"
        // directory exists. With no marker the local version is 0, which only satisfies a required
        // version of 0 or less.
        if (getsInstance().getLocalGameVersion(gameId) >= gameVersion){
            return isGameUnzip(gameId);
        } else {
            deleteGame(gameId);
            return false;
        }
    }

    /**
     * Calculate the actual size of the ZIP file content
     * @param zipFilePath Zip file path
     * @return Actual size of ZIP file content (bytes)
     */
    private long getZipTrueSize(String zipFilePath) {
        // Entries whose size is unknown report -1, and each one lowers the sum by one. If opening
        // or reading the archive throws, the sum gathered so far is returned.
        long size = 0;
        try {
            ZipFile f = new ZipFile(zipFilePath);
            Enumeration<? extends ZipEntry> entries = f.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                size += entry.getSize();
            }
        } catch (IOException e) {
            logE(e.getMessage());
        }
        return size;
    }
}
