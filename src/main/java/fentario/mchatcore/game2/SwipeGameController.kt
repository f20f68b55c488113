/*
 * Keeps one process-wide controller that loads swipeable games into pooled WebViews, fetches their
 * packages, decides when to report a game as loaded, and keeps game sound muted or reset. init
 * must run first: it takes a view from the pool and registers the package download listener.
 * loadGameToWebView then either loads a downloaded package through loadGameFromPool or queues a
 * download, and the unzip-success callback loads the game once the package is ready. Page-finished
 * and cached loads go to onGameLoaded, which posts MSG_ON_GAMELOADED so that the main-looper
 * handler notifies listeners, possibly after a delay. onAttach, detachGameView, onPause and
 * onResume move the view between containers and start or stop the sound loops, and all of them
 * work on the mutable fields shared below.
 */
package fentario.mchatcore.game2

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64
import android.util.Log
import android.util.SparseBooleanArray
import android.util.SparseLongArray
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.game2.download.GameDownloadManager
import fentario.mchatcore.game2.download.IOMonitor
import fentario.mchatcore.game2.download.PackageDownloadCoordinator
import fentario.mchatcore.game2.download.PackageDownloadManager
import fentario.mchatcore.game2.model.GameModel
import fentario.mchatcore.game2.utils.SwipeGameUtils
import fentario.mchatcore.game2.view.GameGeneralJavaScrip
import fentario.mchatcore.game2.view.GameWebView
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.GameInfosBean
import fentario.mchatcore.net.retrofit.entities.lobah.CredentialsResp
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.util.DeviceUtils

/**
 * Every field lives in this singleton, so the views, container, listeners and game state are
 * shared by every caller in the process; the suppression covers keeping View and ViewGroup
 * references in static fields.
 */
@SuppressLint("StaticFieldLeak")
object SwipeGameController {

    const val GAME_FIRST = 822
    const val GAME_SECOND = 791

    /**
     * Only this message type is handled. It is posted by onGameLoaded and delayToShowGame and
     * removed by detachGameView, by the render-crash handlers and by every non-preload load, so a
     * queued message for a previous game is dropped in those cases.
     */
    private const val MSG_ON_GAMELOADED = 200

    /**
     * Set only by a non-preload loadGameToWebView and cleared by release; the loaded handler, the
     * crash handlers and the unzip-success callback compare incoming ids against it.
     */
    private var mCurrentGame: GameModel? = null

    /**
     * Set by preload loads; when this game's package finishes unzipping and it is not the current
     * game, it is reloaded into a pool view as a preload.
     */
    internal var mPreloadGame: GameModel? = null

    /**
     * True between onAttach and detachGameView; loadGameFromPool inserts a new view into
     * mContainer only while it is true, and init's page-finished callback pauses the view while it
     * is false.
     */
    private var isAttach = false

    /**
     * While true, updateSounds returns at once and the reset loop ends on its next tick.
     */
    internal var isPaused = false

    /**
     * Keeps updateSounds from starting a second reset loop; onPause clears it so the next
     * updateSounds after resume starts a new loop.
     */
    internal var isSoundResetLoopRunning = false

    /**
     * Keeps onPause from stacking close loops; onResume clears it so the running loop stops
     * reposting itself.
     */
    internal var isSoundCloseLoopRunning = false

    /**
     * Each updateSounds call moves this 10 s ahead, and the reset loop ticks every 300 ms until
     * the clock passes it: calls at t=0 and t=4000 keep the loop running until t=14000.
     */
    internal var soundResetEndTime = 0L

    /**
     * Written with lastGameId by exitGame; delayToShowGame uses both to skip the launch delay when
     * the same game comes back soon.
     */
    private var lastGamePlayTime = 0L

    /**
     * Duplicates are allowed, so a listener added twice receives every callback twice.
     */
    internal val mGameLoadListeners = ArrayList<GameLoadListener>()

    internal var mGameView: GameWebView? = null
    internal var mContainer: ViewGroup? = null

    /**
     * Child index the game view had when it was last detached; -1 until the first detach, and
     * reused by onAttach and loadGameFromPool so the view goes back to the same place among its
     * siblings.
     */
    private var webViewOriginalIndex = -1
    /**
     * An empty value means no session yet; getSessionId fills it on demand.
     */
    private var mSessionId = ""

    /**
     * Records which games have reported a load; SparseBooleanArray returns false for unknown keys,
     * so isFirstLaunch is true for any id not yet loaded.
     */
    private val gameLauncherFlag = SparseBooleanArray()

    /**
     * Holds each game's configured loadingTime from loadGameToWebView; SparseLongArray returns 0
     * for unknown keys, which onGameLoaded treats as no configured wait.
     */
    private val gameLoadingTime = SparseLongArray()

    private val webViewPool = WebViewPool.getInstance()
    private var soundResetRunnable: Runnable? = null
    private var soundCloseRunnable: Runnable? = null

    /**
     * Screenshots are decoded one at a time on a daemon thread below normal priority, so decoding
     * does not hold up the UI or stop the process from exiting. The executor is shut down in
     * onDestroy and created again for the next screenshot.
     */
    private var screenshotExecutor: ExecutorService = newScreenshotExecutor()

