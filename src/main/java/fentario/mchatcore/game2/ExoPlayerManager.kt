/*
 * Plays one media URL at a time in a looping, controller-less PlayerView and prefetches other URLs
 * into a disk cache that every instance shares. preloadMedia puts URLs on a bounded queue, and
 * tryProcessQueue posts a single processQueue run to a background looper thread. That run starts
 * each download with doPreload and tracks it in preloadingMap until completion, error or timeout
 * all lead to releasePreloadResource. Playback goes through loadMedia, then play, pause or stop,
 * and player events are forwarded to the PlayEventListener. The constructor creates the cache
 * before any media source is built, and release tears down both the player and all preload state.
 */
package fentario.mchatcore.game2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.ViewGroup
import android.view.ViewParent

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.ContentMetadata
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

import fentario.mchatcore.Configs

class ExoPlayerManager(private val context: Context) : Player.Listener {
    /**
     * Bound to the ExoPreloader thread's looper; every queue run, preload start and timeout
     * executes there.
     */
    private val preloadHandler: Handler
    /**
     * Maps each URL to its in-flight preload; an entry lives from doPreload until
     * releasePreloadResource or release removes it.
     */
    private val preloadingMap = ConcurrentHashMap<String, PreloadTask>()
    /**
     * True while a processQueue run is posted or executing, so at most one run is pending at a
     * time.
     */
    private val isProcessingQueue = AtomicBoolean(false)
    private val preloadQueue = LinkedBlockingQueue<String>() // 预下载队列

    // 播放相关
    private var exoPlayer: ExoPlayer? = null
    private lateinit var exoPlayerView: PlayerView
    private var currentMediaUri: Uri? = null
    private var playEventListener: PlayEventListener? = null

