/*
 * Keeps one shared game WebView and drives a game through download, unzip, load, pause and
 * release, reporting each stage to registered GameLoadListener objects. loadGame decides between
 * reusing an already loaded page, loading local files, or fetching credentials and starting a
 * download. Download and unzip events from GameDownloadManager come back through the listener set
 * up in init, and onUnzipSuccess then loads the current game. When the page finishes, onGameLoaded
 * waits for a delay based on game size and device speed, then posts a main-thread message that
 * tells listeners the game is ready.
 */
package fentario.mchatcore.game2

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.SparseBooleanArray
import android.view.ViewGroup
import android.webkit.WebView

import java.io.File

import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.game2.download.GameDownloadManager
import fentario.mchatcore.game2.download.IOMonitor
import fentario.mchatcore.game2.model.GameModel
import fentario.mchatcore.game2.view.GameGeneralJavaScrip
import fentario.mchatcore.game2.view.GameWebView
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.lobah.CredentialsResp
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.util.DeviceUtils

object RoomGameController {



    // 通知外部游戏加载完成的消息
    private const val MSG_ON_GAMELOADED = 200

    /**
     * Listeners are called in insertion order for every download, unzip and loaded event; add and
     * remove ignore null.
     */
    internal val mGameLoadListeners: MutableList<GameLoadListener> = mutableListOf()
    /**
     * The single WebView instance; it is created lazily by initGameView and cleared to null only
     * by release.
     */
    internal var mGameView: GameWebView? = null
    /**
     * The game most recently passed to loadGame; the loaded message handler, exitGame and
     * onUnzipSuccess all read it.
     */
    internal var mCurrentGame: GameModel? = null
    /**
     * An empty value means the next getSessionId call builds a new id from the current game.
     */
    private var mSessionId: String = ""
    /**
     * Set by onAttach and cleared by detachGameView; onPageFinished pauses the view while this is
     * false.
     */
    internal var isAttach = false
    /**
     * Game ids that have gone through the timing branch of onGameLoaded; a missing id reads as
     * false and counts as a first launch, which gets a longer delay.
     */
    private val gameLauncherFlag = SparseBooleanArray()

    /**
     * Set by exitGame and reset by onDestroy; onGameLoaded compares against these to detect
     * re-entry into the same game.
     */
    private var lastGameId: Int = -1  // 上次退出的游戏id
    private var lastGamePlayTime: Long = 0  // 上次退出游戏的时间

    // 暂停/恢复后不需要reload的游戏
    private val SupportPauseGameSet: Set<Int> = setOf(
        272, 323, 258, 317, 274, 324,
        281, 7, 287, 288, 285, 319, 334, 206, 275, 261
    )

    /**
     * Runs on the main looper, so listeners get onGameLoaded on the UI thread. Delayed messages
     * can be cancelled with removeMessages before they fire, as detachGameView and loadGame do.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_ON_GAMELOADED -> {

                    if (mGameLoadListeners.isNotEmpty()) {
                        mGameLoadListeners.forEach {
                            it.onGameLoaded(mCurrentGame!!.id)
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when files for this exact id and version are present locally.
     */
    private fun checkGame(gameId: Int, version: Int): Boolean {
        return GameDownloadManager.getsInstance().isGameDownloaded(gameId, version)
    }

    /**
     * Treats a game as updated when the local copy is older, or when the current game has the same
     * id but a different version. For example, local version 3 with incoming 4 counts as changed,
     * and so does current id 5 at version 4 with incoming id 5 at version 3. In either case the
     * WebView cache is cleared so stale files are not served.
     */
    private fun checkVersionAndClearCache(game: GameModel): Boolean {
        // 只在游戏版本更新时才清除缓存
        val oldVersion = GameDownloadManager.getsInstance().getLocalGameVersion(game.id)
        val newVersion = game.version
        
        // 当前游戏与新游戏版本不同时也视为更新
        val currentGameVersionChanged = mCurrentGame?.let { 
            it.id == game.id && it.version != game.version
        } ?: false
        
        val hasVersionChanged = oldVersion < newVersion || currentGameVersionChanged
        
        if (hasVersionChanged) {
            val actualOldVersion = if (currentGameVersionChanged) mCurrentGame?.version ?: oldVersion else oldVersion
            log("checkVersionAndClearCache gameId: ${game.id}, oldVersion: $actualOldVersion, newVersion: $newVersion")
            clearWebViewCache()
            return true
        }
        return false
    }

