/*
 * Hands out full-screen GameWebView instances from a pool capped at POOL_SIZE, binding each one to
 * a game so a reopened game can reuse its loaded page. allWebViews holds every created view, and
 * webViewMap indexes only the bound ones. An entry's gameId must equal its map key, or be -1 when
 * it is unbound. getGameWebView returns a map hit as is; otherwise getAvailableWebView supplies a
 * view, and setupWebViewForGame rebinds and resizes it before loadGame runs.
 */
package fentario.mchatcore.game2

import android.view.ViewGroup
import android.webkit.WebView
import java.util.concurrent.ConcurrentHashMap
import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.game2.view.GameWebView
import fentario.mchatcore.util.device.DeviceInfoUtil

class WebViewPool private constructor() {
    companion object {
        private const val TAG = "WebViewPool"
        private const val POOL_SIZE = 6 // 池子大小
        @Volatile
        private var instance: WebViewPool? = null

        /**
         * Double-checked locking: the first read skips the lock once the pool exists, and the
         * second check stops two threads that both saw null from building two pools.
         */
        fun getInstance(): WebViewPool =
            instance ?: synchronized(this) {
                instance ?: WebViewPool().also { instance = it }
            }
    }

    /**
     * lastUsedTime is the eviction key in getAvailableWebView and is refreshed whenever
     * getGameWebView hands the view out; isPreload is overwritten on each of those calls.
     */
    data class PooledWebView(
        val webView: GameWebView,
        var gameId: Int, // -1 表示可用
        val createTime: Long,
        var lastUsedTime: Long, // 这里的lastUsedTime主要代表lastShowTime
        var lastLoadGameTime: Long, // 最后一次加载游戏的时间
        var isPreload: Boolean = false,
    )

    private val webViewMap = ConcurrentHashMap<Int, PooledWebView>() // gameId -> PooledWebView
    /**
     * Only clearAll removes entries, so this list's size is what getAvailableWebView compares with
     * POOL_SIZE.
     */
    private val allWebViews = mutableListOf<PooledWebView>() // 所有WebView的强引用

    /**
     * Appends without checking POOL_SIZE; getAvailableWebView checks the size before calling it.
     */
    private fun createNewWebView(): PooledWebView {
        val context = CoreApp.getInst()
        val webView = GameWebView(context)
        webView.setSwipeMode(true)
        
        // 设置WebView大小为全屏而非默认的0
        val screenWidth = DeviceInfoUtil.getScreenWidth(context)
        val screenHeight = DeviceInfoUtil.getScreenHeight(context)
        
        // 设置布局参数和大小
        webView.layoutParams = android.view.ViewGroup.LayoutParams(screenWidth, screenHeight)
        /**
         * Calling layout directly gives the view real bounds before it has any parent, instead of
         * 0x0.
         */
        webView.layout(0, 0, screenWidth, screenHeight)
        
        log("createNewWebView: ${webView.hashCode()}, size: ${screenWidth}x${screenHeight}, total count: ${allWebViews.size}")

        val currentTime = System.currentTimeMillis()
        val pooledWebView =
            PooledWebView(
                webView = webView,
                gameId = -1, // 初始状态：可用
                createTime = currentTime,
                lastUsedTime = currentTime,
                lastLoadGameTime = currentTime,
            )

        allWebViews.add(pooledWebView)
        return pooledWebView
    }

    private fun setupWebViewForGame(
        webViewData: PooledWebView,
        gameId: Int,
        client: GameWebView.GameWebViewClient
    ): GameWebView {
        log("setupWebViewForGame: gameId=$gameId, webView=${webViewData.webView.hashCode()}")
        // A view taken from another game loses the old key: reusing game 5's view for game 9
        // leaves only 9 mapped, so isExist(5) turns false.
        if (webViewData.gameId != -1 && webViewData.gameId != gameId) {
            // 移除映射
            webViewMap.remove(webViewData.gameId)
            log("setupWebViewForGame: removed old mapping for gameId=${webViewData.gameId}")
        }
        // 从父容器中分离WebView，避免状态冲突
        val parent = webViewData.webView.parent
        // A View can have only one parent, so detaching lets the caller add the returned view to a
        // new container.
        if (parent != null) {
            log("setupWebViewForGame: removing WebView from parent container")
            (parent as? ViewGroup)?.removeView(webViewData.webView)
        }
        
        // 确保WebView大小正确
        ensureWebViewSize(webViewData.webView)
        
        // 更新gameId，保持mapping一致
        webViewData.gameId = gameId
        webViewData.lastUsedTime = System.currentTimeMillis()
        webViewMap[gameId] = webViewData

        // 每个游戏重新设置GameWebViewClient，因为每个client可能不一样
        webViewData.webView.setGameWebViewClient(client)
        log("setupWebViewForGame: completed, total count: ${allWebViews.size}, mapped games: ${webViewMap.size}")

        return webViewData.webView
    }