    interface PlayEventListener {
        fun onPlaybackStateChanged(playbackState: Int)
        fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int)
    }

    fun setPlayEventListener(listener: PlayEventListener?) {
        playEventListener = listener
    }

    val bufferedPosition: Long
        get() {
            exoPlayer?.let { player ->
                return player.bufferedPosition
            }
            return 0
        }

    val currentPosition: Long
        get() = exoPlayer?.currentPosition ?: 0L

    val duration: Long
        get() = exoPlayer?.duration?: 0L

    /**
     * True only when the cache holds a known content length and the bytes cached from offset 0
     * reach it; no loaded media, no cache or no key gives false.
     */
    val isCurrentMediaCached: Boolean
        get() {
            val uri = currentMediaUri ?: return false
            if (sCache == null) return false
            val dataSpec = DataSpec(uri)
            val cacheKey = dataSpec.key ?: return false
            val metadata = sCache!!.getContentMetadata(cacheKey)
            val totalMediaSize = metadata[ContentMetadata.KEY_CONTENT_LENGTH, -1L]
            val cachedBytes = sCache!!.getCachedBytes(cacheKey, 0, totalMediaSize)
            return totalMediaSize != -1L && cachedBytes >= totalMediaSize
        }

    /**
     * Fraction of the duration played: position 15 000 ms of 60 000 ms gives 0.25, and an unknown
     * or zero duration gives 0.
     */
    val playbackProgress: Float
        get() {
            val duration = duration
            if (duration > 0) {
                return currentPosition / duration.toFloat()
            } else return 0f
        }

    init {
        val handlerThread = HandlerThread("ExoPreloader")
        handlerThread.start()
        preloadHandler = Handler(handlerThread.looper)

        initMediaPlayer()
    }

    /**
     * 添加预下载任务
     */
    fun preloadMedia(mediaUrl: String?) {
        if (mediaUrl == null) return

        // A URL is queued only if it is not fully cached, not already downloading and not already
        // waiting.
        if (!isMediaCached(mediaUrl) && !preloadingMap.containsKey(mediaUrl) && !preloadQueue.contains(mediaUrl)) {
            // 检查预下载队列长度
            if (preloadQueue.size >= MAX_PRELOAD_QUEUE) {
                // 队列已满，丢弃本次请求
                Log.w(TAG, "Preload queue full. Discarding: $mediaUrl")
                // The limit counts waiting URLs only: with 3 queued, a fourth is dropped even if
                // nothing is downloading yet.
                return
            }

            preloadQueue.offer(mediaUrl)
            tryProcessQueue()
        } else {
            logD("Skipping preload (already cached or in progress): $mediaUrl")
        }
    }

    /**
     * 暂停预下载
     */
    fun pausePreloading() {
        // 移除所有待处理的回调
        preloadHandler.removeCallbacksAndMessages(null)
        // A removed queue run never reaches its finally block, so the flag is cleared here for
        // resumePreloading.
        isProcessingQueue.set(false)
    }

    /**
     * 尝试处理预下载队列
     */
    private fun tryProcessQueue() {
        // Only one processQueue run is posted at a time; the flag is reset in its finally block,
        // or by pausePreloading when the run is removed.
        if (isProcessingQueue.compareAndSet(false, true)) {
            preloadHandler.post(this::processQueue)
        }
    }

    /**
     * 处理预下载队列
     */
    private fun processQueue() {
        try {
            // doPreload returns as soon as the source starts preparing, so a single run starts
            // every queued download in turn.
            while (!preloadQueue.isEmpty()) {
                val mediaUrl = preloadQueue.poll()
                // A URL queued again while its earlier preload is still in the map is dropped
                // here.
                if (mediaUrl != null && !preloadingMap.containsKey(mediaUrl)) {
                    doPreload(mediaUrl)
                }
            }
        } finally {
            isProcessingQueue.set(false)
            // 检查是否又有新的请求进来
            if (!preloadQueue.isEmpty()) {
                // Without this, an offer that arrived after the last isEmpty check but before the
                // flag was cleared would wait until the next preloadMedia or resumePreloading.
                tryProcessQueue()
            }
        }
    }

    /**
     * 继续预下载
     */
    fun resumePreloading() {
        // 检查预下载队列并继续预下载
        tryProcessQueue()
    }

    /**
     * 执行预下载
     */
    private fun doPreload(mediaUrl: String) {
        // Runs on the preload thread; an exception here, including one from prepareSource,
        // releases whatever was registered for the URL.
        try {
            logD("Starting preload: $mediaUrl")

            // 创建 MediaSource
            val mediaSource = createMediaSource(mediaUrl)

            // 创建控制器
            val caller: MediaSource.MediaSourceCaller = MediaSource.MediaSourceCaller { source, timeline ->
                // 预下载完成
                logD("Preload completed: $mediaUrl")
                // Fires when the source reports a timeline, which counts as done here.
                releasePreloadResource(mediaUrl)
            }

            // 记录预下载任务
            val task = PreloadTask(mediaSource, caller)
            // The task is registered before prepareSource, so a callback or exception during
            // preparation can still find and release it.
            preloadingMap[mediaUrl] = task

            // 设置超时
            preloadHandler.postDelayed({
                // Fires 30 000 ms after the start; if the task was already released, the lookup in
                // releasePreloadResource finds nothing and no further work is done.
                logD("Preload timeout: $mediaUrl")
                releasePreloadResource(mediaUrl)
            }, PRELOAD_TIMEOUT_MS)

            // 开始预下载
            mediaSource.prepareSource(caller, null)
        } catch (e: Exception) {
            Log.e(TAG, "Preload error: $mediaUrl", e)
            releasePreloadResource(mediaUrl)
        }
    }

    /**
     * 释放预下载资源
     */
    private fun releasePreloadResource(mediaUrl: String) {
        preloadHandler.removeCallbacksAndMessages(mediaUrl)
        // Removing the entry first means each task is released once, whichever of completion,
        // timeout or error comes first.
        val task = preloadingMap.remove(mediaUrl)
        if (task != null) {
            try {
                // Releases with the same caller that prepared the source.
                task.mediaSource.releaseSource(task.caller)
            } catch (e: Exception) {
                Log.e(TAG, "Error releasing MediaSource for $mediaUrl", e)
            }
        }
    }

    // 预下载任务封装
    private inner class PreloadTask(
        val mediaSource: MediaSource,
        val caller: MediaSource.MediaSourceCaller
    )

    //region 播放相关方法
    fun loadMedia(mediaUrl: String?) {
        if (mediaUrl == null) return

        logD("Loading media: $mediaUrl")
        currentMediaUri = Uri.parse(mediaUrl)

        stop()

        val mediaSource: MediaSource = createMediaSource(mediaUrl)
        /**
         * Because initMediaPlayer sets playWhenReady, playback starts once the source is prepared,
         * unless pause has cleared it since.
         */
        exoPlayer?.setMediaSource(mediaSource)
        exoPlayer?.prepare()
        exoPlayer?.seekTo(0)
    }

    private fun createMediaSource(mediaUrl: String): MediaSource {
        val userAgent: String = Configs.GetUserAgent() ?: ""

        val httpDataSourceFactory: DefaultHttpDataSource.Factory =
            DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true)

        // Reads go through the shared cache, and downloads are written into it; on a cache error,
        // reads go straight to the network. sCache is non-null because the constructor ran
        // initCache.
        val cacheDataSourceFactory: CacheDataSource.Factory = CacheDataSource.Factory().setCache((sCache)!!)
            .setUpstreamDataSourceFactory(httpDataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        return ProgressiveMediaSource.Factory(cacheDataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(mediaUrl)))
    }

    /**
     * 播放预加载的视频
     */
    fun play() {
        // The isPlaying check turns repeated calls into no-ops, and after release both play and
        // pause do nothing.
        if (exoPlayer != null && !exoPlayer!!.isPlaying) {
            exoPlayer!!.play()
        }
    }

    /**
     * 暂停当前视频
     */
    fun pause() {
        if (exoPlayer != null && exoPlayer!!.isPlaying) {
            exoPlayer!!.pause()
        }
    }

    /**
     * 停止当前视频
     */
    fun stop() {
        if (exoPlayer != null) {
            exoPlayer!!.stop()
        }
    }

    /**
     * 释放播放器和预下载资源
     */
    fun release() {
        logD("Releasing ExoPlayerManager resources")

        // 释放播放器资源
        onDetachToWindow()
        // The listener is detached and the field nulled, so later play, pause, stop and position
        // reads do nothing or return 0.
        if (exoPlayer != null) {
            exoPlayer!!.removeListener(this)
            exoPlayer!!.release()
            exoPlayer = null
        }

        // 释放预下载资源
        preloadHandler.removeCallbacksAndMessages(null) // 清除所有任务和超时回调
        // Each in-flight source is released directly, because the timeouts that would have
        // released them were just removed.
        for (task in preloadingMap.values) {
            try {
                task.mediaSource.releaseSource(task.caller) // 确保释放
            } catch (e: Exception) {
                Log.e(TAG, "Error releasing MediaSource", e)
            }
        }
        preloadingMap.clear()
        preloadQueue.clear()
    }

    /**
     * Player events reach the listener only while one is set; otherwise they are dropped.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playEventListener != null) playEventListener!!.onPlaybackStateChanged(playbackState)
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        if (playEventListener != null) playEventListener!!.onPlayWhenReadyChanged(playWhenReady, reason)
    }

    fun onAttachToWindow(container: ViewGroup) {
        // Clears everything already in the container, then takes the view out of any other parent,
        // since a View can have only one parent.
        container.removeAllViews()
        onDetachToWindow()
        // 添加到新容器
        container.addView(exoPlayerView)
    }

    fun onDetachToWindow() {
        // 从当前父容器移除
        val parent: ViewParent? = exoPlayerView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(exoPlayerView)
        }
        if (exoPlayerView.getParent() is ViewGroup) {
            (exoPlayerView.getParent() as ViewGroup).removeView(exoPlayerView)
        }
    }

    private fun initMediaPlayer() {
        // Must run before any MediaSource is built, since createMediaSource dereferences sCache
        // with !!.
        initCache()

        // 初始化PlayerView
        exoPlayerView = PlayerView(context)
        exoPlayerView.useController = false
        exoPlayerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM

        // 创建播放器实例
        exoPlayer = ExoPlayer.Builder(context)
            .build()
        exoPlayer!!.repeatMode = Player.REPEAT_MODE_ALL // 循环播放
        exoPlayer!!.playWhenReady = true
        exoPlayer!!.addListener(this) // 添加监听器

        // 关联播放器与PlayerView
        exoPlayerView.player = exoPlayer
    }

    private fun initCache() {
        // Only the first instance creates the cache and later ones reuse it, since only one
        // SimpleCache may use a directory at a time.
        if (sCache == null) {
            val cacheDir = File(context.cacheDir, "exoplayer")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            // LRU eviction caps the cache at 1024 × 1024 × 1024 bytes, which is 1 GiB.
            sCache =
                SimpleCache(
                    cacheDir,
                    LeastRecentlyUsedCacheEvictor((1024L * 1024L * 1024L).toLong()),
                )
        }
    }
    // endregion

    // region 缓存相关
    private fun isMediaCached(mediaUrl: String): Boolean {
        val uri = Uri.parse(mediaUrl)
        if (sCache == null) return false
        val dataSpec = DataSpec(uri)
        val cacheKey = dataSpec.key ?: return false
        val metadata = sCache!!.getContentMetadata(cacheKey)
        val totalMediaSize = metadata[ContentMetadata.KEY_CONTENT_LENGTH, -1L]
        // An unknown length counts as not cached.
        if (totalMediaSize == -1L) return false
        // Counts bytes cached from offset 0: with a length of 5 000 000, 4 000 000 cached gives
        // false and 5 000 000 gives true.
        val cachedBytes = sCache!!.getCachedBytes(cacheKey, 0, totalMediaSize)
        return cachedBytes >= totalMediaSize
    }
    //endregion 缓存相关

    private fun logD(message: String) {
    }

    companion object {
        // 预下载队列限制
        private const val MAX_PRELOAD_QUEUE = 3 // 队列中最多 3 个

        // 超时时间
        private const val PRELOAD_TIMEOUT_MS = 30_000L // 每个视频最多下载 30 秒

        private const val TAG: String = "ExoPlayerManager"

        /**
         * Held in the companion object, so every ExoPlayerManager in the process shares this one
         * cache.
         */
        private var sCache: SimpleCache? = null // 缓存实例
    }
}