    private fun newScreenshotExecutor(): ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "ScreenshotDecoder").apply { isDaemon = true; priority = Thread.NORM_PRIORITY - 1 }
    }

    /**
     * -1 means no game has been exited since start or since onDestroy, so no id can match it in
     * delayToShowGame.
     */
    private var lastGameId = -1

    /**
     * Only games whose ids are in this set have their WebView timers and page paused by exitGame;
     * every other game keeps running after exit.
     */
    private val SupportPauseGameSet = setOf(
        272, 323, 258, 317, 274, 324,
        281, 7, 287, 288, 285, 319, 334, 206, 275, 261
    )

    private fun log(msg: String) {
        Log.d("GameLoad","${SwipeGameController::class.java.simpleName}-$msg")
    }

    /**
     * Only the first cached load in the process posts the loaded message at once; later cached
     * loads go through the timing rules in onGameLoaded.
     */
    var isFirstLoadGame = true

    /**
     * The current game is read when the message is delivered, not when it was posted, so a delayed
     * message reports whichever game is current at that moment.
     */
    internal val mHandler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_ON_GAMELOADED) {
                val game = mCurrentGame
                // With no listeners registered, the launch flag is not set either; the log text
                // only mentions the null case.
                if (game != null && mGameLoadListeners.isNotEmpty()) {
                    IOMonitor.setLaunchFlag(game.id, true)
                    mGameLoadListeners.forEach { listener ->
                        listener.onGameLoaded(game.id)
                    }
                } else {
                    log("handleMessage - mCurrentGame is null, skipping onGameLoaded callback")
                }
            }
        }
    }

    /**
     * Everything up to the first comma is dropped, so a data URI such as
     * "data:image/png;base64,AAAA" is decoded as "AAAA". Bad Base64 throws and is caught,
     * BitmapFactory gives null for bytes it cannot decode, and inScaled = false keeps the bitmap
     * at its encoded pixel size instead of scaling it to screen density.
     */
    private fun base64ToBitmap(base64: String): Bitmap? {
        return try {
            val data = if (base64.contains(",")) base64.substring(base64.indexOf(",") + 1) else base64
            val decodedBytes = Base64.decode(data, Base64.NO_WRAP)
            val options = BitmapFactory.Options().apply {
                inScaled = false
                inMutable = false
            }
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size, options)
        } catch (e: OutOfMemoryError) {
            log("decodeBase64ToBitmapInternal - OutOfMemoryError: ${e.message}")
            // After running out of memory, a collection is requested before returning null so that
            // the next decode has a better chance.
            System.gc()
            null
        } catch (e: Exception) {
            log("decodeBase64ToBitmapInternal - Exception: ${e.message}")
            null
        }
    }

    /**
     * The callback always runs on the main looper, also for null or empty input, so callers see
     * the same threading whatever happens. If onDestroy shut the executor down, a new one is
     * created before submitting.
     */
    internal fun base64ToBitmapAsync(base64: String?, callback: (Bitmap?) -> Unit) {
        if (base64 == null || base64.isEmpty()) {
            log("decodeBase64ToBitmapAsync - base64 string is null or empty")
            mHandler.post { callback(null) }
            return
        }

        if (screenshotExecutor.isShutdown) {
            screenshotExecutor = newScreenshotExecutor()
        }
        screenshotExecutor.execute {
            try {
                val bitmap = base64ToBitmap(base64)
                mHandler.post { callback(bitmap) }
            } catch (e: Exception) {
                log("decodeBase64ToBitmapAsync - Exception: ${e.message}")
                mHandler.post { callback(null) }
            }
        }
    }

    /**
     * All whole-game downloads are cancelled, including the one for currentGameId; among queued
     * package tasks, only the one for currentGameId is kept.
     */
    private fun cancelAllOtherDownloads(currentGameId: Int) {
        log("cancelAllOtherDownloads - cancelling all downloads except gameId: $currentGameId")

        GameDownloadManager.getsInstance().cancelDownloadAllGame()

        val queuedGameIds = PackageDownloadManager.getQueuedTasks()
        for (gameId in queuedGameIds) {
            if (gameId != currentGameId) {
                PackageDownloadManager.cancelDownloadPackage(gameId)
                log("cancelAllOtherDownloads - cancelled package download for gameId: $gameId")
            }
        }

        val queueStatus = PackageDownloadManager.getDetailedDownloadStatus()
        log("cancelAllOtherDownloads - completed, current status: $queueStatus")
    }

    private fun checkGame(gameId: Int, version: Int): Boolean {
        return GameDownloadManager.getsInstance().isGameDownloaded(gameId, version)
    }

    /**
     * Only decides whether a version changed; the caller clears the cache. It is true when the
     * remote package version is newer than the local one (local 3, remote 5) or when the current
     * game has the same id but a different game version. Without packageSub it returns false.
     */
    private fun checkPackageVersionAndClearCache(gameInfo: GameInfosBean): Boolean {
        val packageSub = gameInfo.packageSub ?: return false

        val localVersion = PackageDownloadManager.getLocalPackageVersion(gameInfo.gameId)
        val remoteVersion = packageSub.versionNo
        val hasPackageSubVersionChanged = localVersion < remoteVersion

        val hasGameVersionChanged = mCurrentGame?.let {
            it.id == gameInfo.gameId && it.version != gameInfo.version
        } ?: false

        return if (hasPackageSubVersionChanged || hasGameVersionChanged) {
            val oldVersion =
                if (hasGameVersionChanged) mCurrentGame!!.version else localVersion
            log("checkPackageVersionAndClearCache gameId: " + gameInfo.gameId +
                    ", oldVersion: $oldVersion, newVersion: $remoteVersion")
            true
        } else {
            false
        }
    }

    /**
     * Minimum delay in ms on a first launch of a package game; ids not in this map get 4000.
     */
    private val firstGameLoadTime = mapOf<Int, Int>(789 to 11000, 627 to 10000)

    /**
     * Picks a performance level, derives a delay from the game's size, and posts the loaded
     * message after it. When the size is unknown (-1) it waits a fixed 2 s instead. In every case
     * the game is then marked as launched, and the one-time first-game bonus is used up.
     */
    private fun delayToShowGame(gameId: Int, firstLauncher: Boolean) {
        val gameSize = IOMonitor.getGameSize(gameId)
        if (gameSize != -1L) {
            // Integer division truncates: 15,728,640 bytes gives 15 MB, and anything under 1 MB
            // gives 0.
            val sizeInMB = (gameSize / (1024 * 1024)).toInt()
            val ioSpeed = IOMonitor.getIoFlag()
            log("onGameReady onGameLoaded io " + ioSpeed)
            // 根据IO速度（无数据时根据CPU与内存）确定性能等级
            val verPerformance = when {
                ioSpeed != -1L -> when {
                    ioSpeed <= 25 -> 0  // 高速
                    ioSpeed <= 80 -> 1  // 中速
                    else -> 2           // 低速
                }
                else -> {
                    val availableProcessors = Runtime.getRuntime().availableProcessors()
                    val activityManager =
                        CoreApp.getInst().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

                    val memoryInfo = ActivityManager.MemoryInfo()
                    activityManager.getMemoryInfo(memoryInfo)

                    val availableMemory = memoryInfo.availMem / (1024 * 1024)

                    val frequencyKHz = DeviceUtils.getCurrentCpuFrequency()
                    if (frequencyKHz != -1L) {
                        log("onGameReady onGameLoaded CPU frequency:" + frequencyKHz +
                                " kHz, core:" + availableProcessors + ", availableMemoryM:" + availableMemory)
                    } else {
                        log("onGameReady onGameLoaded Failed to get CPU frequency");
                    }
                    when {
                        availableProcessors >= 8 && availableMemory > 3000 -> 0  // 高速
                        availableProcessors >= 4 && availableMemory > 2000 -> 1  // 中速
                        else -> 2           // 低速
                    }.also {
                        log("onGameReady onGameLoaded cpu=" + availableProcessors + ", availableMemoryM=" + availableMemory)
                    }
                }
            }
            // Returning to the game that was last exited skips both the rate and the minimum,
            // unless the device is at level 2 and more than 30 s have passed since exit: the same
            // game at level 2 after 45 s still gets the full delay.
            val noNeedLauncherDelay =
                ((gameId == lastGameId)
                        && !(verPerformance > 1 && System.currentTimeMillis() - lastGamePlayTime > 30000))
            // startLoadSpeedLine is a rate in ms per MB. When both values are 0, a game without a
            // package sub gets a delay of 0 and its message is sent at once.
            var minDelay: Int
            var startLoadSpeedLine: Int // ms/m
            if (noNeedLauncherDelay) {
                minDelay = 0
                startLoadSpeedLine = 0
            } else {
                when (verPerformance) {
                    0 -> { // 优速
                        startLoadSpeedLine =
                            if (sizeInMB < 10) 60  // 小于10M 60ms/m
                            else if (sizeInMB >= 10 && sizeInMB < 30) 70 // 大于10M小于30M 70ms/m
                            else 40 // 大于30M 40ms/m
                        if (firstLauncher) {
                            minDelay = 600
                            startLoadSpeedLine += 15
                        } else {
                            minDelay = 0
                        }
                    }

                    1 -> { // 中速
                        startLoadSpeedLine =
                            if (sizeInMB < 10) 90  // 小于10M 90ms/m
                            else if (sizeInMB >= 10 && sizeInMB < 30) 100 // 大于10M小于30M 100ms/m
                            else 50 // 大于30M 50ms/m
                        if (firstLauncher) {
                            minDelay = 1500
                            startLoadSpeedLine += 20
                        } else {
                            minDelay = 1000
                        }
                    }

                    else -> { // 低速
                        startLoadSpeedLine =
                            if (sizeInMB < 10) 100  // 小于10M 100ms/m
                            else if (sizeInMB >= 10 && sizeInMB < 30) 110 // 大于10M小于30M 110ms/m
                            else 60 // 大于30M 60ms/m
                        if (firstLauncher) {
                            minDelay = 2500
                            startLoadSpeedLine += 20
                        } else {
                            minDelay = 2000
                        }
                    }
                }
            }
            log("onGameReady onGameLoaded base threshold=" + startLoadSpeedLine + ", lv=" + verPerformance)
            var showDelay: Int
            // Requires a current game. For package games, the minimum delay from the level is
            // replaced by the per-game table values, even when noNeedLauncherDelay was true, and
            // the rate gains 40 on the first computation in the process and 30 on a first launch.
            if (mCurrentGame!!.hasPackageSub()) {
                val minFArr = (if (loadFirstGame) 40 else 0)
                startLoadSpeedLine += minFArr
                if (firstLauncher) {
                    startLoadSpeedLine += 30

                    val defaultFirstTime = 4000

                    minDelay = firstGameLoadTime[gameId] ?: defaultFirstTime
                } else {
                    val defaultLoadTime = 3000

                    minDelay = secondGameLoadTimeMap[gameId] ?: defaultLoadTime
                }

                // For a 20 MB package (20,971,520 bytes): 20971520 × 3.5 / 100000 = 734, divided
                // by 20 gives 36. At level 1 on a later launch the rate is 100, so showDelay =
                // 3600, which is above the default minimum of 3000.
                var delayTS = (gameSize * 3.5 / 100000).toInt()

                if (sizeInMB > 10) {
                    delayTS /= sizeInMB
                } else if (sizeInMB > 5) {
                    delayTS /= (sizeInMB - 1)
                } else if (sizeInMB > 1) {
                    delayTS /= (sizeInMB + 1)
                }
                showDelay = delayTS * startLoadSpeedLine
            } else {
                // Linear in size: a 12 MB game at level 0 on a later launch gets 12 × 70 = 840 ms,
                // with a minimum of 0.
                showDelay = sizeInMB * startLoadSpeedLine
            }
            if (showDelay < minDelay) {
                showDelay = minDelay
            }
            // A delay of 0 sends the message immediately instead of scheduling it.
            if (showDelay > 0) {
                mHandler.sendEmptyMessageDelayed(MSG_ON_GAMELOADED, showDelay.toLong())
            } else {
                mHandler.sendEmptyMessage(MSG_ON_GAMELOADED)
            }
            log("onGameReady onGameLoaded gameId=" + gameId + ", size=" + sizeInMB +
                    ", delay=" + showDelay + ", minDelay=" + minDelay + ", firstLauncher=" + firstLauncher)
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_ON_GAMELOADED, 2000)
        }

        gameLauncherFlag.put(gameId, true)
        // Nothing here sets this back to true, so the +40 bonus applies only to the first delay
        // computed in the process.
        loadFirstGame = false
    }

    /**
     * Minimum delay in ms for later launches of package games; ids not in this map get 3000.
     */
    private val secondGameLoadTimeMap = mapOf<Int, Int>(
        789 to 6000,
        627 to 10000

    )

    /**
     * Deletes children depth first, then the directory itself. The results of delete are ignored,
     * so a file that cannot be removed stays and the parent's delete then fails without notice. A
     * null listing, such as from an I/O error, still leads to the attempt on the directory.
     */
    private fun deleteDirectoryRecursively(directory: File) {
        if (directory.exists()) {
            val files = directory.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isDirectory) {
                        deleteDirectoryRecursively(file)
                    } else {
                        file.delete()
                    }
                }
            }
            directory.delete()
        }
    }

    private var loadFirstGame = true

    /**
     * Fetches storage credentials, builds a client and queues the package download. A URL on the
     * dedicated asset host gets a client pointed at that host, and any other URL gets the default
     * endpoint. firstPackageUrl must not be null, and failures are only logged.
     */
    private fun downloadPackage(gameInfo: GameInfosBean) {
        log("downloadPackage - game id：" + gameInfo.gameId)

        val packageSub = gameInfo.packageSub ?: return
        LobahApiManager.getInstance().credentials.subscribe(object : BaseHttpObserver<CredentialsResp>() {
            override fun onFailure(error: Int) {
                super.onFailure(error)
                log("downloadPackage - getOSSAuth：failed")
            }

            override fun onNext(response: CredentialsResp) {
                super.onNext(response)
                log("downloadPackage - getOSSAuth：success")

                if (response.resultMap == null) {
                    log("downloadPackage - getOSSAuth：null")
                    return
                }

                val client = if (packageSub.firstPackageUrl!!.contains("assets.lobah.net")) {
                    PackageDownloadManager.createOSSClient(
                        CoreApp.getInst(), response.resultMap,
                        "https://assets.lobah.net"
                    )
                } else {
                    PackageDownloadManager.createOSSClient(CoreApp.getInst(), response.resultMap)
                }
                PackageDownloadManager.downloadPackage(
                    client,
                    gameInfo.gameId,
                    packageSub.firstPackageUrl,
                    packageSub.versionNo
                )
            }
        })
    }

    /**
     * Cancels the other downloads before the credential request starts, then follows the same path
     * as downloadPackage. A credential failure is also reported to every listener with its error
     * code, while a null resultMap is only logged.
     */
    private fun downloadPackageWithPriority(gameInfo: GameInfosBean) {
        log("downloadPackageWithPriority - game id：" + gameInfo.gameId)

        val packageSub = gameInfo.packageSub ?: return

        cancelAllOtherDownloads(gameInfo.gameId)
        LobahApiManager.getInstance().credentials.subscribe(object : BaseHttpObserver<CredentialsResp>() {
            override fun onFailure(error: Int) {
                super.onFailure(error)
                log("downloadPackageWithPriority - getOSSAuth：failed")
                mGameLoadListeners.forEach { listener ->
                    listener.onGameDownloadFailed(gameInfo.gameId, error, "Failed to get OSS credentials")
                }
            }

            override fun onNext(response: CredentialsResp) {
                super.onNext(response)
                log("downloadPackageWithPriority - getOSSAuth：success")

                if (response.resultMap == null) {
                    log("downloadPackageWithPriority - getOSSAuth：null")
                    return
                }

                val client = if (packageSub.firstPackageUrl!!.contains("assets.lobah.net")) {
                    PackageDownloadManager.createOSSClient(
                        CoreApp.getInst(), response.resultMap,
                        "https://assets.lobah.net"
                    )
                } else {
                    PackageDownloadManager.createOSSClient(CoreApp.getInst(), response.resultMap)
                }

                PackageDownloadManager.downloadPackage(
                    client,
                    gameInfo.gameId,
                    packageSub.firstPackageUrl,
                    packageSub.versionNo
                )
            }
        })
    }

    /**
     * Gets a view for the game from the pool, with a client bound to this load. A preload is
     * placed only into targetContainer, and with no target nothing is attached and no preloaded
     * callback fires. A normal load swaps mGameView and inserts it into the attached container. A
     * cached view reports the load at once, while a fresh view waits for onPageFinished.
     */
    private fun loadGameFromPool(gameId: Int, sessionId: String, isPreload: Boolean, forceReload: Boolean = false, targetContainer: ViewGroup? = null) {
        log("loadGameFromPool - gameId: $gameId, forceReload: $forceReload")
        val gameClient = object : GameWebView.GameWebViewClient {
            override fun onPageFinished(gameId: Int) {
                updateSounds(gameId, false)
                // The elvis binds first, so this returns when there is no current game; page
                // finishes for other games, such as preloads, only reset sounds.
                if (gameId != mCurrentGame?.id ?: return) return

                onGameLoaded(gameId, false)
            }

            override fun onGameError(gameId: Int, errorMsg: String?) {

            }

            // Pending loaded messages are dropped, the view is blanked, and after 1 s the game is
            // loaded again as a preload with no target container, so this reload does not place
            // the view in any container.
            override fun onRenderProcessCrash(gameId: Int, didCrash: Boolean) {
                if (gameId != mCurrentGame?.id ?: return) return
                Log.e("SwipeGameController", "onRenderProcessCrash gameId=$gameId, didCrash=$didCrash")

                // 渲染进程崩溃时，移除所有待处理的消息，阻止误触发 onGameLoaded
                mHandler.removeMessages(MSG_ON_GAMELOADED)

                IOMonitor.setLaunchFlag(gameId, false)

                mGameView?.loadBlank()

                mHandler.postDelayed({
                    loadGameFromPool(gameId, sessionId, true)
                }, 1000)
            }

            // The decoded screenshot is only checked for being all black and logged; the callback
            // runs on the main looper.
            override fun onSwipeScreenshot(gameId: Int, screenshotData: GameGeneralJavaScrip.ScreenshotData) {
                base64ToBitmapAsync(screenshotData.base64) { bitmap ->
                    bitmap?.let {
                        val isPureBlack = SwipeGameUtils.isBitmapPureBlack(it)
                        log("onSwipeScreenshot - gameId: $gameId" +
                                " isPureBlack: $isPureBlack")
                    }
                }
            }
        }
        // isCache is passed on as the cached flag to onGameLoaded and updateSounds.
        val (gameWebView, isCache) =
            webViewPool.getGameWebView(gameId, sessionId, forceReload, gameClient, isPreload)

        if (gameWebView != null) {
            if (isPreload) {
                if (targetContainer != null) {
                    log("loadGameFromPool - preloading WebView to target container")
                    // A View can have only one parent, and addView throws IllegalStateException
                    // otherwise, so the view is taken out of its old parent first.
                    val existingParent = gameWebView.parent
                    if (existingParent != null) {
                        (existingParent as? ViewGroup)?.removeView(gameWebView)
                    }
                    targetContainer.addView(gameWebView)

                    log("loadGameFromPool - preload completed for gameId: $gameId")
                    mGameLoadListeners.forEach { listener -> listener.onGamePreloaded(gameId) }
                    updateSounds(gameId, isCache)
                }
            } else {
                // The outgoing view is taken out of the container before mGameView is replaced, so
                // only one game view is shown.
                val currentWebView = mGameView
                if (currentWebView != null) {
                    val parent = currentWebView.parent
                    if (parent != null) {
                        log("loadGameFromPool - removing current WebView from container")
                        (parent as? ViewGroup)?.removeView(currentWebView)
                    }
                }

                mGameView = gameWebView

                if (isAttach && mContainer != null) {
                    log("loadGameFromPool - adding WebView to container immediately")
                    val existingParent = gameWebView.parent
                    if (existingParent != null) {
                        log("loadGameFromPool - removing WebView from existing parent")
                        (existingParent as? ViewGroup)?.removeView(gameWebView)
                    }

                    // A saved index is clamped to the current child count: saved 2 with 1 child
                    // inserts at 1. Without a saved index the view goes to 0, which is drawn
                    // beneath the container's other children.
                    val indexToInsert = if (webViewOriginalIndex >= 0) {
                        minOf(
                            webViewOriginalIndex,
                            mContainer!!.childCount
                        )
                    } else {
                        0
                    }
                    mContainer?.addView(gameWebView, indexToInsert)
                    log("loadGameFromPool - added WebView at index: $indexToInsert")
                }

                // A fresh view reports through onPageFinished instead, so only cached views
                // trigger the load here.
                if (isCache) {
                    onGameLoaded(gameId, true)
                }
                log("loadGameFromPool - using pooled WebView for gameId: $gameId")
            }
        } else {
            log("loadGameFromPool - failed to get WebView from pool for gameId: $gameId" +
                    "  isPreload:$isPreload")
        }
    }

    // gameReady回调方法，支持WebView缓存检查
    private fun onGameLoaded(gameId: Int, isCache: Boolean = false) {
        // 如果是缓存的WebView，检查是否需要等待
        log("onGameReady onGameLoaded isCache $isCache")

        // Cached timing: the first cached load in the process posts at once. With a configured
        // loadingTime of 3000 and a view that started loading 1200 ms ago, the wait is 1800 ms,
        // and any result below 50 becomes 50. With no configured time, a view younger than 2 s
        // waits 500 ms and an older one waits 50 ms.
        if (isCache) {
            if (isFirstLoadGame) {
                isFirstLoadGame = false
                mHandler.sendEmptyMessage(MSG_ON_GAMELOADED)
            } else {
                val gameWebView = WebViewPool.getInstance()
                val startLoadTime = gameWebView.getLastLoadGameTime(gameId)
                val gameLoadDelay = gameLoadingTime.get(gameId)
                val loadTime = System.currentTimeMillis() - startLoadTime
                if (gameLoadDelay > 0L) {
                    val delay = gameLoadDelay - loadTime
                    mHandler.sendEmptyMessageDelayed(
                        MSG_ON_GAMELOADED,
                        if (delay < 50L) 50L else delay
                    )
                } else if (loadTime < 2000L) {
                    log("onGameReady onGameLoaded startLoadTime " + loadTime)
                    mHandler.sendEmptyMessageDelayed(MSG_ON_GAMELOADED, 500L)
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_ON_GAMELOADED, 50L)
                }
            }
        } else {
            mHandler.sendEmptyMessage(MSG_ON_GAMELOADED)
        }
        // Later calls to isFirstLaunch for this id return false.
        gameLauncherFlag.put(gameId, true)

        updateSounds(gameId, isCache)

        // Each listener may name a game to prefetch, which is queued at normal priority through
        // the public downloadGame.
        mGameLoadListeners.forEach { listener ->
            val nextSwipeGame = listener.onGetNextGame()
            if (nextSwipeGame != null) {
                downloadGame(nextSwipeGame, false)
            }
        }
    }

    /**
     * Requires mGameView to be non-null. Clearing the session lets the next getSessionId create a
     * new one.
     */
    private fun release() {
        log("release")
        mGameView!!.release()
        mCurrentGame = null
        mSessionId = ""
    }
    /**
     * Extends the 10 s reset window and makes sure the reset loop runs. If the loop is already
     * running, its pending tick is replaced by an immediate one. Each tick resets sounds for the
     * game that is current at that moment, not for the gameId argument.
     */
    internal fun updateSounds(gameId: Int, isCache: Boolean) {
        if (isPaused) return
        Log.d("WebViewPool", "updateSounds ${mCurrentGame?.id}")

        val currentTime = System.currentTimeMillis()
        soundResetEndTime = currentTime + 10000

        if (!isSoundResetLoopRunning) {
            isSoundResetLoopRunning = true

            soundResetRunnable = object : Runnable {
                override fun run() {
                    val currentTime = System.currentTimeMillis()
                    if (!isPaused && currentTime < soundResetEndTime) {
                        val gameWebView = WebViewPool.getInstance()
                        mCurrentGame?.let {
                            gameWebView.resetSounds(it.id)
                        }
                        mSoundHandler.postDelayed(this, 300)
                    } else {
                        isSoundResetLoopRunning = false
                    }
                }
            }
            mSoundHandler.post(soundResetRunnable!!)
        } else {
            // Removing and reposting runs a reset right away instead of after the rest of the 300
            // ms wait.
            soundResetRunnable?.let { mSoundHandler.removeCallbacks(it) }
            soundResetRunnable?.let { mSoundHandler.post(it) }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this object
     * and throws if that thread has none; both sound loops run on it.
     */
    internal val mSoundHandler = Handler()

    /**
     * A null listener is ignored.
     */
    fun addGameLoadListener(listener: GameLoadListener?) {
        if (listener == null) return
        mGameLoadListeners.add(listener)
    }

    /**
     * Returns true as soon as the pool holds a view for the game, but unless the view is already
     * in this container, the move is only posted to the container's queue: true means scheduled,
     * and errors during the move are only logged.
     */
    fun attachNextGameFromPool(gameId: Int, container: ViewGroup): Boolean {
        val nextGameWebView = webViewPool.findGameWebView(gameId)
        log("attachNextGameFromPool - gameId: $gameId, container=${container.hashCode()}, webview=${nextGameWebView?.hashCode()}")
        return nextGameWebView?.let { nextWebView ->
            if (nextWebView.parent == container) {
                log("attachNextGameFromPool - WebView already in correct container")
                container.visibility = View.VISIBLE
                nextWebView.visibility = View.VISIBLE
                return@let true
            }

            container.post {
                try {
                    container.visibility = View.VISIBLE

                    val existingParent = nextWebView.parent
                    if (existingParent != null && existingParent != container) {
                        log("attachNextGameFromPool - removing WebView from existing parent: ${existingParent.hashCode()}")
                        (existingParent as? ViewGroup)?.removeView(nextWebView)
                    }

                    // Clears any earlier child so that the container holds only this game view.
                    container.removeAllViews()

                    val layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    nextWebView.visibility = View.VISIBLE
                    container.addView(nextWebView, layoutParams)

                    container.requestLayout()
                    nextWebView.requestLayout()

                    // Resuming 100 ms later lets the layout requested above run first.
                    nextWebView.postDelayed({
                        nextWebView.onResume()
                        nextWebView.resumeTimers()
                    }, 100)

                    log("attachNextGameFromPool - WebView attached to container successfully, container.size=${container.width}x${container.height}")

                } catch (e: Exception) {
                    log("attachNextGameFromPool - error: ${e.message}")
                    e.printStackTrace()
                }
            }
            return@let true
        } ?: run {
            log("attachNextGameFromPool - WebView not found in pool for gameId: $gameId")
            return false
        }
    }

    // 检查WebView是否为黑屏
    fun checkBlackScreen(): Boolean {
        // False when there is no game view.
        return mGameView?.isWebViewMostlyBlack() == true
    }

    /**
     * Ready when the time since the pooled view started loading reaches the game's loadingTime:
     * started 2500 ms ago with loadingTime 3000 gives false. Without a pooled view for the game
     * the result is false.
     */
    fun checkGameReady(gameInfo: GameInfosBean): Boolean {
        val gameWebView = WebViewPool.getInstance()

        val webView = gameWebView.findGameWebView(gameInfo.gameId)
        if (webView != null) {
            val intervalTime = System.currentTimeMillis() - webView.startLoadTime
            val loadingTime = gameInfo.loadingTime
            return intervalTime >= loadingTime
        }

        return false
    }

    /**
     * Clears the current view's cache, history, form data and SSL choices, then deletes every
     * cache subdirectory whose name starts with "webview_". Only errors from the directory step
     * are caught and logged.
     */
    fun clearWebViewCache() {
        log("clearWebViewCache - begin")

        // 1. 清理当前 mGameView
        mGameView?.let { webView ->
            webView.clearCache(true)
            webView.clearHistory()
            webView.clearFormData()
            webView.clearSslPreferences()
            log("clearWebViewCache - mGameView清理完成")
        }

        try {
            // 2. 清理所有独立缓存目录
            val cacheDir = CoreApp.getInst().cacheDir
            val webViewDirs = cacheDir.listFiles { file ->
                file.isDirectory && file.name.startsWith("webview_")
            }
            webViewDirs?.forEach {
                deleteDirectoryRecursively(it)
                log("clearWebViewCache - 清理独立缓存目录: ${it.name}")
            }

        } catch (e: Exception) {
            log("clearWebViewCache - failed: ${e.message}")
        }

        log("clearWebViewCache - finish")
    }

    /**
     * Derived only from the current game id: id 42 gives "100042", and no current game gives
     * "100000", so reloading the same game yields the same session.
     */
    fun createSessionId() {
        mSessionId = 100000.let { (mCurrentGame?.id ?: 0) + it }.toString()
    }

    fun detachGameView() {
        log("detachGameView")

        // Nothing is removed when mGameView is null. The child index is saved before removal so a
        // later attach can restore it.
        val parent = mGameView?.parent
        if (parent != null) {
            val viewGroup = parent as ViewGroup

            webViewOriginalIndex = viewGroup.indexOfChild(mGameView)
            log("detachGameView - saved WebView original index: $webViewOriginalIndex")

            viewGroup.removeView(mGameView)
        }

        isAttach = false
        mContainer = null
        mHandler.removeMessages(MSG_ON_GAMELOADED)
    }

    /**
     * Package URL and version per game, kept so that an unzip failure can retry the download; an
     * entry is removed on unzip success, and all entries are cleared by onDestroy.
     */
    internal val gameDownloadInfo = mutableMapOf<Int, Pair<String, Int>>()
    /**
     * Returns false without a package sub or when the package is already downloaded at that
     * version or still downloading. Otherwise it records the retry info, registers the package
     * with the loader, queues the download at the requested priority and returns true.
     */
    fun downloadGame(gameInfo: GameInfosBean, isHighPriority: Boolean): Boolean {
        val packageSub = gameInfo.packageSub ?: return false

        val needDownload = !PackageDownloadManager.isPackageDownloaded(
            gameInfo.gameId,
            packageSub.versionNo
        ) &&
                           !PackageDownloadManager.isPackageDownloading(gameInfo.gameId)

        if (!needDownload) return false

        Log.d("SwipeGameController", "downloadGame - add to queue: gameId=${gameInfo.gameId}, isHighPriority=$isHighPriority")
        NewSingleGameLoader.setGameInfo(gameInfo.gameId.toString(), packageSub)
        
        gameDownloadInfo[gameInfo.gameId] = Pair(packageSub.firstPackageUrl, packageSub.versionNo)
        
        if (isHighPriority) {
            PackageDownloadCoordinator.startHighPriorityDownload(
                gameInfo.gameId,
                packageSub.firstPackageUrl,
                packageSub.versionNo
            )
        } else {
            PackageDownloadCoordinator.startNormalPriorityDownload(
                gameInfo.gameId,
                packageSub.firstPackageUrl,
                packageSub.versionNo
            )
        }
        return true
    }

    /**
     * Needs a view, a current game and a completed whole-game download, which is checked
     * separately from the package check. Without all three, neither a pause nor the exit time is
     * recorded, so delayToShowGame will not treat the next launch as a return to this game.
     */
    fun exitGame() {
        if (mGameView == null) {
            return
        }

        if (mCurrentGame == null) {
            return
        }

        if (!GameDownloadManager.getsInstance()
                .isGameDownloaded(mCurrentGame!!.id, mCurrentGame!!.version)
        ) {
            // Only games that are already downloaded can be paused
            return
        }

        if (SupportPauseGameSet.contains(mCurrentGame!!.id)) {
            mGameView?.pauseTimers()
            mGameView?.pause()
        }
        lastGameId = mCurrentGame!!.id
        lastGamePlayTime = System.currentTimeMillis()
    }

    val webViewPoolStatus: String get() = webViewPool.getPoolStatus()

    // property form for Kotlin callers
    val sessionId: String @JvmName("sessionIdValue") get() = getSessionId()

    /**
     * Creates the session on first use, from the current game id at that moment.
     */
    fun getSessionId(): String {
        if (mSessionId.isEmpty()) {
            createSessionId()
        }
        return mSessionId
    }

    /**
     * Overwritten again by the next non-preload loadGameToWebView, which calls createSessionId.
     */
    fun setSessionId(mSessionId: String) {
        this.mSessionId = mSessionId
    }

    /**
     * Clears the pause flag, sets WebView debugging from the config, prepares the pool, takes a
     * view for mGameView, installs its client and registers a listener that forwards package
     * download events to the game load listeners.
     */
    fun init() {
        log("init")
        isPaused = false

        WebView.setWebContentsDebuggingEnabled(Configs.IsDebug())

        webViewPool.init()

        // This is null if the pool has no free view. Every later use of mGameView here is
        // null-safe except release and isGameLoaded.
        mGameView = webViewPool.getAvailableWebView()?.webView

        log("init - WebView obtained from pool")

        mGameView?.setGameWebViewClient(object : GameWebView.GameWebViewClient {
            // This client reports a load for any game id. When the view is not attached, it is
            // paused right after the load so that it does not run off screen.
            override fun onPageFinished(gameId: Int) {
                onGameLoaded(gameId)

                if (!isAttach) {
                    mGameView?.onPause()
                    mGameView?.pauseTimers()
                }

            }

            override fun onGameError(gameId: Int, errorMsg: String?) {
            }

            override fun onRenderProcessCrash(gameId: Int, didCrash: Boolean) {

                if (gameId != mCurrentGame?.id ?: return) return
                Log.e("SwipeGameController", "onRenderProcessCrash gameId=$gameId, didCrash=$didCrash")

                // 渲染进程崩溃时，移除所有待处理的消息，阻止误触发 onGameLoaded
                mHandler.removeMessages(MSG_ON_GAMELOADED)

                IOMonitor.setLaunchFlag(gameId, false)

                mGameView?.loadBlank()

                // The session id is read when the retry runs, not when the crash was seen.
                mHandler.postDelayed({
                    loadGameFromPool(gameId, getSessionId(), true)
                }, 1000)

            }

            override fun onSwipeScreenshot(gameId: Int, screenshotData: GameGeneralJavaScrip.ScreenshotData) {
            }
        })

        mGameView?.resetGameSwitchCount()

        PackageDownloadManager.addPackageDownloadListener(object : PackageDownloadManager.PackageDownloadListener {
            // Download failures reach listeners with the code -1 and "Unknown error" when no
            // message is given.
            override fun onDownloadFailed(gameId: Int, errorMsg: String?) {
                log("Package onDownloadFailed - gameId：$gameId, error: $errorMsg")
                mGameLoadListeners.forEach { listener ->
                    listener.onGameDownloadFailed(gameId, -1, errorMsg ?: "Unknown error")
                }
            }

            override fun onDownloadProgress(
                gameId: Int,
                currentSize: Long,
                totalSize: Long,
                downloadSpeed: Long
            ) {
                log("Package onDownloadProgress - gameId：$gameId, currentSize: $currentSize, totalSize: $totalSize, downloadSpeed: $downloadSpeed")
                mGameLoadListeners.forEach { listener ->
                    listener.onGameDownloading(gameId, currentSize, totalSize, downloadSpeed)
                }
            }

            override fun onDownloadSuccess(gameId: Int) {
                log("Package onDownloadSuccess - gameId：$gameId")

                mGameLoadListeners.forEach { listener ->
                    listener.onGameDownloadSuccess(gameId)
                }
            }

            // Listeners hear about the failure at once. If the package URL is known, a retry at
            // the highest priority is posted 1 s later and skipped if a download for the game is
            // running by then.
            override fun onUnzipFailed(gameId: Int, errorMsg: String?) {
                log("Package onUnzipFailed - gameId：$gameId, error: $errorMsg")
                
                val downloadInfo = gameDownloadInfo[gameId]
                if (downloadInfo != null) {
                    val (packageUrl, version) = downloadInfo
                    log("Package onUnzipFailed - retrying download for gameId: $gameId, packageUrl: $packageUrl, version: $version")
                    
                    mHandler.postDelayed({
                        if (!PackageDownloadManager.isPackageDownloading(gameId)) {
                            PackageDownloadCoordinator.startHighestPriorityDownload(gameId, packageUrl, version)
                        } else {
                            log("Package onUnzipFailed - gameId: $gameId is already downloading, skip retry")
                        }
                    }, 1000) 
                } else {
                    log("Package onUnzipFailed - no download info found for gameId: $gameId, cannot retry")
                }
                
                mGameLoadListeners.forEach { listener ->
                    listener.onGameUnzippingFailed(gameId, -1, errorMsg ?: "Unknown error")
                }
            }

            // If the unzipped game is current, it is force-reloaded into the container when
            // attached, and listeners get unzip progress 100. A match on the current game returns
            // before the preload check. A matching preload game is force-reloaded as a preload
            // with no target container.
            override fun onUnzipSuccess(gameId: Int) {
                log("Package onUnzipSuccess - gameId：$gameId")
                
                IOMonitor.setSwipeDownload(gameId, true)
                
                gameDownloadInfo.remove(gameId)
                
                mCurrentGame?.let { currentGame ->
                    if (gameId == currentGame.id) {
                        log("Package onUnzipSuccess - gameId：$gameId    mCurrentID+   ${currentGame.id}")
                        if (isAttach && mContainer != null) {
                            loadGameFromPool(gameId, getSessionId(), false, true)
                            mGameLoadListeners.forEach { listener ->
                                listener.onGameUnzipping(gameId, 100)
                            }
                        } else {
                            log("onUnzipSuccess - WebView not attached, skipping loadGameFromPool")
                        }
                        return
                    }
                }
                
                mPreloadGame?.let { preloadGame ->
                    if (gameId == preloadGame.id) {
                        // 预加载游戏解压完成后强制重新加载
                        loadGameFromPool(gameId, getSessionId(), true, true)
                        return
                    }
                }
            }
        })
    }

    /**
     * True for every id that has not yet reported a load.
     */
    fun isFirstLaunch(gameId: Int): Boolean {
        return !gameLauncherFlag.get(gameId)
    }

    /**
     * Requires mGameView whenever a current game is set.
     */
    fun isGameLoaded(): Boolean {
        return if (mCurrentGame == null) {
            false
        } else mGameView!!.isGameLoaded(mCurrentGame!!.id)
    }

    fun isGamePreloaded(gameId: Int): Boolean {
        return webViewPool.isGamePreloaded(gameId)
    }

    /**
     * Main entry point. It mutes all pooled sounds and records the game's loadingTime before
     * checking for a package URL, and returns early without one. A normal load replaces the
     * current game and session, while a preload only sets mPreloadGame. A downloaded package is
     * loaded at once, and otherwise a download is queued and the game loads from the unzip-success
     * callback.
     */
    fun loadGameToWebView(gameInfo: GameInfosBean, isPreload: Boolean = false, targetContainer: ViewGroup? = null) {
        log("loadGameToWebView - gameId：" + gameInfo.gameId + " version：" + gameInfo.version)

        WebViewPool.getInstance().closeAllSounds()
        gameLoadingTime.put(gameInfo.gameId, gameInfo.loadingTime)

        val packageSub = gameInfo.packageSub

        if (packageSub == null || packageSub.firstPackageUrl.isNullOrEmpty()) {
            return
        }

        log("loadGameToWebView - using PackageSub mechanism")
        NewSingleGameLoader.setGameInfo(gameInfo.gameId.toString(), packageSub)
        
        val gameModel = GameModel(
            gameInfo.realGameId,
            gameInfo.name,
            gameInfo.icon,
            gameInfo.url,
            gameInfo.coverImage,
            gameInfo.version,
            gameInfo.companyName,
            gameInfo.loadingTime,
            gameInfo.packageSub != null,
            gameInfo.isPlayVideo
        )
        if (!isPreload) {
            mCurrentGame = gameModel 
            createSessionId()
        } else {
            mPreloadGame = gameModel
        }
        // A normal load drops any pending loaded message for the previous game.
        if (!isPreload) mHandler.removeMessages(MSG_ON_GAMELOADED)

        // Exceptions from the pool load are printed and not rethrown, so the caller cannot tell
        // that the load failed.
        if (PackageDownloadManager.isPackageDownloaded(gameInfo.gameId, packageSub.versionNo)) {
            log("loadGameToWebView - package already downloaded, loading game")
            try {
                loadGameFromPool(gameInfo.gameId, getSessionId(), isPreload, false, targetContainer)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        // 只有在包组件版本真正更新时才清理缓存
        if (checkPackageVersionAndClearCache(gameInfo)) {
            log("loadGameToWebView - versionChanged gameId：" + gameInfo.gameId)
            clearWebViewCache()
        }

        // A download already under way is left alone; otherwise the retry info is recorded and the
        // download starts at the highest priority.
        if (!PackageDownloadManager.isPackageDownloading(gameInfo.gameId)) {
            gameDownloadInfo[gameInfo.gameId] = Pair(packageSub.firstPackageUrl, packageSub.versionNo)

            PackageDownloadCoordinator.startHighestPriorityDownload(
                gameInfo.gameId,
                packageSub.firstPackageUrl,
                packageSub.versionNo
            )
        } else {
            log("loadGameWithPackageSub - package downloading game id：" + gameInfo.gameId)
        }
    }

    /**
     * detachGameView runs first, which saves the view's index, clears the old container and drops
     * any pending loaded message. The view is then reinserted at the saved index, clamped to the
     * new container's child count, before isAttach becomes true.
     */
    fun onAttach(container: ViewGroup) {
        detachGameView()
        log("onAttach")
        mContainer = container

        mGameView?.let { webView ->
            val parent = webView.parent
            if (parent != null) {
                log("onAttach - removing WebView from existing parent")
                (parent as? ViewGroup)?.removeView(webView)
            }

            val indexToInsert = if (webViewOriginalIndex >= 0) {
                minOf(webViewOriginalIndex, container.childCount)
            } else {
                0
            }

            container.addView(webView, indexToInsert)
            log("onAttach - added WebView at index: $indexToInsert")
        }
        isAttach = true

    }

    /**
     * Listeners are left registered. The shut-down screenshot executor is recreated on the next
     * decode request.
     */
    fun onDestroy() {
        log("onDestroy")
        detachGameView()
        // detachGameView must run before release, because release clears the current game, and
        // release needs mGameView.
        release()
        webViewPool.clearAll()
        screenshotExecutor.shutdown()
        
        gameDownloadInfo.clear()
        lastGameId = -1
        lastGamePlayTime = 0L
    }

    /**
     * Stops the sound reset loop and starts a loop that mutes every pooled view's sound every 300
     * ms until onResume.
     */
    fun onPause() {
        log("onPause")
        isPaused = true
        isSoundResetLoopRunning = false
        soundResetRunnable?.let {
            mSoundHandler.removeCallbacks(
                it
            )
        }
        if (!isSoundCloseLoopRunning) {
            isSoundCloseLoopRunning = true
            soundCloseRunnable = object : Runnable {
                override fun run() {
                    val webViewPool = WebViewPool.getInstance()
                    webViewPool.closeAllSounds()
                    // The flag is checked on each tick, so clearing it ends the loop after at most
                    // one more run.
                    if (isSoundCloseLoopRunning) {
                        mSoundHandler.postDelayed(this, 300)
                    }
                }
            }
            mSoundHandler.post(soundCloseRunnable!!)
        }
    }

    /**
     * Stops the mute loop, resumes the view 100 ms later, and opens a new sound reset window for
     * the current game.
     */
    fun onResume() {
        log("onResume")
        isPaused = false
        soundCloseRunnable?.let {
            mSoundHandler.removeCallbacks(
                it
            )
        }
        isSoundCloseLoopRunning = false
        mGameView?.postDelayed({
            mGameView?.onResume()
            mGameView?.resumeTimers()
        }, 100)
        mCurrentGame?.let { gameModel ->
            updateSounds(gameModel.id, false)
        }
    }

    /**
     * Only the pool is released; mGameView, mCurrentGame and the session stay as they are.
     */
    fun releaseGame() {
        log("releaseGame")

        webViewPool.releaseAllGames()
    }

    fun reload() {
        mGameView?.reloadGame()
    }

    fun removeGameLoadListener(listener: GameLoadListener?) {
        if (listener == null) return
        mGameLoadListeners.remove(listener)
    }

    fun resumeSound(gameId: Int) {

    }

    /**
     * Whole-game download through the game download manager after fetching credentials; failures
     * and a null credential map are only logged, and listeners are not told.
     */
    private fun downloadGame(game: GameModel) {
        log("downloadGame - game id：" + game.id)
        LobahApiManager.getInstance().credentials.subscribe(object : BaseHttpObserver<CredentialsResp>() {
            override fun onFailure(error: Int) {
                super.onFailure(error)
                log("downloadGame - getOSSAuth：failed")
            }

            override fun onNext(response: CredentialsResp) {
                super.onNext(response)
                log("downloadGame - getOSSAuth：success")

                if (response.resultMap == null) {
                    log("downloadGame - getOSSAuth：null")
                    return
                }
                val client = GameDownloadManager.getsInstance().createOSSClient(CoreApp.getInst(),
                    response.resultMap
                )
                GameDownloadManager.getsInstance().downloadGame(client, game)
            }
        })
    }

    /**
     * onGameLoaded is delivered from the main-looper handler. onGetNextGame is asked after each
     * load for a game to prefetch, and returning null skips the prefetch.
     */
    interface GameLoadListener {
        fun onGameLoaded(gameId: Int)

        /**
         * The default empty body makes this the only callback that implementers may leave out.
         */
        fun onGamePreloaded(gameId: Int) {}

        fun onGetNextGame(): GameInfosBean?

        fun onGameDownloading(
            gameId: Int,
            currentSize: Long,
            totalSize: Long,
            downloadSpeed: Long
        )// 游戏包下载中 进度

        fun onGameDownloadSuccess(gameId: Int)// 游戏包下载完成

        fun onGameDownloadFailed(gameId: Int, errorCode: Int, errorMsg: String?)// 游戏包下载失败

        fun onGameUnzipping(gameId: Int, progress: Int) // 游戏包解压进度

        fun onGameUnzippingFailed(gameId: Int, errorCode: Int, errorMsg: String?) // 游戏包解压失败
    }
}