    // 获取游戏的WebView并加载游戏；已存在且不强制重新加载时直接返回
    fun getGameWebView(gameId: Int,
        sessionId: String,
        forceReload: Boolean,
        client: GameWebView.GameWebViewClient,
        isPreload: Boolean): Pair<GameWebView?, Boolean> {
        log("getWebViewAndLoadGame: gameId=$gameId, forceReload=$forceReload")

        // 检查是否已经存在这个游戏的WebView
        var webViewData = webViewMap[gameId]
        // With forceReload false, a hit returns (view, true), meaning nothing was reloaded. With
        // forceReload true, the same view falls through and reloads, skipping getAvailableWebView.
        if (webViewData != null) {
            log("getWebViewAndLoadGame: found existing WebView for gameId=$gameId")
            webViewData.lastUsedTime = System.currentTimeMillis()
            // 重新设置webclient
            webViewData.webView.setGameWebViewClient(client)

            if (!forceReload) {
                log("getWebViewAndLoadGame: returning existing WebView")
                webViewData.isPreload = isPreload
                return Pair(webViewData.webView, true)
            }
        }
        if (webViewData == null) {
            webViewData = getAvailableWebView()
            if (webViewData == null) {
                logE("getWebViewAndLoadGame: pool is full, no available WebView")
                return Pair(null,false)
            }
        }
        setupWebViewForGame(webViewData, gameId, client)
        webViewData.webView.loadGame(gameId, sessionId, true)
        webViewData.isPreload = isPreload // 是否弹出，以及显示时的行为不一样
        webViewData.lastLoadGameTime = System.currentTimeMillis()
        log("getWebViewAndLoadGame: completed for gameId=$gameId")
        return Pair(webViewData.webView, false)
    }

    // 仅获取
    fun getWebViewForDisplay(gameId: Int): GameWebView? {
        val webViewData = webViewMap[gameId]
        return webViewData?.webView
    }

    /**
     * Picks in three steps: it creates a view while fewer than POOL_SIZE exist, else takes the
     * first unbound view, else the one with the smallest lastUsedTime. Ties keep the earlier entry
     * because of the strict >, so times 100, 50, 50 pick the second view. The pick is not unbound
     * here; setupWebViewForGame drops its old mapping.
     */
    fun getAvailableWebView(): PooledWebView? {
        if (allWebViews.size < POOL_SIZE) {
            return createNewWebView()
        }
        // 先找没有游戏的WebView
        var sel: PooledWebView? = null
        for (free in allWebViews) {
            if (free.gameId == -1) {
                sel = free;
                break;
            }
        }

        if (sel != null) {
            log("getAvailableWebView: found unused WebView")
            return sel
        }
        // 找最久未使用的
        sel = allWebViews.fold(null) { a: PooledWebView?, b: PooledWebView ->
            if (a == null || a.lastUsedTime > b.lastUsedTime) b else a
        }
        return sel
    }

    /**
     * Reads the screen size on every call, so a reused view gets the current size rather than the
     * size at its creation.
     */
    fun ensureWebViewSize(webView: GameWebView) {
        // 确保WebView有正确的大小
        val context = CoreApp.getInst()
        val screenWidth = DeviceInfoUtil.getScreenWidth(context)
        val screenHeight = DeviceInfoUtil.getScreenHeight(context)
        
        webView.layoutParams = android.view.ViewGroup.LayoutParams(screenWidth, screenHeight)
        webView.layout(0, 0, screenWidth, screenHeight)
        
        log("ensureWebViewSize: set WebView size to ${screenWidth}x${screenHeight}")
    }

