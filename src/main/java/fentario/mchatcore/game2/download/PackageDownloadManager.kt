/*
 * Keeps one download slot and a queue of waiting package downloads from OSS storage, then unpacks
 * each finished zip and reports download and unzip results to registered listeners.
 * downloadPackage queues a task and calls processNextDownload, which moves one task into
 * currentDownloadTask, prepares local paths and sends an asynchronous 1 KB range request.
 * TestOSSConnectionCallback then calls startActualDownload. That method streams the object to a
 * temp file on the executor, moves it to the zip path, writes the version file and unzips it. The
 * slot is shared state guarded by queueLock, and a worker stops once its task is no longer the one
 * in the slot. Results travel as Bundles through mHandler to the main thread, where listener
 * callbacks run.
 */
package fentario.mchatcore.game2.download

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.Range
import com.alibaba.sdk.android.oss.model.ResumableDownloadResult
import com.alibaba.sdk.android.oss.signer.SignVersion
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import kotlin.concurrent.withLock
import fentario.mchatcore.appdata.cache.AppDataLoopsGameHtml
import fentario.mchatcore.firebase.database.FireBaseConfigs
import fentario.mchatcore.game2.model.OssAuthModel
import fentario.mchatcore.util.FileUtil

/**
 * Process-wide singleton: the queue, the current slot, the client cache and the listener list are
 * shared by every caller.
 */
@StabilityInferred(parameters = 0)
object PackageDownloadManager {
    private val TAG = this::class.java.simpleName
    /**
     * Tasks waiting for the slot. The order in which poll returns them comes from DownloadTask's
     * own comparison, and a task is no longer held here once polled.
     */
    private val downloadQueue = PriorityBlockingQueue<DownloadTask>()
    /**
     * The download slot: null when free, otherwise the task whose worker may write the zip.
     * Workers compare it by identity, so replacing it with another object, even for the same game,
     * tells the old worker to stop at its next read.
     */
    private var currentDownloadTask: DownloadTask? = null
    /**
     * Handle cancelled by pauseCurrentDownload and cancelCurrentDownload; both clear it together
     * with the slot.
     */
    private var currentDownloadAsyncTask: OSSAsyncTask<ResumableDownloadResult>? = null
    private val queueLock = ReentrantLock()
    /**
     * Mirrors whether the slot is taken; it appears in the status strings and in logPoolStatus.
     */
    private val isDownloading = AtomicInteger(0) // 0 = false, 1 = true
    
    /**
     * isPackageDownloading treats an unzip as in progress only when this id matches and
     * isUnzipping is 1.
     */
    private var currentUnzipGameId: Int? = null
    private val isUnzipping = AtomicInteger(0) // 0 = false, 1 = true
    
    /**
     * OSS clients keyed by accessKeyId and endpoint joined with an underscore, so one key id used
     * against two endpoints gets two clients.
     */
    private val ossClientCache = ConcurrentHashMap<String, OSSClient>()
    
    /**
     * One speed monitor per game. processNextDownload creates it when the game takes the slot, and
     * onDownloadTaskCompleted removes it. Without an entry the speed getters return 0 or "0B/s".
     */
    private val downloadSpeedMonitor = ConcurrentHashMap<Int, DownloadSpeedMonitor>()

    /**
     * Codes carried in Message.what; mHandler dispatches on them, and a code without a branch
     * there reaches no listener.
     */
    private const val MSG_DOWNLOAD_SUCCESS = 1000
    private const val MSG_DOWNLOAD_FAILED = 1001
    private const val MSG_DOWNLOAD_PROGRESS = 1002
    private const val MSG_UNZIP_SUCCESS = 2000
    private const val MSG_UNZIP_FAILED = 2001
    private const val MSG_UNZIP_PROGRESS = 2002

