/*
 * Resolves a game's resources either from local storage or by downloading them. Construction
 * derives three local directories from gameId, which must parse as an Int, and creates them. It
 * then registers one subpackage per entry of packageSub.fileList. findLocalResource searches the
 * first package, then downloaded subpackage directories, then the temp cache. Each local hit
 * raises loadCount toward packageSub.loadCount and may fire a one-shot completion callback.
 * downloadRemoteResource queues a DownloadTask on a four-thread pool, and the task delivers the
 * fetched bytes back through callbacks posted to the Main dispatcher.
 */
package fentario.mchatcore.game2

import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import fentario.mchatcore.game2.download.PackageDownloadPath
import fentario.mchatcore.net.retrofit.entities.GameInfosBean

/**
 * 游戏加载器
 */
class GameLoaderInstance(
    val gameId: String,
    val packageSub: GameInfosBean.PackageSub?
) {
    // 本地文件路径
    private var firstPackageDir = ""
    private var subpackagesDir = ""
    private var tempCacheDir = ""

    // 远程资源路径
    private var remotePath = ""

    private var firstPackageInfo: FirstPackageInfo? = null

    // 加载状态
    var loadCount = 0

    // 加载完成回调
    @Volatile
    private var onLoadCompleteCallback: (() -> Unit)? = null

    // 分包信息
    val subpackages = ConcurrentHashMap<String, SubpackageInfo>()

    // 下载任务管理
    private val activeLoadTasks = ConcurrentHashMap<String, DownloadTask>()

    /**
     * Guards subpackage registration and cleanup; findLocalResource and the load counter do not
     * take it.
     */
    val lock = ReentrantLock()
    /**
     * Four worker threads, so at most four downloads run at once and further tasks wait in the
     * executor queue.
     */
    private val downloadExecutor = Executors.newFixedThreadPool(4)

    /**
     * Paths must be assigned before createDirectories runs, because it creates exactly these three
     * directories.
     */
    init {
        // 初始化本地路径
        firstPackageDir = PackageDownloadPath.getLocalPackageUnzipPath(gameId.toInt())
        subpackagesDir = PackageDownloadPath.getLocalPackageUnzipSubPackage(gameId.toInt())
        tempCacheDir = PackageDownloadPath.getLocalPackageUnzipTempPath(gameId.toInt())
        // 初始化远程路径
        if (packageSub?.url != null) {
            // Without a url, remotePath stays empty, so downloadRemoteResource builds a URL with
            // no protocol, which fails and reports "Invalid URL".
            remotePath = packageSub.url
        }

        // 创建必要的目录
        createDirectories()

        // 注册分包信息
        val subpackageList = mutableListOf<SubpackageInfo>()
        // Each entry becomes an id such as "42_sub_0" for gameId "42" and index 0. That id is also
        // the directory name that isSubpackageDownloaded and findLocalResource look for under
        // subpackagesDir. Every entry gets the same fixed checksum, size and priority values.
        packageSub?.fileList?.forEachIndexed { index, path ->
            val id = "${gameId}_sub_$index"
            subpackageList.add(SubpackageInfo(
                id = id,
                name = "${gameId}_sub_$index",
                downloadUrl = path,
                checksum = "a1b2c3d4e5f67890a1b0a1b2c3d4e5f67890",
                size = 5242880L,
                priority = 5,
                resources = emptyList()
            ))
        }
        // Ids are map keys, so registering a duplicate id replaces the earlier entry.
        registerSubpackages(subpackageList)
    }

    /**
     * 检查首包是否就绪
     */
    private fun isFirstPackageReady(): Boolean {
        // 检查首包manifest是否存在
        val manifestPath = File(firstPackageDir, "manifest.json")
        // Readiness means only that manifest.json exists; its content is not read.
        return manifestPath.exists()
    }

    /**
     * 清理加载器资源
     */
    fun cleanup() {
        lock.withLock {
            // Cancelling sets flags only; a running task leaves its read loop after its current
            // read returns and then skips its success callbacks.
            activeLoadTasks.values.forEach { it.cancel() }
            activeLoadTasks.clear()
            // shutdown stops new submissions but still runs already queued tasks, and the
            // cancelled ones among them stop after their first read.
            downloadExecutor.shutdown()
        }
    }

    /**
     * 从远程下载资源
     */
    fun downloadRemoteResource(
        resourcePath: String,
        contentType: String,
        completion: (ByteArray?, String?) -> Unit
    ) {
        val remoteUrl = try {
            URL("$remotePath/$resourcePath")
        } catch (e: Exception) {
            CoroutineScope(Dispatchers.Main).launch {
                // On failure the completion's second argument carries an error message; on success
                // it carries the content type.
                completion(null, "Invalid URL")
            }
            return
        }

        Log.d("NewSingleGameLoader","remoteUrl: ${remoteUrl}")

        // An empty tempFilePath makes the task buffer the body in memory and pass it to handleData
        // instead of writing a file.
        val task = object : DownloadTask(
            url = remoteUrl,
            tempFilePath = "",
            expectedChecksum = "",
            progress = { /* 不需要进度 */ },
            onComplete = { activeLoadTasks.remove(resourcePath) },
            onError = { error ->
                CoroutineScope(Dispatchers.Main).launch {
                    completion(null, error.message)
                }
            }
        ) {
            override fun handleData(data: ByteArray) {
                // 切换到主线程回调
                CoroutineScope(Dispatchers.Main).launch {
                    completion(data, contentType)
                }
            }
        }
        // Keyed by resourcePath, so a second request for the same path replaces the stored task
        // and cleanup only cancels the newest one.
        activeLoadTasks[resourcePath] = task
        downloadExecutor.execute(task)
    }

    /**
     * 从本地查找资源
     */
    fun findLocalResource(resourcePath: String): Pair<NewSingleGameLoader.ResourceLocation, String?> {
        // 检查首包
        val firstPackagePath = File(firstPackageDir, resourcePath).absolutePath
        // The first match wins, and each hit adds one to loadCount. If that reaches the target,
        // the callback runs on the calling thread and is then cleared so it fires only once.
        if (isInsideDir(File(firstPackageDir), resourcePath) && File(firstPackagePath).exists()) {
            loadCount += 1
            if (isLoadFinish()){
                onLoadCompleteCallback?.invoke()
                onLoadCompleteCallback = null
            }
            Log.d("GameLoader","xxxxxxxx findLocalResource=${resourcePath}")
            return Pair(NewSingleGameLoader.ResourceLocation.FIRST_PACKAGE, firstPackagePath)
        }

        // toList takes a snapshot of the concurrent map. Its iteration order is unspecified, so if
        // two downloaded subpackages hold the same path, either may be returned.
        subpackages.values.toList().forEach { subpackage ->
            if (isSubpackageDownloaded(subpackage.id)) {
                val subpackagePath = File(subpackagesDir, "${subpackage.id}/${resourcePath}").absolutePath
                if (isInsideDir(File(subpackagesDir, subpackage.id), resourcePath) && File(subpackagePath).exists()) {
                    loadCount += 1
                    if (isLoadFinish()){
                        onLoadCompleteCallback?.invoke()
                        onLoadCompleteCallback = null
                    }
                    return Pair(NewSingleGameLoader.ResourceLocation.SUBPACKAGE, subpackagePath)
                }
            }
        }
        // Slashes are flattened into one file name, e.g. "img/a.png" becomes "img_a.png.temp"
        // inside tempCacheDir.
        val tempCacheKey = "${resourcePath.replace("/", "_")}.temp"
        val tempCachePath = File(tempCacheDir, tempCacheKey).absolutePath
        if (File(tempCachePath).exists()) {
            loadCount += 1
            if (isLoadFinish()){
                onLoadCompleteCallback?.invoke()
                onLoadCompleteCallback = null
            }
            return Pair(NewSingleGameLoader.ResourceLocation.TEMP_CACHE, tempCachePath)
        }
        // A miss leaves loadCount unchanged.
        return Pair(NewSingleGameLoader.ResourceLocation.NONE, null)
    }

    /**
     * Compares canonical paths so that ".." segments or symlinks leading outside baseDir are
     * rejected. For base "/data/g", "../x" resolves to "/data/x" and fails. Appending the
     * separator stops "/data/g2" from matching "/data/g". An IOException while resolving counts as
     * outside.
     */
    private fun isInsideDir(baseDir: File, relativePath: String): Boolean {
        return try {
            val base = baseDir.canonicalFile.path
            val target = File(baseDir, relativePath).canonicalFile.path
            target == base || target.startsWith(base.trimEnd(File.separatorChar) + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    fun isLoadCoundValid(): Boolean{
        // Invalid only when packageSub exists with a loadCount of 0; a null packageSub counts as
        // valid.
        return !(packageSub != null && packageSub.loadCount == 0)
    }

    fun isLoadFinish(): Boolean{
        Log.d("GameLoader","xxxxxxxx gameId=${gameId} isLoadFinish=${loadCount} == ${packageSub?.loadCount}")
        // With target 3, the third local hit makes loadCount 3 and returns true. With a null
        // packageSub the target is 0, so this is always true. An invalid count never finishes.
        return if (isLoadCoundValid()){
            loadCount >= (packageSub?.loadCount ?: 0)
        } else {
            false
        }
    }

    /**
     * 检查分包是否已下载
     */
    fun isSubpackageDownloaded(subpackageId: String): Boolean {
        val subpackagePath = File(subpackagesDir, subpackageId)
        // Only the directory's presence is checked, not its contents.
        return subpackagePath.exists() && subpackagePath.isDirectory
    }

    /**
     * 注册分包信息
     */
    fun registerSubpackages(packages: List<SubpackageInfo>) {
        lock.withLock {
            packages.forEach { subpackage ->
                subpackages[subpackage.id] = subpackage
            }
        }
    }

    private fun createDirectories() {
        // mkdirs results are ignored; directories that already exist are left as they are.
        listOf(firstPackageDir, subpackagesDir, tempCacheDir).forEach { path ->
            File(path).mkdirs()
        }
    }

    fun resetLoadCount() {
        Log.d("GameLoader","xxxxxxxx gameId=${gameId} resetLoadCount")
        // The completion callback is cleared after it fires, so it must be set again with
        // setOnLoadCompleteCallback for another round to notify anyone.
        loadCount = 0
    }

    fun setOnLoadCompleteCallback(callback: (() -> Unit)?) {
        // The field is volatile, so a callback set here is seen by whichever thread next calls
        // findLocalResource.
        onLoadCompleteCallback = callback
    }

    /**
     * 下载任务类
     * @param url 资源URL
     * @param tempFilePath 临时文件路径
     * @param expectedChecksum 期望的校验和
     * @param progress 进度回调
     * @param onComplete 完成回调
     * @param onError 错误回调
     */
    internal open class DownloadTask(
        private val url: URL,
        private val tempFilePath: String,
        private val expectedChecksum: String,
        private val progress: (Float) -> Unit,
        private val onComplete: (Boolean) -> Unit,
        private val onError: (ResourceLoadError) -> Unit
    ) : Runnable {

        protected var isCancelled = false
        protected var isPaused = false
        protected var downloadedBytes: Long = 0
        protected var totalBytes: Long = 0
        protected var outputStream: OutputStream? = null
        protected var inputStream: InputStream? = null
        protected var connection: HttpURLConnection? = null

        override fun run() {
            try {
                // 创建临时文件（如果提供了路径）
                val tempFile = if (tempFilePath.isNotEmpty()) File(tempFilePath) else null
                // An existing temp file's length becomes the resume offset, and its stream opens
                // in append mode.
                downloadedBytes = if (tempFile?.exists() == true) tempFile.length() else 0
                outputStream =
                    if (tempFile != null) FileOutputStream(tempFile, downloadedBytes > 0) else null

                connection = url.openConnection() as HttpURLConnection
                connection?.apply {
                    requestMethod = "GET"
                    doOutput = false
                    doInput = true
                    instanceFollowRedirects = true

                    // 设置断点续传Header
                    if (downloadedBytes > 0) {
                        // With 1000 bytes already on disk, this requests "bytes=1000-", i.e.
                        // everything from offset 1000 on.
                        setRequestProperty("Range", "bytes=$downloadedBytes-")
                    }

                    // 禁用压缩
                    setRequestProperty("Accept-Encoding", "identity")

                    // Five seconds to connect, then thirty seconds per read. A read that times out
                    // throws SocketTimeoutException and ends up as NETWORK_ERROR.
                    connectTimeout = 5000
                    readTimeout = 30000
                    connect()
                } ?: throw IOException("无法创建连接")

                val responseCode = connection?.responseCode ?: -1
                // Only 200 and 206 are accepted; any other code, or -1, becomes an IOException
                // handled below as an error.
                if (responseCode !in listOf(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL)) {
                    throw IOException("下载失败，响应码: $responseCode")
                }

                // 获取文件总大小
                inputStream = connection?.inputStream
                // For 206, "bytes 1000-4999/5000" yields 5000; otherwise contentLength plus the
                // bytes already held. An unknown length leaves totalBytes at or below zero, and
                // progress then reports 0.
                totalBytes = if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    // 断点续传，从Content-Range获取总大小
                    connection?.getHeaderField("Content-Range")
                        ?.split("/")
                        ?.lastOrNull()
                        ?.toLongOrNull() ?: (connection?.contentLength?.plus(downloadedBytes) ?: 0)
                } else {
                    connection?.contentLength?.toLong() ?: 0
                }

                // 下载循环
                val buffer = ByteArray(8192)
                var bytesRead: Int
                val tempBuffer = ByteArrayOutputStream() // 用于未提供文件路径的情况

                // The cancel flag is checked only after each read returns, so a blocked read
                // delays cancellation until data arrives or the read times out.
                while (inputStream?.read(buffer).also { bytesRead = it ?: -1 } != -1 && !isCancelled) {
                    // 检查暂停状态
                    if (isPaused) {
                        // Blocks the worker on this object's monitor until resume or cancel calls
                        // notify.
                        synchronized(this) {
                            (this as java.lang.Object).wait()
                        }
                    }

                    // 写入数据
                    if (outputStream != null) {
                        outputStream?.write(buffer, 0, bytesRead)
                    } else {
                        tempBuffer.write(buffer, 0, bytesRead)
                    }
                    downloadedBytes += bytesRead

                    // 更新进度
                    val progressValue = if (totalBytes > 0) downloadedBytes.toFloat() / totalBytes.toFloat() else 0f
                    // Progress fires only when the running total lands exactly on a multiple of 1
                    // MiB. With full 8192-byte reads that is every 128 reads, while shorter reads
                    // can shift the total past these marks.
                    if (downloadedBytes % (1024 * 1024) == 0L) { // 每MB更新一次进度
                        CoroutineScope(Dispatchers.Main).launch {
                            progress(progressValue)
                        }
                    }
                }

                // 下载完成或取消
                if (!isCancelled && !isPaused) {
                    if (outputStream != null) {
                        CoroutineScope(Dispatchers.Main).launch {
                            onComplete(true)
                        }
                    } else {
                        // 处理内存中的数据
                        val data = tempBuffer.toByteArray()
                        handleData(data)
                    }
                }

            } catch (e: Exception) {
                Log.e("NewSingleGameLoader", "下载失败", e)
                // Cancellation takes precedence; every other exception, timeout or not, is
                // reported as NETWORK_ERROR.
                val error = when {
                    isCancelled -> ResourceLoadError.DOWNLOAD_CANCELLED
                    e is SocketTimeoutException -> ResourceLoadError.NETWORK_ERROR
                    else -> ResourceLoadError.NETWORK_ERROR
                }
                CoroutineScope(Dispatchers.Main).launch {
                    onError(error)
                }
            } finally {
                // Runs on success, error or cancel alike; exceptions from closing are swallowed.
                try {
                    inputStream?.close()
                    outputStream?.close()
                    connection?.disconnect()
                } catch (closeEx: Exception) {
                    // 忽略关闭异常
                }
            }
        }

        /**
         * 处理下载的数据（当不提供文件路径时）
         * 子类应重写此方法
         */
        open fun handleData(data: ByteArray) {
            // 默认实现：什么都不做
        }

        fun cancel() {
            isCancelled = true
            // Resuming wakes a paused worker so it can see the cancel flag and leave the loop.
            resume() // 确保从暂停状态退出
        }

        fun pause() {
            // Takes effect at the next loop iteration, after the current read completes.
            isPaused = true
        }

        fun resume() {
            isPaused = false
            // notify must run while holding this monitor, matching the wait in run.
            synchronized(this) {
                (this as java.lang.Object).notify()
            }
        }
    }
}