    // 根据 gameId 查找 WebView
    fun findGameWebView(gameId: Int): GameWebView? {
        val webViewData = webViewMap[gameId]
        return webViewData?.webView
    }

    fun isExist(gameId: Int): Boolean {
        val webViewData = webViewMap[gameId]
        return webViewData != null
    }

    fun closeAllSounds() {
        for (i in allWebViews) {
            pauseSound(i)
        }
    }

    // 检查游戏是否已经预加载
    fun isGamePreloaded(gameId: Int): Boolean = webViewMap.containsKey(gameId)

    /**
     * Unbound views are skipped. The script posts a message to the page's own global scope, and
     * the null callback discards the result.
     */
    fun pauseSound(webViewData: PooledWebView) {
        if (webViewData.gameId == -1) return
        var msg =
            "globalThis.postMessage({" +
                "__fromNative: true," +
                "type: 'gameTokPK'," +
                "method: 'disableAllSounds'" +
                "}, '*');"
        webViewData.webView.evaluateJavascript(msg, null)
    }

    fun resumeSound(webViewData: PooledWebView) {
        if (webViewData.gameId == -1) return
        var msg =
            "globalThis.postMessage({" +
                "__fromNative: true," +
                "type: 'gameTok'," +
                "method: 'resumeAllSounds'" +
                "}, '*');"
        webViewData.webView.evaluateJavascript(msg, null)
    }

    /**
     * For nowGameId 3, the view bound to 3 resumes, other bound views pause, and unbound views
     * return early in both methods.
     */
    fun resetSounds(nowGameId: Int) {
        for (i in allWebViews) {
            if (nowGameId == i.gameId)
                resumeSound(i)
            else
                pauseSound(i)
        }
    }

    /**
     * setWebContentsDebuggingEnabled is static and covers every WebView in the process. The loop
     * fills the pool up front so later requests reuse views.
     */
    fun init() {
        log("init WebViewPool")
        // 调试模式下开启WebView内容调试
        WebView.setWebContentsDebuggingEnabled(Configs.IsDebug())

        // 预创建所有WebView
        for (i in 0 until POOL_SIZE) {
            createNewWebView()
        }
    }

    fun clearAll() {
        log("clearAll")
        for (webViewData in allWebViews) {
            webViewData.webView.destroy()
        }
        webViewMap.clear()
        // Both collections end up empty, so the next getAvailableWebView call builds fresh views.
        allWebViews.clear()
        log("clearAll: completed")
    }

    fun getLastLoadGameTime(gameId:Int): Long {
        val webViewData = webViewMap[gameId]
        // Returns 0 when the game has no bound view.
        return webViewData?.lastLoadGameTime?:0
    }

    /**
     * 释放所有的游戏资源
     */
    fun releaseAllGames() {
        // 清空所有WebView的内容，不销毁实例
        for (webViewData in allWebViews) {
            // The instances are kept but blanked and unbound, so each one becomes a free pick for
            // getAvailableWebView.
            webViewData.webView.loadBlank()
            webViewData.gameId = -1
        }
        webViewMap.clear()
    }

    /**
     * 释放指定 WebView 的游戏资源，标记为可用状态
     */
    fun releaseWebView(gameId: Int) {
        log("releaseWebView: gameId=$gameId")
        val webViewData = webViewMap[gameId]
        // An unknown gameId does nothing. Only the binding is dropped: the page is not blanked and
        // stays loaded until the view is reused.
        if (webViewData != null) {
            webViewMap.remove(gameId)
            // 重置状态
            webViewData.gameId = -1
            log("releaseWebView: completed, total count: ${allWebViews.size}, mapped games: ${webViewMap.size}")
        }
    }

    /**
     * 获取池子状态信息
     */
    fun getPoolStatus(): String = "WebViewPool Status:\n" + "Total WebViews: ${allWebViews.size}\n" + "Mapped Games: ${webViewMap.size}\n" + "Available: ${allWebViews.size - webViewMap.size}"

    /**
     * 获取已映射到游戏的 WebView 数量
     */
    val webViewCount: Int get() = webViewMap.size

    /**
     * With an empty body, every log message is discarded; only logE writes to Logcat.
     */
    private fun log(message: String) {
    }

    private fun logE(message: String) {
        android.util.Log.e(TAG, message)
    }
}