    /**
     * Deletes children before the directory, because a non-empty directory cannot be deleted. A
     * null listFiles result skips the children, and the boolean results of delete are not checked.
     */
    private fun deleteDirectoryRecursively(directory: File) {
        if (directory.exists()) {
            val files = directory.listFiles()
            files?.forEach { file ->
                if (file.isDirectory) {
                    deleteDirectoryRecursively(file)
                } else {
                    file.delete()
                }
            }
            directory.delete()
        }
    }

    /**
     * Fetches storage credentials first, because the download client is built from them. A failed
     * request passes the HTTP response code to listeners; progress and completion arrive later
     * through the GameDownloadManager listener registered in init.
     */
    private fun downloadGame(game: GameModel) {
        log("downloadGame - game id：${game.id}")
        LobahApiManager.getInstance().credentials
            .subscribe(object : BaseHttpObserver<CredentialsResp>() {
                override fun onFailure(responseCode: Int) {
                    super.onFailure(responseCode)
                    log("downloadGame - getOSSAuth：failed")
                    mGameLoadListeners.forEach {
                        it.onGameDownloadFailed(game.id, responseCode, "getOSSAuth failed")
                    }
                }

                override fun onNext(res: CredentialsResp) {
                    super.onNext(res)
                    log("downloadGame - getOSSAuth：success")
                    // Without credentials no OSS client can be built, so the download silently
                    // does not start. Listeners are told that the download failed.
                    if (res.resultMap == null) {
                        log("downloadGame - getOSSAuth：null")
                        mGameLoadListeners.forEach {
                            it.onGameDownloadFailed(game.id, -1, "getOSSAuth null")
                        }
                        return
                    }
                    val oss = GameDownloadManager.getsInstance()
                        .createOSSClient(CoreApp.getInst(), res.resultMap)
                    GameDownloadManager.getsInstance().downloadGame(oss, game)
                }
            })
    }

    private fun log(msg: String) {
        Log.d("GameLoad", "${RoomGameController::class.java.simpleName}-$msg")
    }