    /**
     * Bundle keys shared by the on* senders and mHandler. Both sides must use the same key,
     * because a missing int or long reads back from a Bundle as 0.
     */
    private const val KEY_GAME_ID = "key_game_id"
    private const val KEY_MESSAGE = "key_message"
    private const val KEY_TOTAL_SIZE = "key_total_size"
    private const val KEY_CURRENT_SIZE = "key_current_size"
    private const val KEY_DOWNLOAD_SPEED = "key_download_speed"

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even when the event
     * comes from an executor worker or an OSS SDK callback. msg.obj is cast to Bundle, which holds
     * for messages built by sendMessage.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bundle: Bundle = msg.obj as Bundle
            // Read before the switch because every sender below puts the game id into its Bundle.
            val gameId = bundle.getInt(KEY_GAME_ID)
            when (msg.what) {
                MSG_DOWNLOAD_SUCCESS -> {
                    mPackageDownloadListeners.forEach { listener ->
                        listener.onDownloadSuccess(gameId)
                    }
                }

                MSG_DOWNLOAD_FAILED -> {
                    val errorMsg = bundle.getString(KEY_MESSAGE)
                    mPackageDownloadListeners.forEach { listener ->
                        listener.onDownloadFailed(gameId, errorMsg)
                    }
                }

                MSG_DOWNLOAD_PROGRESS -> {
                    val totalSize = bundle.getLong(KEY_TOTAL_SIZE)
                    val currentSize = bundle.getLong(KEY_CURRENT_SIZE)
                    // Value from DownloadSpeedMonitor.updateProgress, or 0 when the game had no
                    // monitor at the time of the report.
                    val downloadSpeed = bundle.getLong(KEY_DOWNLOAD_SPEED)
                    mPackageDownloadListeners.forEach { listener ->
                        listener.onDownloadProgress(gameId, currentSize, totalSize, downloadSpeed)
                    }
                }

                MSG_UNZIP_SUCCESS -> {
                    logD("handleMessage - MSG_UNZIP_SUCCESS gameId: $gameId, listeners: ${mPackageDownloadListeners.size}")
                    mPackageDownloadListeners.forEach { listener ->
                        listener.onUnzipSuccess(gameId)
                    }
                }

                MSG_UNZIP_FAILED -> {
                    val errorMsg = bundle.getString(KEY_MESSAGE)
                    mPackageDownloadListeners.forEach { listener ->
                        listener.onUnzipFailed(gameId, errorMsg)
                    }
                }
            }
        }
    }

    /**
     * No duplicate check: a listener added twice receives each event twice, and one remove call
     * drops only the first copy.
     */
    fun addPackageDownloadListener(listener: PackageDownloadListener) {
        mPackageDownloadListeners.add(listener)
    }

    fun removePackageDownloadListener(listener: PackageDownloadListener) {
        mPackageDownloadListeners.remove(listener)
    }

    /**
     * Iterated by mHandler on the main thread; releaseAllResources empties it.
     */
    private val mPackageDownloadListeners = mutableListOf<PackageDownloadListener>()

    // 线程池配置
    private val executor: ExecutorService = ThreadPoolExecutor(
        2, // 核心线程数
        Runtime.getRuntime().availableProcessors(), // 最大线程数
        30L, // 线程空闲时间
        TimeUnit.SECONDS,
        LinkedBlockingQueue(10), // 有界队列
        ThreadPoolExecutor.CallerRunsPolicy() // 拒绝策略
    )

    /**
     * Cap in KB per second read by applyBandwidthLimit; 0 means no delay even while
     * isBandwidthLimited is set.
     */
    private val bandwidthLimit = AtomicReference(0L)
    private val isBandwidthLimited = AtomicInteger(0) // 0 = false, 1 = true

    /**
     * Message.obtain reuses a pooled Message. Posting to mHandler moves delivery to the main
     * thread, so the on* senders may be called from any thread.
     */
    private fun sendMessage(msgType: Int, bundle: Bundle) {
        val msg = Message.obtain()
        msg.what = msgType
        msg.obj = bundle
        mHandler.sendMessage(msg)
    }

    /**
     * Posted once the zip has been moved into place; the unzip outcome is reported separately
     * afterwards.
     */
    private fun onDownloadSuccess(gameId: Int) {
        val bundle = Bundle().apply {
            putInt(KEY_GAME_ID, gameId)
        }
        sendMessage(MSG_DOWNLOAD_SUCCESS, bundle)
    }

    /**
     * Public because TestOSSConnectionCallback reports its failures through it; errorMsg reaches
     * listeners unchanged.
     */
    fun onDownloadFailed(gameId: Int, errorMsg: String) {
        val bundle = Bundle().apply {
            putInt(KEY_GAME_ID, gameId)
            putString(KEY_MESSAGE, errorMsg)
        }
        sendMessage(MSG_DOWNLOAD_FAILED, bundle)
    }

    /**
     * Asks the game's monitor for a speed from the new byte count before posting, so the speed and
     * sizes in one message belong to the same moment.
     */
    private fun onDownloadProgress(
        gameId: Int,
        currentSize: Long,
        totalSize: Long,
    ) {
        val monitor = downloadSpeedMonitor[gameId]
        val downloadSpeedValue = monitor?.updateProgress(currentSize) ?: 0L
        val bundle = Bundle().apply {
            putInt(KEY_GAME_ID, gameId)
            putLong(KEY_CURRENT_SIZE, currentSize)
            putLong(KEY_TOTAL_SIZE, totalSize)
            putLong(KEY_DOWNLOAD_SPEED, downloadSpeedValue)
        }
        sendMessage(MSG_DOWNLOAD_PROGRESS, bundle)
    }

    private fun onUnzipSuccess(gameId: Int) {
        val bundle = Bundle().apply {
            putInt(KEY_GAME_ID, gameId)
        }
        sendMessage(MSG_UNZIP_SUCCESS, bundle)
    }

    private fun onUnzipFailed(gameId: Int, errorMsg: String) {
        val bundle = Bundle().apply {
            putInt(KEY_GAME_ID, gameId)
            putString(KEY_MESSAGE, errorMsg)
        }
        sendMessage(MSG_UNZIP_FAILED, bundle)
    }

    /**
     * Returns the first file in the game's package directory whose name starts with "v" and ends
     * with ".json", or null when the directory is missing or has none. With several such files,
     * the result depends on listFiles order, which the platform does not fix.
     */
    private fun getLocalPackageVersionFile(gameId: Int): File? {
        val localPackageDirPath = PackageDownloadPath.getLocalPackageDirPath(gameId)
        val localPackageDirFile = File(localPackageDirPath)
        if (localPackageDirFile.exists() && localPackageDirFile.isDirectory) {
            val fileFilter = FilenameFilter { dir, name ->
                name.startsWith("v") && name.endsWith(".json")
            }
            val fileArray = localPackageDirFile.listFiles(fileFilter)
            if (fileArray != null && fileArray.size > 0) {
                return fileArray[0]
            }
        }
        return null
    }

    /**
     * Strips every "v" and ".json" from the version file's name and parses the rest: v12.json
     * gives "12" and so 12. A name that does not parse, or no file at all, leaves 0, which
     * isPackageDownloaded treats as older than any positive version.
     */
    fun getLocalPackageVersion(gameId: Int): Int {
        var localVersion = 0
        getLocalPackageVersionFile(gameId)?.takeIf { it.exists() }?.name?.let { fileName ->
            val localVersionStr = fileName.replace("v", "").replace(".json", "")
            runCatching { localVersionStr.toInt() }.getOrNull()?.let { v ->
                localVersion = v
            }
        }
        return localVersion
    }

    /**
     * Counts the zip as complete when it exists and the checkpoint path does not. In this file the
     * zip path is only written by the final move in startActualDownload.
     */
    private fun isPackageZipDownloaded(gameId: Int): Boolean {
        val localPath = PackageDownloadPath.getLocalPackageZipPath(gameId)
        val checkPointPath = PackageDownloadPath.getLocalOssPackageCheckPointPath(gameId)
        return FileUtil.isExist(localPath) && !FileUtil.isExist(checkPointPath)
    }

    /**
     * Checks in order: the local version must be at least newVersion, and the unzip directory must
     * exist, be non-empty and contain index.html. For localVersion 3 and newVersion 4 the first
     * check returns false without touching files. Within this method, only the missing index.html
     * case deletes the package.
     */
    fun isPackageDownloaded(gameId: Int, newVersion: Int): Boolean {
        val localVersion = getLocalPackageVersion(gameId)
        if (localVersion < newVersion) {
            logD("isPackageDownloaded - version mismatch for gameId: $gameId, localVersion: $localVersion, requiredVersion: $newVersion")
            return false
        }
        
        if (isPackageUnzip(gameId)) {
            val localPackageUnzipPath = PackageDownloadPath.getLocalPackageUnzipPath(gameId)
            val unzipDir = File(localPackageUnzipPath)
            if (!unzipDir.exists() || !unzipDir.isDirectory) {
                // 目录不存在，不在这里删除，返回 false
                logD("isPackageDownloaded - unzip directory does not exist for gameId: $gameId, skip deleting during check")
                return false
            }
            
            val files = unzipDir.listFiles()
            if (files == null || files.isEmpty()) {
                // 解压目录为空：不在检查时删除
                logD("isPackageDownloaded - unzip directory is empty for gameId: $gameId, skip deleting during check")
                return false
            }
            
            val indexFile = File(unzipDir, "index.html")
            if (!indexFile.exists() || !indexFile.isFile) {
                // 缺少入口文件，删除包
                logE("isPackageDownloaded - index.html not found in unzip directory for gameId: $gameId, deleting package")
                // deletePackage runs later on the executor and skips the delete if the game then
                // holds the slot or is being unzipped.
                deletePackage(gameId)
                return false
            }
            return true
        }
        
        // 未解压：如果当前正在下载或解压则不删除，否则也不在检查时删除
        if (isPackageDownloading(gameId)) {
            logD("isPackageDownloaded - package not unzipped but still downloading/unzipping for gameId: $gameId, waiting...")
            return false
        }
        logD("isPackageDownloaded - package not unzipped for gameId: $gameId, skip deleting during check")
        return false
    }

    /**
     * Holds queueLock so the slot and the unzip fields are read as one snapshot.
     */
    fun isPackageDownloading(gameId: Int): Boolean {
        // 只有当前正在下载的任务或正在解压的任务才算作"正在下载"
        // 队列中的任务不算作"正在下载"，需要排队等待
        queueLock.withLock {
            if (currentDownloadTask?.gameId == gameId) {
                return true
            }
            if (currentUnzipGameId == gameId && isUnzipping.get() == 1) {
                return true
            }
            return false
        }
    }

    // 创建OSS客户端实例
    fun createOSSClient(context: Context, ossAuth: OssAuthModel): OSSClient {
        // Uses getEndpoint, so the cache entry is keyed by the configured or default storage
        // endpoint.
        return createOSSClient(context, ossAuth, getEndpoint())
    }

    // 创建OSS客户端实例（带自定义endpoint）- 带缓存机制
    fun createOSSClient(context: Context, ossAuth: OssAuthModel, endpoint: String): OSSClient {
        // 使用缓存key来复用OSS客户端实例
        val cacheKey = "${ossAuth.accessKeyId}_$endpoint"
        
        // 检查缓存中是否已有客户端实例
        ossClientCache[cacheKey]?.let { cachedClient ->
            logD("Using cached OSS client for endpoint: $endpoint")
            // A hit returns the client built by the first call for this key id and endpoint, with
            // that call's secret and token; the credentials passed now are not applied.
            return cachedClient
        }
        
        // 缓存中没有，创建新的客户端实例
        val conf = ClientConfiguration().apply {
            signVersion = SignVersion.V4
            connectionTimeout = 5000       // 连接超时5秒
            socketTimeout = 15000         // 读超时15秒
            maxConcurrentRequest = 4      // 并发请求数
            maxErrorRetry = 3             // 错误重试次数
        }
        // STS credentials: key id, secret and security token taken from the auth model.
        val provider =
            OSSStsTokenCredentialProvider(ossAuth.accessKeyId, ossAuth.accessKeySecret, ossAuth.securityToken)
        
        // applicationContext keeps the cached, long-lived client from holding on to an Activity.
        val client = OSSClient(context.applicationContext, endpoint, provider)
        // The region comes from getRegion, not from the endpoint.
        client.setRegion(getRegion())
        
        // 缓存客户端实例
        ossClientCache[cacheKey] = client
        logD("Created new OSS client for endpoint: $endpoint")
        
        return client
    }
    
    // 清理OSS客户端缓存
    fun clearOSSClients() {
        // After this, the next createOSSClient builds a fresh client with the credentials it is
        // then given.
        logD("clearOSSClients - clearing all cached OSS clients")
        ossClientCache.clear()
    }

    /**
     * Entry point for a download. An empty URL fails at once, and a zip already in place skips the
     * network and is unzipped on the calling thread. Otherwise any running download is paused and
     * re-queued, and a queued task for the same game is dropped. The new task is then queued with
     * priority 1, and processNextDownload is asked to start something.
     */
    fun downloadPackage(ossClient: OSSClient, gameId: Int, packageUrl: String?, version: Int, priority: Int = 0) {
        if (packageUrl.isNullOrEmpty()) {
            onDownloadFailed(gameId, "PackageUrl is null or empty")
            return
        }

        logD("downloadPackage - gameId: $gameId, priority: $priority")

        if (isPackageZipDownloaded(gameId)) {
            logD("downloadPackage - gameId: $gameId is already downloaded, start unzip")
            unzipFile(gameId)
            return
        }

        queueLock.withLock {
            // When the running download has an async handle, pausing empties the slot, so
            // processNextDownload below can take a task instead of returning early.
            pauseCurrentDownload()
            
                // Drops one queued task for this game. This can be the paused copy just re-added,
                // when the caller asks again for the game that was already downloading.
                val existingTask = downloadQueue.find { it.gameId == gameId } as? DownloadTask
                if (existingTask != null) {
                    logD("downloadPackage - removing existing task for gameId: $gameId")
                    downloadQueue.remove(existingTask)
                }
                
                // Priority 1 here against 0 for paused copies; how that ranks them is decided by
                // DownloadTask's comparison.
                val newTask = DownloadTask(gameId, packageUrl, version, ossClient, priority = 1) // 设置为高优先级
                downloadQueue.offer(newTask)
                logD("downloadPackage - gameId: $gameId added to FRONT of queue, queue size: ${downloadQueue.size}")
                
                // queueLock is already held, and since a ReentrantLock lets the same thread enter
                // again, this call does not block.
                processNextDownload()
            }
        }

    /**
     * Starts the next queued task if the slot is free. It is called from downloadPackage, after a
     * task ends and after a cancel; with the slot taken it returns without touching the queue.
     */
    private fun processNextDownload() {
        queueLock.withLock {
            if (currentDownloadTask != null) {
                logD("processNextDownload - already downloading gameId: ${currentDownloadTask?.gameId}, skipping")
                return
            }
            
            // poll removes the task from the queue, so from here on it is held only in
            // currentDownloadTask.
            val task = downloadQueue.poll()
            if (task == null) {
                logD("processNextDownload - no more tasks in queue")
                isDownloading.set(0)
                return
            }
            
            logD("processNextDownload - starting download for gameId: ${task.gameId} with priority: ${task.priority}")
            isDownloading.set(1)
            currentDownloadTask = task
            // A new monitor is made on every start, so speed figures begin again when a paused
            // game is resumed.
            val speedMonitor = DownloadSpeedMonitor()
            speedMonitor.startMonitoring()
            downloadSpeedMonitor[task.gameId] = speedMonitor
            
            // ossDownloadPackage returns after sending the asynchronous test request, so the lock
            // is not held for the transfer. Its own early exits call onDownloadTaskCompleted,
            // which re-enters this method under the same lock to start the following task.
            try {
                ossDownloadPackage(task.ossClient, task.gameId, task.packageUrl, task.version)
            } catch (e: Exception) {
                logE("processNextDownload - failed to start download for gameId: ${task.gameId}, error: ${e.message}")
                onDownloadFailed(task.gameId, "Failed to start download: ${e.message}")
                onDownloadTaskCompleted()
            }
        }
    }

    /**
     * Frees the slot and starts the next task. It takes no lock itself: callers in this file
     * already hold queueLock, and TestOSSConnectionCallback calls it directly after checking
     * isPackageDownloading.
     */
    fun onDownloadTaskCompleted() {
        logD("onDownloadTaskCompleted")
        
        currentDownloadTask?.let { task ->
            downloadSpeedMonitor.remove(task.gameId)
        }
        
        currentDownloadTask = null
        currentDownloadAsyncTask = null
        isDownloading.set(0)
        // 自动处理下一个排队的下载任务
        processNextDownload()
    }

    /**
     * Identity check: a resumed task is a new DownloadTask object, so the worker of the paused
     * attempt sees false even though the game id matches. A null task is never current.
     */
    private fun isCurrentTask(task: DownloadTask?): Boolean {
        return queueLock.withLock { task != null && currentDownloadTask === task }
    }

    /**
     * Frees the slot only if the worker's task still owns it, so a worker that finishes after
     * being replaced does not release a slot another task now holds.
     */
    private fun completeDownloadTask(task: DownloadTask?) {
        queueLock.withLock {
            if (currentDownloadTask === task) {
                onDownloadTaskCompleted()
            }
        }
    }

    /**
     * Unlike pauseCurrentDownload, the task is not re-queued, so the game is dropped. Its worker
     * sees the empty slot at its next read and deletes its temp file.
     */
    private fun cancelCurrentDownload() {
        currentDownloadAsyncTask?.let { task ->
            try {
                task.cancel()
                logD("cancelCurrentDownload - cancelled current download task")
            } catch (e: Exception) {
                logE("cancelCurrentDownload - failed to cancel task: ${e.message}")
            }
        }
        
        currentDownloadTask = null
        currentDownloadAsyncTask = null
        isDownloading.set(0)
    }

    /**
     * Acts only when both the slot and its async handle are set. The re-queued copy keeps the
     * game, URL, version, client and original timestamp, but its priority drops to 0.
     */
    private fun pauseCurrentDownload() {
        val currentTask = currentDownloadTask
        val currentAsyncTask = currentDownloadAsyncTask
        
        if (currentTask != null && currentAsyncTask != null) {
            logD("pauseCurrentDownload - pausing download for gameId: ${currentTask.gameId}")
            
            try {
                currentAsyncTask.cancel()
            } catch (e: Exception) {
                logE("pauseCurrentDownload - failed to cancel task: ${e.message}")
            }
            
            // 创建一个新的低优先级任务，以便后续继续下载
            val pausedTask = DownloadTask(
                gameId = currentTask.gameId,
                packageUrl = currentTask.packageUrl,
                version = currentTask.version,
                ossClient = currentTask.ossClient,
                timestamp = currentTask.timestamp,
                priority = 0 // 低优先级
            )
            
            // 将暂停的任务重新加入队列
            downloadQueue.offer(pausedTask)
            logD("pauseCurrentDownload - paused task re-added to queue with low priority")
            
            currentDownloadTask = null
            currentDownloadAsyncTask = null
            isDownloading.set(0)
        }
    }

    /**
     * Runs under queueLock from processNextDownload. It prepares directories, clears leftovers and
     * sends the asynchronous connection test, and the download continues in
     * TestOSSConnectionCallback. Early exits free the slot through onDownloadTaskCompleted so the
     * queue keeps moving.
     */
    private fun ossDownloadPackage(
        ossClient: OSSClient,
        gameId: Int,
        packageUrl: String,
        version: Int,
    ) {
        if (packageUrl.isEmpty()) {
            onDownloadTaskCompleted()
            return
        }
        
        logD("downloadPackage - gameId：$gameId v$version url：$packageUrl")
        val uri = Uri.parse(packageUrl)
        val host = uri.host
        
        if (host.isNullOrEmpty()) {
            logE("downloadPackage - unknownHostError：$gameId-v$version url：$packageUrl")
            onDownloadFailed(gameId, "unknownHostError")
            onDownloadTaskCompleted()
            return
        }
        
        val objectKey = packageUrl.substring(packageUrl.indexOf(host) + host.length + 1)
        val localPath = PackageDownloadPath.getLocalPackageZipPath(gameId)
        val checkPointPath = PackageDownloadPath.getLocalOssPackageCheckPointPath(gameId)
        
        val localPackageDirPath = PackageDownloadPath.getLocalPackageDirPath(gameId)
        File(localPackageDirPath).let { dir ->
            if (!dir.exists()) dir.mkdirs()
        }
        
        File(checkPointPath).let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        
        // The version file is written by the worker only once the new zip is in place.
        val endpoint = getEndpointFromUrl(packageUrl)
        // The bucket comes from the URL, not from the client, so the client passed in must be able
        // to read that bucket.
        val bucket = getBucketFromUrl(packageUrl)
        logD("downloadPackage - gameId：$gameId objectKey：$objectKey endpoint：$endpoint bucket：$bucket")

        // 清理旧文件
        val localFile = File(localPath)
        // Any old zip and checkpoint entry are removed before the test request, so a failed or
        // stopped attempt leaves no zip at the target path for isPackageZipDownloaded to find.
        if (localFile.exists()) {
            logD("downloadPackage - local file already exists, deleting: $localPath")
            localFile.delete()
        }
        val checkPointFile = File(checkPointPath)
        if (checkPointFile.exists()) {
            logD("downloadPackage - checkpoint file exists, deleting: $checkPointPath")
            checkPointFile.delete()
        }
        
        // Returns at once; TestOSSConnectionCallback is invoked later, off this thread.
        testOSSConnection(ossClient, bucket, objectKey, gameId)
    }

    /**
     * Range(0, 1023) asks for the first 1024 bytes, since both ends are inclusive. This checks
     * credentials, bucket and key without fetching the whole package.
     */
    private fun testOSSConnection(ossClient: OSSClient, bucket: String, objectKey: String, gameId: Int) {
        logD("downloadPackage - testing OSS connection for gameId: $gameId")
        val testRequest = GetObjectRequest(bucket, objectKey)
        testRequest.setRange(Range(0, 1023))
        
        val testCallback = TestOSSConnectionCallback(gameId, ossClient, bucket, objectKey)
        ossClient.asyncGetObject(testRequest, testCallback)
    }

    /**
     * Called by TestOSSConnectionCallback once the range request succeeds. On the executor it
     * repeats a small synchronous test and streams the full object into a temp file. It then moves
     * the file to the zip path, writes the version file and unzips, and only after that releases
     * the slot. When the pool's threads and its 10-entry queue are full, CallerRunsPolicy runs the
     * block on the calling thread.
     */
    fun startActualDownload(ossClient: OSSClient, bucket: String, objectKey: String, gameId: Int) {
        val localPath = PackageDownloadPath.getLocalPackageZipPath(gameId)
        val checkPointPath = PackageDownloadPath.getLocalOssPackageCheckPointPath(gameId)
        
        logD("downloadPackage - starting actual download for gameId: $gameId")
        logD("downloadPackage - localPath: $localPath")
        logD("downloadPackage - checkPointPath: $checkPointPath")
        
        // Captured once, before the worker starts. If the slot is empty or holds another game,
        // ownTask is null, the check at the first read fails, and the worker stops after deleting
        // its temp file.
        val ownTask = queueLock.withLock { currentDownloadTask?.takeIf { it.gameId == gameId } }
        // 使用同步下载（在后台线程执行）
        executor.execute {
            try {
                logD("downloadPackage - starting sync download for gameId: $gameId")
                
                // 检查文件目录是否存在，不存在则创建
                val localFile = File(localPath)
                val localParentDir = localFile.parentFile
                if (localParentDir != null && !localParentDir.exists()) {
                    val created = localParentDir.mkdirs()
                    logD("downloadPackage - created directory for gameId: $gameId, success: $created")
                }
                
                // 先测试一小部分数据，确认连接正常
                logD("downloadPackage - testing OSS connection for gameId: $gameId")
                val testRequest = GetObjectRequest(bucket, objectKey)
                testRequest.setRange(Range(0, 1023))
                // Blocking getObject runs on the executor thread; an error from it lands in one of
                // the catch blocks at the end.
                val testResult = ossClient.getObject(testRequest)
                logD("downloadPackage - OSS connection test success for gameId: $gameId")
                testResult.objectContent?.close()
                
                logD("downloadPackage - starting full download for gameId: $gameId")
                val result = ossClient.getObject(GetObjectRequest(bucket, objectKey))
                logD("downloadPackage - getObject success for gameId: $gameId")
                logD("downloadPackage - result: $result")
                logD("downloadPackage - result.objectContent: ${result.objectContent}")

                // 提前获取总大小
                val totalLengthEarly = try {
                    // Length from the response headers; 0 when missing or unreadable, in which
                    // case progress uses the bytes read so far as the total.
                    result.metadata?.contentLength ?: 0L
                } catch (e: Exception) {
                    logE("downloadPackage - failed to read metadata contentLength: ${e.message}")
                    0L
                }
                
                val fin = result.objectContent
                if (fin == null) {
                    logE("downloadPackage - objectContent is null for gameId: $gameId")
                    onDownloadFailed(gameId, "ObjectContent is null")
                    completeDownloadTask(ownTask)
                    return@execute
                }

                // 计算临时目录路径
                val packageDir = File(PackageDownloadPath.getLocalPackageDirPath(gameId))
                // Temp files go in a downloads_tmp directory beside the package directory, so
                // deletePackage, which removes the package directory, leaves an in-flight temp
                // file alone. Without a parent, the package directory itself is used.
                val downloadsTmpDir = if (packageDir.parentFile != null) File(packageDir.parentFile, "downloads_tmp") else File(PackageDownloadPath.getLocalPackageDirPath(gameId))
                if (!downloadsTmpDir.exists()) {
                    downloadsTmpDir.mkdirs()
                }
                // 使用唯一临时文件名
                val tmpName = "${gameId}.zip.tmp.${System.currentTimeMillis()}.$gameId"
                // The millisecond timestamp makes the name differ between attempts started at
                // different times, so a stopped worker's file and a new attempt's file do not
                // collide.
                val tempFile = File(downloadsTmpDir, tmpName)
                if (tempFile.exists()) {
                    tempFile.delete()
                }
                val out = FileOutputStream(tempFile)
                val buffer = ByteArray(8 * 1024)
                var bytesRead: Int
                var totalRead: Long = 0
                val startTs = System.currentTimeMillis()
                var lastProgressSize: Long = 0
                var lastProgressTime: Long = startTs
                
                logD("downloadPackage - starting to read stream for gameId: $gameId")
                logD("downloadPackage - tempPath: ${tempFile.absolutePath}")
                
                // Before each write, the loop checks that the slot still holds this worker's task,
                // so a pause or cancel stops the copy within one 8 KB buffer.
                while (fin.read(buffer).also { bytesRead = it } != -1) {
                    if (!isCurrentTask(ownTask)) {
                        logD("downloadPackage - task no longer current, stopping for gameId: $gameId")
                        fin.close()
                        out.close()
                        tempFile.delete()
                        return@execute
                    }
                    out.write(buffer, 0, bytesRead)
                    totalRead += bytesRead

                    val nowTs = System.currentTimeMillis()
                    val sizeDiff = totalRead - lastProgressSize
                    val timeDiff = nowTs - lastProgressTime

                    // With full 8 KB reads, the seventh read brings 57,344 bytes since the last
                    // report, past 51,200, so a report goes out about every 56 KB. On a slow link
                    // the 2-second timer fires first.
                    if (sizeDiff >= 50 * 1024 || timeDiff >= 2000) { // 降频：每50KB或每2秒回调
                        val total = if (totalLengthEarly > 0) totalLengthEarly else totalRead
                        onDownloadProgress(gameId = gameId, currentSize = totalRead, totalSize = total)
                        logD("downloadPackage - progress update for gameId: $gameId, bytes: $totalRead/$total")
                        lastProgressSize = totalRead
                        lastProgressTime = nowTs
                    }
                }
                
                // 刷新并提交到磁盘，确保 rename/move 前数据已真正落盘
                try {
                    // Syncing before close puts the bytes on disk before the rename or copy; a
                    // failed sync does not stop the move.
                    out.fd.sync()
                } catch (e: Exception) {
                    logE("downloadPackage - fsync failed for gameId: $gameId: ${e.message}")
                }
                fin.close()
                out.close()
                
                logD("downloadPackage - finished reading stream for gameId: $gameId, totalBytes: $totalRead")
                // 列出临时目录内容用于核对
                val parent = tempFile.parentFile
                if (parent != null && parent.exists()) {
                    val dirListing = parent.listFiles()?.joinToString { f -> "${f.name}:${f.length()}" } ?: "<empty>"
                    logD("downloadPackage - temp dir listing: ${parent.absolutePath} => [$dirListing]")
                } else {
                    logD("downloadPackage - temp dir missing: ${parent?.absolutePath}")
                }
                
                // 检查临时文件是否创建成功
                if (!tempFile.exists() || tempFile.length() <= 0) {
                    // An empty or missing temp file counts as failure even when the stream ended
                    // cleanly, for example for a zero-byte object.
                    logE("downloadPackage - temp file not created or empty for gameId: $gameId")
                    logE("downloadPackage - temp file exists: ${tempFile.exists()}")
                    logE("downloadPackage - temp file length: ${tempFile.length()}")
                    logE("downloadPackage - temp file path: ${tempFile.absolutePath}")
                    onDownloadFailed(gameId, "Temp file not created or empty")
                    completeDownloadTask(ownTask)
                    return@execute
                }
                
                logD("downloadPackage - temp file saved successfully for gameId: $gameId, size: ${tempFile.length()}")
                // 将临时文件移动到目标位置（跨卷安全的移动/拷贝逻辑）
                val localFileForMove = File(localPath)
                // 若目标存在，先删除
                if (localFileForMove.exists()) {
                    // File.renameTo's handling of an existing target depends on the platform, so
                    // the old zip is removed first.
                    localFileForMove.delete()
                }
                var moved = false
                // 在尝试移动前再次确保包目录存在
                localFileForMove.parentFile?.let { pkgDir ->
                    if (!pkgDir.exists()) {
                        val created = pkgDir.mkdirs()
                        logD("downloadPackage - recreated package dir for move: ${pkgDir.absolutePath}, success: $created")
                    }
                }
                // 第一步：尝试快速同卷重命名
                if (!tempFile.renameTo(localFileForMove)) {
                    // 第二步：重命名失败时采用流式复制 + 删除源文件
                    try {
                        // Fallback when renameTo fails, as it can across mount points: a plain
                        // stream copy, then deletion of the temp file.
                        val input = FileInputStream(tempFile)
                        val output = FileOutputStream(localFileForMove)
                        val buf = ByteArray(8 * 1024)
                        var read: Int
                        while (input.read(buf).also { read = it } > 0) {
                            output.write(buf, 0, read)
                        }
                        output.flush()
                        input.close()
                        output.close()
                        tempFile.delete()
                        moved = true
                    } catch (e: Exception) {
                        logE("downloadPackage - stream move failed for gameId: $gameId: ${e.message}")
                        moved = false
                    }
                } else {
                    moved = true
                }
                if (moved) {
                    logD("downloadPackage - file renamed successfully for gameId: $gameId")
                    // With no owning task there is no version to record, so the version file is
                    // left as it was.
                    ownTask?.let { createVersionFile(gameId, it.version) }
                    onDownloadSuccess(gameId)
                    // Unzip runs synchronously on this worker before the slot is released, so the
                    // next queued download starts only after this package has been unpacked or has
                    // failed to unpack.
                    unzipFile(gameId)
                    completeDownloadTask(ownTask)
                } else {
                    logE("downloadPackage - failed to rename temp file for gameId: $gameId")
                    onDownloadFailed(gameId, "Failed to rename temp file")
                    completeDownloadTask(ownTask)
                }
            } catch (e: IOException) {
                // Each failure path reports to listeners and then calls completeDownloadTask,
                // which frees the slot only if this worker's task still holds it.
                logE("downloadPackage - IO error for gameId: $gameId: ${e.message}")
                onDownloadFailed(gameId, "IO error: ${e.message}")
                completeDownloadTask(ownTask)
            } catch (e: SecurityException) {
                logE("downloadPackage - security error for gameId: $gameId: ${e.message}")
                onDownloadFailed(gameId, "Security error: ${e.message}")
                completeDownloadTask(ownTask)
            } catch (e: Exception) {
                logE("downloadPackage - unexpected error for gameId: $gameId: ${e.message}")
                onDownloadFailed(gameId, "Unexpected error: ${e.message}")
                completeDownloadTask(ownTask)
            }
        }
        logD("downloadPackage - sync download task started for gameId: $gameId")
    }

    private fun getBuckName(): String {
        return "package-bucket"
    }

    /**
     * URLs containing the asset host string read from the assets bucket; all others, null
     * included, use getBuckName().
     */
    private fun getBucketFromUrl(url: String?): String {
        return if (url?.contains("static.cdn.example") == true) {
            "assets"
        } else {
            getBuckName()
        }
    }

    // Both read the general settings' storageEndpoint when set, else the storage hosts below.
    private fun getEndpoint(): String {
        return FireBaseConfigs.getInstance().settingGeneralConfig?.storageEndpoint ?: "https://pkg-download.cdn.example"
    }

    /**
     * Uses the same host test as getBucketFromUrl. Because a configured storageEndpoint wins in
     * both branches, with it set the URL changes only the bucket.
     */
    private fun getEndpointFromUrl(url: String?): String {
        return if (url?.contains("static.cdn.example") == true){
            FireBaseConfigs.getInstance().settingGeneralConfig?.storageEndpoint ?: "https://static.cdn.example"
        } else {
            getEndpoint()
        }
    }

    /**
     * Fixed region given to setRegion on every client that createOSSClient builds.
     */
    private fun getRegion(): String {
        return "SAU"
    }

    /**
     * Returns true when a file for this version already exists. Otherwise it renames the current
     * version file, if there is one, to the new version's path, or creates an empty file there.
     * getLocalPackageVersion reads the version from the file's name, not its content.
     */
    private fun createVersionFile(gameId: Int, version: Int): Boolean {
        val localPackageVersionFilePath = PackageDownloadPath.getLocalPackageVersionFilePath(gameId, version)
        val localPackageVersionFile = File(localPackageVersionFilePath)
        if (!localPackageVersionFile.exists()) {
            val oldLocalPackageVersionFile = getLocalPackageVersionFile(gameId)
            var rest = oldLocalPackageVersionFile != null && oldLocalPackageVersionFile.exists()
            if (rest) {
                rest = oldLocalPackageVersionFile!!.renameTo(localPackageVersionFile)
            } else {
                try {
                    rest = localPackageVersionFile.createNewFile()
                } catch (e: IOException) {
                    logE(e.message!!)
                    rest = false
                }
            }
            return rest
        } else {
            return true
        }
    }

    /**
     * Root is a "game" folder under AppDataLoopsGameHtml's parent directory.
     */
    fun getPackageRootPath(): String {
        return AppDataLoopsGameHtml.with().getParentDir().absolutePath + File.separator + "game"
    }

    /**
     * Only checks that the unzip path exists; isPackageDownloaded does the content checks.
     */
    private fun isPackageUnzip(gameId: Int): Boolean {
        val localPackageUnzipPath = PackageDownloadPath.getLocalPackageUnzipPath(gameId)
        return FileUtil.isExist(localPackageUnzipPath)
    }
    /**
     * Deletes only the zip path, on the executor; an exception from FileUtil is caught inside the
     * task.
     */
    private fun deletePackageZipFile(gameId: Int) {
        executor.execute {
            try {
                val localPackageZipPath = PackageDownloadPath.getLocalPackageZipPath(gameId)
                FileUtil.deleteFileOrFolder(localPackageZipPath)
            } catch (e: Exception) {
                logE("Delete package zip failed: ${e.message}")
            }
        }
    }

    /**
     * Deletes the whole package directory on the executor. The busy check runs inside the task, so
     * it reflects the state when the delete actually runs, not when it was requested.
     */
    fun deletePackage(gameId: Int) {
        executor.execute {
            // 删除前再判断一次是否正在下载或解压
            if (isPackageDownloading(gameId)) {
                logD("deletePackage - skip deleting for gameId: $gameId because it's downloading or unzipping")
                return@execute
            }
            val localPackageDirPath = PackageDownloadPath.getLocalPackageDirPath(gameId)
            FileUtil.deleteFileOrFolder(localPackageDirPath)
        }
    }

    /**
     * Extracts with ZipFile first and falls back to ZipInputStream on failure; the fallback writes
     * over whatever the first attempt had already extracted. Timing is recorded only for runs that
     * end in success.
     */
    private fun unzip(zipFilePath: String, destDirectory: String): Boolean {
        try {
            val zipFile = File(zipFilePath)
            val destDir = File(destDirectory)
            
            // 确保目标目录存在
            if (!destDir.exists()) {
                destDir.mkdirs()
            }

            logD("unzip - starting extraction from: $zipFilePath to: $destDirectory")
            logD("unzip - zip file size: ${zipFile.length()} bytes")

            val ioMonitorTimeStart = System.nanoTime()

            // 使用ZipFile方法解压
            if (tryUnzipWithZipFile(zipFile, destDir)) {
                logD("unzip - success with ZipFile method")
                
                // 记录解压完成时间
                val ioMonitorTimeEnd = System.nanoTime()
                val ioMonitorDiff = ioMonitorTimeEnd - ioMonitorTimeStart
                // Nanoseconds per zip byte with integer division: 2,000,000,000 ns over a
                // 10,000,000-byte zip gives 200. An empty zip leaves 0 instead of dividing by
                // zero.
                var result = 0L
                if (zipFile.length() > 0) {
                    result = ioMonitorDiff.div(zipFile.length())
                }
                logD("unzip - success time cost: $ioMonitorDiff/${zipFile.length()}=$result")

                // Stores the per-byte cost through IOMonitor, where getIoFlag reads it back.
                IOMonitor.setIoFlag(result.toLong())
                return true
            }

            // 如果ZipFile方法失败，尝试ZipInputStream方法
            logD("unzip - ZipFile method failed, trying ZipInputStream method")
            return tryUnzipWithZipInputStream(zipFile, destDir)

        } catch (e: Exception) {
            logE("unzip - extraction failed: ${e.message}")
            Log.e("NewSingleGameLoader", "解压失败", e)
            return false
        }
    }

    /**
     * Walks the central directory from ZipFile.entries. Entries that resolve outside destDir are
     * skipped rather than failed. Any exception ends the walk and returns false, leaving the files
     * already written in place.
     */
    private fun tryUnzipWithZipFile(zipFile: File, destDir: File): Boolean {
        try {
            val zip = ZipFile(zipFile)
            val entries = zip.entries()

            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                // The resolved path must stay under destDir. canonicalPath removes ".." segments
                // and symlinks, and the added separator stops a sibling such as destX from
                // matching as a prefix. An entry resolving to destDir itself is skipped too.
                val entryDestPath = File(destDir, entry.name)

                // 安全检查：确保解压路径在目标目录内
                if (!entryDestPath.canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                    logE("unzip - unsafe path detected: ${entry.name}")
                    continue
                }

                if (entry.isDirectory) {
                    // 创建目录
                    entryDestPath.mkdirs()
                    continue
                }

                // 确保父目录存在
                entryDestPath.parentFile?.mkdirs()

                // 解压文件
                val inputStream: InputStream = zip.getInputStream(entry)
                val outputStream = FileOutputStream(entryDestPath)
                val buffer = ByteArray(8 * 1024)
                var bytesRead: Int

                while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                    outputStream.write(buffer, 0, bytesRead)
                }

                outputStream.close()
                inputStream.close()
            }

            zip.close()
            return true
        } catch (e: Exception) {
            logE("tryUnzipWithZipFile - failed: ${e.message}")
            return false
        }
    }

    /**
     * Reads local headers in file order instead of the central directory, which may still work
     * when ZipFile cannot open the file. A copy error inside one entry ends only that entry, and
     * the loop moves on to the next. Entries are path-checked the same way as in
     * tryUnzipWithZipFile.
     */
    private fun tryUnzipWithZipInputStream(zipFile: File, destDir: File): Boolean {
        var zipInputStream: ZipInputStream? = null
        try {
            val ioMonitorTimeStart = System.nanoTime()
            val fileInputStream = FileInputStream(zipFile)
            zipInputStream = ZipInputStream(fileInputStream)
            val buffer = ByteArray(8 * 1024)

            var entry = zipInputStream.nextEntry
            var entryCount = 0

            while (entry != null) {
                entryCount++
                logD("unzip - processing entry $entryCount: ${entry.name}")

                val entryDestPath = File(destDir, entry.name)

                // 安全检查
                if (!entryDestPath.canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                    logE("unzip - unsafe path detected: ${entry.name}")
                    // nextEntry must advance before continue, or the loop would keep handling the
                    // same entry.
                    entry = zipInputStream.nextEntry
                    continue
                }

                if (entry.isDirectory) {
                    entryDestPath.mkdirs()
                } else {
                    // 确保父目录存在
                    entryDestPath.parentFile?.mkdirs()

                    // 解压文件
                    val outputStream = FileOutputStream(entryDestPath)
                    var bytesRead: Int
                    var totalBytesRead = 0L

                    try {
                        while (zipInputStream.read(buffer).also { bytesRead = it } > 0) {
                            outputStream.write(buffer, 0, bytesRead)
                            totalBytesRead += bytesRead
                        }
                        logD("unzip - extracted ${entry.name}: $totalBytesRead bytes")
                    } catch (e: Exception) {
                        logE("unzip - error reading entry ${entry.name}: ${e.message}")
                    } finally {
                        outputStream.close()
                    }
                }
                entry = zipInputStream.nextEntry
            }

            zipInputStream.closeEntry()
            zipInputStream.close()

            // 记录解压完成时间
            val ioMonitorTimeEnd = System.nanoTime()
            val ioMonitorDiff = ioMonitorTimeEnd - ioMonitorTimeStart
            var result = 0L
            if (zipFile.length() > 0) {
                result = ioMonitorDiff.div(zipFile.length())
            }
            logD("unzip - success time cost: $ioMonitorDiff/${zipFile.length()}=$result")

            IOMonitor.setIoFlag(result)

            return true
        } catch (e: Exception) {
            logE("tryUnzipWithZipInputStream - failed: ${e.message}")
            zipInputStream?.close()
            return false
        }
    }
    
    /**
     * 验证 ZIP 文件条目大小是否有效
     */
    private fun validateZipFile(zipFile: File): Boolean {
        // Rejects the zip when ZipFile cannot open it, or when any entry reports a negative size
        // or compressed size, which java.util.zip uses for an unknown value. Entry data is not
        // read here.
        return try {
            logD("validateZipFile - validating ZIP file: ${zipFile.absolutePath}")
            val zip = ZipFile(zipFile)
            
            var totalEntries = 0
            
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                totalEntries++
                
                // 检查文件大小是否合理
                if (entry.size < 0) {
                    logE("validateZipFile - invalid entry size: ${entry.name}, size: ${entry.size}")
                    zip.close()
                    return false
                }
                
                if (entry.compressedSize < 0) {
                    logE("validateZipFile - invalid compressed size: ${entry.name}, compressedSize: ${entry.compressedSize}")
                    zip.close()
                    return false
                }
            }
            
            zip.close()
            logD("validateZipFile - ZIP file validation successful, entries: $totalEntries")
            true
        } catch (e: Exception) {
            logE("validateZipFile - ZIP file validation failed: ${e.message}")
            false
        }
    }    /**
     * 计算目录中的文件数量（递归）
     */
    private fun countFilesInDirectory(dir: File): Int {
        // Counts regular files, recursing into subdirectories; directories add nothing themselves,
        // and a missing path gives 0.
        if (!dir.exists() || !dir.isDirectory) return 0

        var count = 0
        dir.listFiles()?.forEach { file ->
            if (file.isFile) {
                count++
            } else if (file.isDirectory) {
                count += countFilesInDirectory(file)
            }
        }
        return count
    }

    /**
     * Runs on the thread that calls it: the download worker after a move, or the caller of
     * downloadPackage when the zip was already present. It checks the zip and extracts it into the
     * unzip path. Success is reported only for a non-empty result that contains index.html.
     */
    private fun unzipFile(gameId: Int) {
        val localPath = PackageDownloadPath.getLocalPackageZipPath(gameId)
        val unzipPath = PackageDownloadPath.getLocalPackageUnzipPath(gameId)
        
        logD("unzipFile - starting unzip for gameId: $gameId")
        logD("unzipFile - localPath: $localPath")
        logD("unzipFile - unzipPath: $unzipPath")
        
        try {
            val sourceFile = File(localPath)
            if (!sourceFile.exists()) {
                logE("unzipFile - source file does not exist: $localPath")
                onUnzipFailed(gameId, "Source file does not exist")
                return
            }
            
            // 检查文件大小
            if (sourceFile.length() == 0L) {
                logE("unzipFile - source file is empty: $localPath")
                onUnzipFailed(gameId, "Source file is empty")
                return
            }
            
            // 验证 ZIP 文件完整性
            if (!validateZipFile(sourceFile)) {
                logE("unzipFile - ZIP file validation failed for gameId: $gameId")
                onUnzipFailed(gameId, "ZIP file validation failed")
                return
            }
            
            val unzipDir = File(unzipPath)
            if (!unzipDir.exists()) {
                val created = unzipDir.mkdirs()
                logD("unzipFile - created unzip directory: $unzipPath, success: $created")
            }
            
            // 解压
            if (unzip(localPath, unzipPath)) {
                // 验证解压结果
                if (unzipDir.exists() && unzipDir.listFiles()?.isNotEmpty() == true) {
                    // 额外验证：检查必要的文件是否存在
                    val indexFile = File(unzipDir, "index.html")
                    // A missing index.html, an empty result or an exception removes the whole
                    // package through deletePackage. A failed validation or a false from unzip
                    // reports failure but leaves the files.
                    if (!indexFile.exists() || !indexFile.isFile) {
                        logE("unzipFile - index.html not found in unzip directory for gameId: $gameId")
                        // index.html 不存在时删除整个目录
                        logD("unzipFile - deleting package files for gameId: $gameId due to missing index.html")
                        // deletePackage is queued on the executor, so the failure below may reach
                        // listeners before the files are gone.
                        deletePackage(gameId)
                        onUnzipFailed(gameId, "Unzip failed - index.html not found")
                        return
                    }
                    
                    logD("unzipFile - unzip successful for gameId: $gameId, index.html verified")
                    
                    logD("unzipFile - dispatching MSG_UNZIP_SUCCESS for gameId: $gameId")
                    onUnzipSuccess(gameId)
                } else {
                    logE("unzipFile - unzip failed, directory empty for gameId: $gameId")
                    // 解压失败时删除整个目录
                    logD("unzipFile - deleting package files for gameId: $gameId due to empty directory")
                    deletePackage(gameId)
                    onUnzipFailed(gameId, "Unzip failed - directory empty")
                }
            } else {
                logE("unzipFile - unzip failed for gameId: $gameId")
                onUnzipFailed(gameId, "Unzip operation failed")
            }
        } catch (e: Exception) {
            logE("unzipFile - error unzipping file for gameId: $gameId: ${e.message}")
            // 发生异常时删除整个目录
            logD("unzipFile - deleting package files for gameId: $gameId due to exception")
            deletePackage(gameId)
            onUnzipFailed(gameId, "Unzip error: ${e.message}")
        }
    }

    /**
     * If the game holds the slot, it is dropped and the next task starts. Otherwise the first
     * queued task for the game in iteration order is removed, which can be a paused copy.
     */
    fun cancelDownloadPackage(gameId: Int) {
        queueLock.withLock {
            if (currentDownloadTask?.gameId == gameId) {
                cancelCurrentDownload()
                logD("cancelDownloadPackage - cancelled current download for gameId: $gameId")
                processNextDownload()
            } else {
                val iterator = downloadQueue.iterator()
                while (iterator.hasNext()) {
                    val task = iterator.next() as? DownloadTask
                    if (task != null && task.gameId == gameId) {
                        iterator.remove()
                        logD("cancelDownloadPackage - removed task from queue for gameId: $gameId")
                        break
                    }
                }
            }
        }
    }

    /**
     * Leaves the slot empty and the queue cleared without calling processNextDownload, so nothing
     * runs until the next downloadPackage.
     */
    fun cancelDownloadAllPackage() {
        queueLock.withLock {
            cancelCurrentDownload()
            downloadQueue.clear()
            logD("cancelDownloadAllPackage - cancelled all downloads and cleared queue")
        }
    }

    fun getDownloadQueueStatus(): String {
        queueLock.withLock {
            val currentGameId = currentDownloadTask?.gameId ?: "none"
            val queueSize = downloadQueue.size
            val isDownloadingFlag = isDownloading.get()
            return "Current: $currentGameId, Queue: $queueSize, IsDownloading: $isDownloadingFlag"
        }
    }

    fun getDetailedDownloadStatus(): String {
        queueLock.withLock {
            val currentGameId = currentDownloadTask?.gameId ?: "none"
            val currentPriority = currentDownloadTask?.priority ?: 0
            // PriorityBlockingQueue's iterator does not follow priority order, so this list shows
            // the waiting tasks but not which one runs next.
            val queuedGameIds = downloadQueue.map { "${it.gameId}(p${it.priority})" }
            val isDownloadingFlag = isDownloading.get()
            return "Current: $currentGameId(p$currentPriority), Queue: $queuedGameIds, IsDownloading: $isDownloadingFlag"
        }
    }
    
    /**
     * Ids come in the queue's iteration order, not the order poll would return them.
     */
    fun getQueuedTasks(): List<Int> {
        queueLock.withLock {
            return downloadQueue.map { it.gameId }
        }
    }

    /**
     * The monitor exists from the start of the game's download until onDownloadTaskCompleted
     * removes it; outside that span this returns 0.
     */
    fun getCurrentDownloadSpeed(gameId: Int): Long {
        return downloadSpeedMonitor[gameId]?.getCurrentSpeed() ?: 0L
    }

    fun getAverageDownloadSpeed(gameId: Int): Long {
        return downloadSpeedMonitor[gameId]?.getAverageSpeed() ?: 0L
    }

    fun getEstimatedTimeRemaining(gameId: Int): Long {
        // Returns -1 when no monitor exists. Otherwise the estimate uses IOMonitor's recorded game
        // size as the total, not the content length seen during the transfer.
        val monitor = downloadSpeedMonitor[gameId] ?: return -1L
        val totalSize = getPackageSize(gameId)
        return monitor.getEstimatedTimeRemaining(totalSize)
    }

    fun getFormattedDownloadSpeed(gameId: Int): String {
        return downloadSpeedMonitor[gameId]?.getFormattedSpeed() ?: "0B/s"
    }

    fun getFormattedAverageSpeed(gameId: Int): String {
        return downloadSpeedMonitor[gameId]?.getFormattedAverageSpeed() ?: "0B/s"
    }

    /**
     * Sums uncompressed entry sizes; an IOException stops the walk and returns the sum reached so
     * far.
     */
    private fun getZipTrueSize(zipPath: String): Long {
        var totalSize: Long = 0
        try {
            val zipFile = ZipFile(zipPath)
            val enumeration = zipFile.entries()

            while (enumeration.hasMoreElements()) {
                val entry = enumeration.nextElement()

                totalSize += entry.size
            }
            zipFile.close()
        } catch (e: IOException) {
            logE("getZipTrueSize failed: ${e.message} for file: $zipPath")
        }
        return totalSize
    }
    
    
    fun getIoFlag(): Long {
        return IOMonitor.getIoFlag()
    }
    
    fun setIoFlag(value: Long) {
        IOMonitor.setIoFlag(value)
    }
    
    /**
     * Size as recorded by IOMonitor, not measured from files here.
     */
    fun getPackageSize(gameId: Int): Long {
        return IOMonitor.getGameSize(gameId)
    }
    
    /**
     * Turns the cap on; restoreBandwidth below sets both fields back to off and 0.
     */
    private fun limitBandwidthForHighPriority() {
        isBandwidthLimited.set(1)
        bandwidthLimit.set(50L) // 限制为50KB/s
        logD("limitBandwidthForHighPriority - bandwidth limited to 50KB/s")
    }
    
    private fun restoreBandwidth() {
        isBandwidthLimited.set(0)
        bandwidthLimit.set(0L)
        logD("restoreBandwidth - bandwidth restored")
    }
    
    /**
     * Sleeps long enough for bytesRead to fit the cap: 8,192 bytes at 50 KB/s gives 8,192,000 /
     * 51,200 = 160 ms. Integer division rounds down, so a read small enough to compute to 0 ms
     * does not sleep. An interrupt during the sleep sets the thread's interrupt flag again.
     */
    private fun applyBandwidthLimit(bytesRead: Int) {
        if (isBandwidthLimited.get() == 1) {
            val limit = bandwidthLimit.get()
            if (limit > 0) {
                // 计算需要休眠的时间（毫秒）
                val sleepTime = (bytesRead * 1000) / (limit * 1024)
                if (sleepTime > 0) {
                    try {
                        Thread.sleep(sleepTime)
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }
    }
    
    /**
     * Cancels the current download, clears the queue, and then drops cached clients, listeners and
     * speed monitors. After this, listeners must register again to hear events.
     */
    fun releaseAllResources() {
        logD("releaseAllResources - releasing all OSS clients")
        cancelDownloadAllPackage()
        ossClientCache.values.forEach { client ->
            try {
                logD("releaseAllResources - releasing OSS client")
            } catch (e: Exception) {
                logE("releaseAllResources - failed to release OSS client: ${e.message}")
            }
        }
        ossClientCache.clear()
        mPackageDownloadListeners.clear()
        
        downloadSpeedMonitor.clear()
        
        logD("releaseAllResources - all resources released")
    }

    /**
     * "Queue=%d/%d" prints the tasks waiting in the executor's queue and the room left in it, not
     * a fill ratio.
     */
    fun logPoolStatus() {
        if (executor is ThreadPoolExecutor) {
            val pool = executor
            logD(
                String.format(
                    "PackageThreadPool: Active=%d, Queue=%d/%d, Completed=%d, DownloadQueue=%d, IsDownloading=%d",
                    pool.activeCount,
                    pool.queue.size,
                    pool.queue.remainingCapacity(),
                    pool.completedTaskCount,
                    downloadQueue.size,
                    isDownloading.get()
                )
            )
        }
    }

    fun logD(msg: String) {
        Log.d(TAG, msg)
    }

    fun logE(msg: String) {
    }

    /**
     * 包下载监听器
     */
    interface PackageDownloadListener {

        /**
         * Called on the main thread through mHandler; downloadSpeed is the game's
         * DownloadSpeedMonitor value, or 0 when it had none.
         */
        fun onDownloadProgress(
            gameId: Int,
            currentSize: Long,
            totalSize: Long,
            downloadSpeed: Long = 0L, // 下载速度
        )

        /**
         * Download success means the zip is in place; the unzip result follows through
         * onUnzipSuccess or onUnzipFailed. errorMsg is nullable because it comes from
         * Bundle.getString.
         */
        fun onDownloadSuccess(gameId: Int)
        fun onDownloadFailed(gameId: Int, errorMsg: String?)
        fun onUnzipSuccess(gameId: Int)
        fun onUnzipFailed(gameId: Int, errorMsg: String?)
    }
}