    /**
     * Decides how long to wait before telling listeners the game is ready. A positive loadingTime
     * on the game overrides every rule below and returns before the launch flag is recorded.
     * Otherwise the delay in ms is baseThreshold × size in MB, raised to a minimum where needed.
     * For example, at ioLv 1 with a 20 MB first launch, the base is 100 + 20 = 120, the threshold
     * is 2400, and that beats the 1500 minimum, so the delay is 2400. At ioLv 0 with 5 MB on a
     * later launch, 60 × 5 = 300.
     */
    internal fun onGameLoaded(gameId: Int) {
        log("onGameReady onGameLoaded")
        if (mCurrentGame == null) {
            return
        }

        if (mCurrentGame!!.loadingTime > 0) {
            mHandler.sendEmptyMessageDelayed(MSG_ON_GAMELOADED, mCurrentGame!!.loadingTime)
            return
        }

        val isFirstLaunchGame = !gameLauncherFlag.get(gameId)

        // 根据游戏大小，设置延迟时间
        val size = IOMonitor.getGameSize(gameId)

        // -1 means no size is known for this game, which sends it to the loadingTime branch at the
        // end.
        if (size != -1L) {
            val downloadMB = (size / (1024 * 1024)).toInt()
            val ioSpeed = IOMonitor.getIoFlag()

            log("onGameReady onGameLoaded io $ioSpeed")
            // 默认阈值（不同设备性能分级）
            var baseThreshold: Int

            var ioLv: Int
            // 根据 ioFlag 调整阈值
            ioLv = if (ioSpeed != -1L) {
                // Turns the IO reading into a level from 0 to 2, with 2 the slowest; the
                // thresholds apply to the value returned by IOMonitor.getIoFlag.
                when {
                    ioSpeed <= 25 -> { 0 }

                    ioSpeed <= 80 -> { 1 }

                    else          -> { 2 }
                }
            } else {
                // With no IO reading, the level comes from CPU core count and free memory instead.
                // For example, 8 cores with 3500 MB free gives 0, and 4 cores with 2500 MB free
                // gives 1.
                val core = Runtime.getRuntime().availableProcessors()
                val activityManager = CoreApp.getInst().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memInfo)

                val availableMemory = memInfo.availMem / (1024 * 1024) // 字节转 MB
                val cpuFreq = DeviceUtils.getCurrentCpuFrequency()
                if (cpuFreq != -1L) {
                    log("onGameReady onGameLoaded CPU frequency:$cpuFreq kHz" + ", core:$core" + ", availableMemoryM:$availableMemory")
                } else {
                    log("onGameReady onGameLoaded Failed to get CPU frequency")
                }

                // 根据设备性能调整阈值
                val deviceMemoryMB = when {
                    core >= 8 && availableMemory > 3000 -> { 0 }
                    core >= 4 && availableMemory > 2000 -> { 1 }
                    else                    -> { 2 }
                }
                log("onGameReady onGameLoaded cpu=$core, availableMemoryM=$availableMemory")

                deviceMemoryMB
            }

            // 同一游戏再次进入时省略delay；低性能设备超过 30 秒后仍需要delay
            val needDelay = if (gameId == lastGameId && ioLv > 1 && (System.currentTimeMillis() - lastGamePlayTime) > 30 * 1000) {
                false
            } else {
                gameId == lastGameId
            }

            var delay: Int
            // When true, both the base and the minimum are zero, so the message is sent at once
            // apart from the per-game additions below.
            if (needDelay) {
                baseThreshold = 0
                delay = 0
            } else {

                // Below 30 MB, larger files get a higher per-MB factor; at 30 MB and above the
                // factor drops, which keeps the delay for big games from growing as fast.
                baseThreshold = when (ioLv) {
                    0 -> {

                        if (downloadMB < 10) { 60
                        } else if (downloadMB < 30) { 70
                        } else {  40
                        }
                    }

                    1 -> {

                        if (downloadMB < 10) { 90
                        } else if (downloadMB < 30) { 100
                        } else {  50
                        }
                    }

                    else -> {

                        if (downloadMB < 10) { 100
                        } else if (downloadMB < 30) { 110
                        } else {  60
                        }
                    }
                }

                // 首次启动时增加阈值
                if (isFirstLaunchGame) {
                    baseThreshold += if (ioLv == 0) {
                        15
                    } else {
                        20
                    }
                }

                // 最小延迟
                delay = if (ioLv == 0) {
                    if (isFirstLaunchGame) 600 else 0
                } else {
                    if (isFirstLaunchGame) 1500 else 600
                }
            }

            log("onGameReady onGameLoaded base threshold=$baseThreshold, lv=$ioLv")
            // Integer arithmetic: downloadMB is truncated, so a 9.9 MB game counts as 9.
            val threshold = baseThreshold * downloadMB
            delay = if (threshold >= delay) threshold else delay
            if (gameId == 211) {
                delay += 4000
            }

            if (gameId == 347) {
                delay += 5000
            }

            log("onGameReady onGameLoaded gameId=$gameId, size=$downloadMB, delay=$delay, firstLauncher=$isFirstLaunchGame")

            if (delay > 0) {
                mHandler.sendEmptyMessageDelayed(MSG_ON_GAMELOADED, delay.toLong())
            } else {
                mHandler.sendEmptyMessage(MSG_ON_GAMELOADED)
            }

        } else {
            // Reached only when loadingTime is at most zero, and Handler clamps a negative delay
            // to zero, so the message goes out without waiting.
            mHandler.sendEmptyMessageDelayed(MSG_ON_GAMELOADED, mCurrentGame!!.loadingTime)
        }
        // Recorded even when the delay was skipped, so later loads in this process are no longer
        // first launches.
        gameLauncherFlag.put(gameId, true)
    }

    /**
     * Fully tears down the view and forgets the game and session; initGameView must run again
     * before the next load.
     */
    private fun release() {
        log("release")
        mGameView?.release()
        mGameView?.destroy()
        mGameView = null
        mCurrentGame = null
        mSessionId = ""
    }

    fun addGameLoadListener(listener: GameLoadListener?) {
        if (listener == null) {
            return
        }
        mGameLoadListeners.add(listener)
    }

    /**
     * Clears the WebView's own caches when a view exists, then deletes the webview folder under
     * the app cache dir. Errors while deleting the folder are logged and not rethrown.
     */
    fun clearWebViewCache() {
        log("clearWebViewCache - begin")

        // 清除WebView内部缓存
        mGameView?.let { webView ->
            // 清除所有缓存（包括HTTP缓存）
            webView.clearCache(true)

            // 清除历史记录
            webView.clearHistory()

            // 清除表单数据
            webView.clearFormData()

            // 清除SSL偏好设置
            webView.clearSslPreferences()

            log("clearWebViewCache - finish")
        }

        // 删除WebView相关的缓存目录

        try {
            val context = CoreApp.getInst()
            val webViewCacheDir = File(context.cacheDir, "webview")
            if (webViewCacheDir.exists()) {
                deleteDirectoryRecursively(webViewCacheDir)
                log("clearWebViewCache - success")
            }
        } catch (e: Exception) {
            log("clearWebViewCache - failed: ${e.message}")
        }

        log("clearWebViewCache - finish")
    }

    /**
     * Derives the id from the current game: id 272 gives "100272", and no game gives "100000".
     */
    fun createSessionId() {
        mSessionId = ((mCurrentGame?.id ?: 0) + 100000).toString()
    }

    /**
     * Also cancels a pending loaded message, so a detached view does not report readiness.
     */
    fun detachGameView() {
        log("detachGameView")
        val view = mGameView?.parent
        if (view != null) {
            (view as ViewGroup).removeView(mGameView)
        }
        isAttach = false
        mHandler.removeMessages(MSG_ON_GAMELOADED)
    }

    /**
     * Does nothing unless a view exists, a game is set, and that game's files are downloaded.
     * Games in SupportPauseGameSet are paused so they can resume without reloading; all others are
     * released. The recorded id and time drive the re-entry rule in onGameLoaded.
     */
    fun exitGame() {
        if (mGameView == null) {
            return
        }

        if (mCurrentGame == null) {
            return
        }

        if (!GameDownloadManager.getsInstance().isGameDownloaded(mCurrentGame!!.id, mCurrentGame!!.version)) {
            return
        }
        if (SupportPauseGameSet.contains(mCurrentGame!!.id)) {
            mGameView?.pauseTimers()
            mGameView?.pause()
        } else {
            mGameView?.release()
        }
        lastGameId = mCurrentGame!!.id
        lastGamePlayTime = System.currentTimeMillis()
    }

    // property forms for Kotlin callers
    var sessionId: String
        /**
         * JvmName avoids a JVM signature clash with the explicit getSessionId and setSessionId
         * functions.
         */
        @JvmName("sessionIdValue") get() = getSessionId()
        @JvmName("updateSessionId") set(value) = setSessionId(value)

    /**
     * Creates the id lazily, so the id depends on whichever game is current at the first call
     * after a reset.
     */
    fun getSessionId(): String {
        if (mSessionId.isEmpty()) {
            createSessionId()
        }
        return mSessionId
    }

    /**
     * Returns 0 when no view exists.
     */
    val startLoadTime: Long
        get() = mGameView?.startLoadTime ?: 0

    /**
     * Creates the view and subscribes to download events. Download and unzip failures reach
     * listeners with error code -1.
     */
    fun init() {
        log("init")
        WebView.setWebContentsDebuggingEnabled(Configs.IsDebug())
        initGameView()
        GameDownloadManager.getsInstance().addGameDownloadListener(object : GameDownloadManager.GameDownloadListener {
            override fun onDownloadFailed(gameId: Int, msg: String) {
                log("onDownloadFailed - gameId：$gameId")
                mGameLoadListeners.forEach {
                    it.onGameDownloadFailed(gameId, -1, msg)
                }
            }

            override fun onDownloadProgress(
                gameId: Int,
                currentSize: Long,
                totalSize: Long
            ) {
                mGameLoadListeners.forEach {
                    it.onGameDownloading(gameId, currentSize, totalSize)
                }
            }

            override fun onDownloadSuccess(gameId: Int) {
                log("onDownloadSuccess - gameId：$gameId")
                mGameLoadListeners.forEach {
                    it.onGameDownloadSuccess(gameId)
                }
            }

            override fun onUnzipFailed(gameId: Int, msg: String) {
                log("onUnzipFailed - gameId：$gameId")
                mGameLoadListeners.forEach {
                    it.onGameUnzippingFailed(gameId, -1, msg)
                }
            }

            // Only the current game is loaded after unzipping, and the cache is cleared first so
            // old files are not reused. Listeners for any game id get progress 100.
            override fun onUnzipSuccess(gameId: Int) {
                log("onUnzipSuccess - gameId：$gameId")
                if (mCurrentGame != null && gameId == mCurrentGame!!.id) {
                    log("onUnzipSuccess - gameId：$gameId    mCurrentID+   ${mCurrentGame!!.id}")
                    clearWebViewCache()
                    if (mGameView != null) {
                        mGameView!!.loadGame(gameId, getSessionId(), false)
                    }
                }
                mGameLoadListeners.forEach {
                    it.onGameUnzipping(gameId, 100)
                }
            }
        })
    }

    /**
     * Does nothing when a view already exists, so it is safe to call at the start of loadGame and
     * onAttach.
     */
    fun initGameView() {
        if (mGameView != null) return

        val context = CoreApp.getInst()
        mGameView = GameWebView(context)
        mGameView!!.setGameWebViewClient(object : GameWebView.GameWebViewClient {
            override fun onGameError(gameId: Int, errorMsg: String?) {
            }

            // A page that finishes while detached is paused right away, so a hidden game does not
            // keep running.
            override fun onPageFinished(gameId: Int) {
                onGameLoaded(gameId)
                if (!isAttach) {
                    mGameView?.onPause()
                    mGameView?.pauseTimers()
                }
            }

            override fun onSwipeScreenshot(
                gameId: Int,
                screenshotData: GameGeneralJavaScrip.ScreenshotData
            ) {
            }

            override fun onRenderProcessCrash(gameId: Int, didCrash: Boolean) {
            }
        })
    }

    fun isGameLoaded(): Boolean {
        if (mCurrentGame == null) return false

        return mGameView != null && mGameView!!.isGameLoaded(mCurrentGame!!.id)
    }

    /**
     * Branches in order: on a version change it loads straight away if the new files are present,
     * and otherwise downloads. The same game already loaded only reruns the ready timing. A debug
     * key loads without checking files. Local files are loaded directly, and a download in
     * progress just waits for onUnzipSuccess. Only in the last case are other downloads cancelled
     * and a new one started.
     */
    fun loadGame(game: GameModel) {
        initGameView()

        NewSingleGameLoader.setGameInfo(game.id.toString(), null)

        log("loadGame - gameId：${game.id} version：${game.version}")
        val isVersionChanged = checkVersionAndClearCache(game)
        if (isVersionChanged) {
            log("loadGame - versionChanged gameId：${game.id}")
            mCurrentGame = game
            mHandler.removeMessages(MSG_ON_GAMELOADED)
            mGameView?.release()
            
            if (checkGame(game.id, game.version)) {
                mGameView?.loadGame(game.id, getSessionId(), false)
                return
            }
        } else if (mCurrentGame != null && mCurrentGame!!.id == game.id && mGameView != null && mGameView!!.isGameLoaded(game.id)) {
            log("loadGame - gameId：${game.id} version：${game.version} has loaded")
            onGameLoaded(game.id)
            return
        }

        mCurrentGame = game
        mHandler.removeMessages(MSG_ON_GAMELOADED)
        mGameView?.release()

        // With a debug key set, the view is asked to load the game without any check for local
        // files.
        if (Configs.getDebugKey() != null) {
            mGameView?.loadGame(game.id, getSessionId(), false)
            return
        }

        if (checkGame(game.id, game.version)) {
            mGameView?.loadGame(game.id, getSessionId(), false)
            return
        }

        // No new request is made here; onUnzipSuccess in init loads the game once the running
        // download finishes.
        if (GameDownloadManager.getsInstance().isGameDownloading(game.id)) {
            log("downloadGame - Downloading game id：${game.id}")
            return
        }

        GameDownloadManager.getsInstance().cancelDownloadAllGame()
        downloadGame(game)
    }

    /**
     * Detaching first removes the view from any old parent, since addView throws when a child
     * already has a parent. Index 0 places the game behind the container's other children.
     */
    fun onAttach(container: ViewGroup) {
        initGameView()
        if (mGameView == null) return

        detachGameView()
        log("onAttach")
        // Add WebView to the container.
        container.addView(mGameView, 0)
        isAttach = true
    }

    fun onDestroy() {
        log("onDestroy")

        detachGameView()
        release()
        // Resetting these means the next launch is not treated as re-entry into the same game.
        lastGameId = -1
        lastGamePlayTime = 0
    }

    /**
     * The view is read again when the 100 ms delay ends, so if the view was released by then
     * nothing happens. pauseTimers affects JavaScript timers for all WebViews in the process, not
     * just this one.
     */
    fun onPause() {
        log("onPause")
        // 延迟 100ms 后暂停 WebView
        mGameView?.postDelayed(Runnable {
            mGameView?.onPause()
            mGameView?.pauseTimers()
        }, 100)
    }

    fun onResume() {
        log("onResume")
        mGameView?.postDelayed(Runnable {
            mGameView?.onResume()
            mGameView?.resumeTimers()
        }, 100)

    }

    /**
     * Unlike release, this keeps the view object and the current game, so a later loadGame can
     * reuse the view.
     */
    fun releaseGame() {
        log("releaseGame")
        mGameView?.release()
    }

    fun removeGameLoadListener(listener: GameLoadListener?) {
        if (listener == null) {
            return
        }
        mGameLoadListeners.remove(listener)
    }

    /**
     * The parameter shadows the field, so the object name is needed to assign the field.
     */
    fun setSessionId(mSessionId: String) {
        RoomGameController.mSessionId = mSessionId
    }

    /**
     * Download callbacks come from the credentials request and from GameDownloadManager, and
     * onGameLoaded comes from the main-thread handler. Unzip progress is only ever reported as
     * 100.
     */
    interface GameLoadListener {
        fun onGameDownloadFailed(gameId: Int, errorCode: Int, errorMsg: String?)

        fun onGameDownloadSuccess(gameId: Int)

        fun onGameDownloading(gameId: Int, currentSize: Long, totalSize: Long)

        fun onGameLoaded(gameId: Int)

        fun onGameUnzipping(gameId: Int, progress: Int)

        fun onGameUnzippingFailed(gameId: Int, errorCode: Int, errorMsg: String?)
    }
}
