/*
 * Hosts an HTML game in an Android WebView, tracks which game id is loading, and tells a
 * registered GameWebViewClient when that game finishes loading, reports an error or loses its
 * renderer. loadGame sets the id and the LOADING state, builds a local URL and loads it. The
 * switch from LOADING to LOADED happens on whichever comes first: the page-finished callback or a
 * JavaScript call to Lobah.onGameReady. Pages call back through three bridge objects registered in
 * initView, and bridge methods that change state or touch views post that work to the UI thread.
 * Console errors are kept in a short rolling history and sent as error reports, and helper methods
 * draw the view into small bitmaps to detect black or blank screens.
 */
package fentario.mchatcore.game2.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.File

import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.game2.GameScript
import fentario.mchatcore.game2.GameServerManager
import fentario.mchatcore.game2.MyGameHttpServer
import fentario.mchatcore.game2.NewSingleGameLoader
import fentario.mchatcore.game2.SwipeGameController
import fentario.mchatcore.game2.download.IOMonitor
import fentario.mchatcore.game2.view.GameGeneralJavaScrip.ScreenshotData
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen
import fentario.mchatcore.ui.activity.lobah.dialog.GameInviteFriendDialog
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager

import okhttp3.ResponseBody

/**
 * Exactly one game id is tracked at a time, in mLoadGameId and mGameLoadState, and every listener
 * callback carries that id.
 */
class GameWebView : WebView {
    /**
     * Load states run NONE before any load, LOADING from loadGame or reloadGame until the page
     * signals ready, and LOADED after that; no code here sets the state back to NONE.
     */
    private var GAME_NONE = 0
    private val GAME_LOADING = 1
    private val GAME_LOADED = 2

    /**
     * Holds wall-clock millis from the last loadGame that started a load and stays 0 until then;
     * reportConsoleError reports zero elapsed seconds while it is 0.
     */
    private var gameLoadStartTime: Long = 0L
    /**
     * Counts the loadGame calls that actually start a load, is cleared only by
     * resetGameSwitchCount, and is included in console error reports.
     */
    private var gameSwitchCount = 0

    companion object {
        /**
         * Caps the console history; with 4, adding a fifth message drops the oldest.
         */
        private const val MAX_RECENT_MESSAGES = 4
    }

    // 增强的Console监控相关变量
    private val recentConsoleMessages = mutableListOf<String>()



    /**
     * Holds the id of the game being loaded or shown, where 0 means none; onGameReady ignores
     * ready signals while it is 0.
     */
    private var mLoadGameId = 0
    private var mGameLoadState = GAME_NONE
    /**
     * Is cleared in destroy, and every use goes through ?., so callbacks that arrive later are
     * dropped.
     */
    private var mGameWebViewClient: GameWebViewClient? = null
    /**
     * Is kept as a field so loadGame can pass each new id to this bridge, which is built in
     * initView while mLoadGameId is still 0.
     */
    private var mGameGeneralJavaScrip: GameGeneralJavaScrip? = null

    /**
     * While true, onTouchEvent consumes every touch before the WebView sees it.
     */
    private var isDisableTouchEvent = false
    private var isSwipe = false // 是否是滑动web版本





    /**
     * Every constructor calls initView, so each instance gets the same settings, cache directory,
     * bridges and clients before anything can be loaded into it.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView()
    }

    /**
     * Only loadGame calls this, and only when a load really starts.
     */
    private fun incrementGameSwitchCount() {
        gameSwitchCount++
        log("Game switch count: $gameSwitchCount")
    }

    /**
     * Runs once from the constructor, so the bridges are registered before the first loadUrl;
     * objects added with addJavascriptInterface are exposed only to pages loaded after the call.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        // Sets a fully transparent background, so whatever sits behind the view shows through
        // until the game paints.
        setBackgroundColor(0x00000000)


        // Renders the view into a hardware layer.
        this.setLayerType(LAYER_TYPE_HARDWARE, null)

        (this.settings).apply {
            // Serves cached resources even when they are stale and goes to the network only when a
            // resource is missing from the cache.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            loadsImagesAutomatically = true
            blockNetworkImage = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE


            domStorageEnabled = true    // 启用DOM Storage
            databaseEnabled = true      // 启用数据库存储
            allowFileAccess = true      // 允许文件访问
            // File access is on, but file URLs may not read other files or make cross-origin
            // requests.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false


        }

        // 设置独立的缓存目录
        val webViewId = this.hashCode().toString()
        // Gives each instance its own cache folder named after its hashCode; for example, hashCode
        // 12345 gives webview_12345, and getCacheInfo rebuilds the same path.
        val cacheDir = File(CoreApp.getInst().cacheDir, "webview_${webViewId}")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

       log("initView - 设置独立缓存目录: ${cacheDir.absolutePath}")

        this.settings.apply {
            // 设置数据库路径
            this.setDatabasePath(File(cacheDir, "databases").absolutePath)
            // Places the database and geolocation stores inside that per-instance folder.
            this.setGeolocationDatabasePath(File(cacheDir, "geolocation").absolutePath)
        }

        // 禁用缩放控件
        settings.apply {
            setSupportZoom(false)
            builtInZoomControls = false

        }
        // JavaScript is required both by the bridges and by the snippets injected in onPageStarted
        // and loadGame.
        settings.javaScriptEnabled = true  // 必须启用JavaScript！
        settings.saveFormData = false

        // The injected snippets call Lobah.onGameReady, Lobah.onGameError and Lobah.onAudioPlay,
        // so renaming this bridge breaks them.
        addJavascriptInterface(GameJavaScripInterface(), "Lobah")
        addJavascriptInterface(GameTopUpJavaScrip(this), "GameTok")
        // Receives the current mLoadGameId, which is 0 at construction time; loadGame updates it
        // later through setGameId.
        mGameGeneralJavaScrip = GameGeneralJavaScrip(this, mLoadGameId)
        addJavascriptInterface(
            mGameGeneralJavaScrip!!,
            "GameTokAndroidJSBridge"
        )


        // Most overrides only log and defer to the default behaviour; the ones that carry logic
        // are page finished, page started and render process gone.
        setWebViewClient(object: WebViewClient(){
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                log("onLoadResource url：$url")
            }

            // This is one of the two paths that can mark the game LOADED; the other is the
            // onGameReady bridge call.
            override fun onPageFinished(view: WebView?, url: String?) {

                super.onPageFinished(view, url)
                log("onGameReady? onPageFinished url：$url")

                // 滑动模式下再次注入游戏脚本
                if (isSwipe){
                    // In swipe mode, the sound script is injected again after every page that
                    // finishes loading.
                    injectGameScript(this@GameWebView)
                }

                // Notifies only while LOADING, so a finish that follows an earlier onGameReady, or
                // a second finish, produces no second onPageFinished.
                if (isGameLoading()) {
                    mGameLoadState = GAME_LOADED
                    mGameWebViewClient?.onPageFinished(mLoadGameId)
                }
                // Logs a statistics event for every finished page, whatever the load state, with
                // the current game id and the session id shared by SwipeGameController.
                StatisticsFactory.getLoginStatIns().addEventReportLog(
                        LogObject(61).putParam("user_id", Configs.GetUserId())
                            .putParam("game_id", mLoadGameId)
                            .putParam("session_id", SwipeGameController.sessionId))

            }

            // Injects two snippets as soon as the page starts. The first registers a window load
            // listener that calls game.onReady(0) if the page defines it and Lobah.onGameReady(0)
            // otherwise. The second attaches play listeners to the audio elements that exist when
            // it runs.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                log("onPageStarted url：$url")

                // 注入游戏就绪检测
                val jsCode = StringBuilder().apply {
                    append("try {")
                    append("    console.log('Setting up game ready detection');")
                    append("    window.addEventListener('load', function() {")
                    append("        console.log('Window load event fired');")
                    append("        if (window.game && typeof window.game.onReady === 'function') {")
                    append("            console.log('Calling game.onReady');")
                    append("            window.game.onReady(0);")
                    append("        } else {")
                    append("            console.log('Calling Lobah.onGameReady');")
                    append("            Lobah.onGameReady(0);")
                    append("        }")
                    append("    });")
                    append("} catch (e) {")
                    append("    console.error('Error setting up game ready detection:', e);")
                    append("    Lobah.onGameError('Failed to set up game ready detection: ' + e.message);")
                    append("}")
                }.toString()

                // 注入音频播放检测
                val audioJsCode = StringBuilder().apply {
                    append("try {")
                    append("    var audios = document.getElementsByTagName('audio');")
                    append("    for (var i = 0; i < audios.length; i++) {")
                    append("        audios[i].addEventListener('play', function() {")
                    append("            var audioId = this.id || 'unknown';")
                    append("            Lobah.onAudioPlay(audioId);")
                    append("        });")
                    append("    }")
                    append("} catch (e) {")
                    append("    console.error('Error setting up audio play listener:', e);")
                    append("    Lobah.onGameError('Failed to set up audio play listener: ' + e.message);")
                    append("}")
                }.toString()

                // 合并并注入JavaScript代码
                val combinedJsCode = "$jsCode$audioJsCode"
                // Both snippets are complete try/catch statements, so joining them into one
                // javascript: URL keeps them valid; a failure in either is sent to
                // Lobah.onGameError.
                loadUrl("javascript:$combinedJsCode")
            }

            // Error 报警
            override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                log("onReceivedError1 url："+ request.url+" error："+error.description)
            }
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                log("onReceivedHttpError url："+ request.url+" error："+errorResponse.reasonPhrase)
            }

            // Returning true tells the WebView that the loss was handled, which keeps the app
            // process alive; a WebView whose renderer is gone cannot be reused, so the listener
            // has to replace it.
            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
                // Before Android O the detail object cannot say why the renderer went away, so
                // every loss on those versions is reported as a crash.
                val didCrash = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || detail.didCrash()
                Log.e("GameWebView", "Render process gone: $didCrash")


                // 通知上层崩溃信息
                mGameWebViewClient?.onRenderProcessCrash(mLoadGameId, didCrash)


                // 返回true表示我们已经处理了这个事件
                return true
            }

            // Returning the default result lets the WebView load every URL itself, with no
            // interception.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                log("shouldOverrideUrlLoading2 url："+ request.url)
                return super.shouldOverrideUrlLoading(view, request)
            }


            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                log("onReceivedError2 url："+ failingUrl+" error："+description)

            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                log("shouldOverrideUrlLoading1 url："+ url.toString())
                return super.shouldOverrideUrlLoading(view, url)
            }
        })

        // All of these overrides defer to the defaults, apart from console handling and progress
        // logging.
        setWebChromeClient(object: WebChromeClient() {
            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
            }

            // Formats each console message, adds it to the rolling history, and sends ERROR-level
            // messages to reportConsoleError; other levels go only to logcat.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // 记录所有console消息，便于调试
                val formattedMessage = String.format(
                    "[%s] %s (Source:%s, Line:%d)",
                    consoleMessage.messageLevel().name,
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber()
                )

                // 保存最近的console消息
                synchronized(recentConsoleMessages) {
                    // Access is synchronized because reportConsoleError reads this list; after
                    // five messages, only messages two to five remain.
                    recentConsoleMessages.add(formattedMessage)
                    if (recentConsoleMessages.size > MAX_RECENT_MESSAGES) {
                        recentConsoleMessages.removeAt(0)
                    }
                }

                // 仅在发生错误时进行特殊处理和上报
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    // 记录详细错误信息用于调试
                    val errorMessage = String.format(
                        "JS %s - GameId:%d, Message:%s, Source:%s, Line:%d",
                        consoleMessage.messageLevel().name,
                        mLoadGameId,
                        consoleMessage.message(),
                        consoleMessage.sourceId(),
                        consoleMessage.lineNumber()
                    )
                    // Error-level messages go to logcat with the game id and are then reported to
                    // the server straight away.
                    Log.e("GameWebView-JS-ERROR", errorMessage)

                    // 立即执行错误上报
                    reportConsoleError(consoleMessage)
                } else {
                    // 其他级别的日志仅记录
                    val logMessage = String.format(
                        "JS %s - GameId:%d, Message:%s, Source:%s, Line:%d",
                        consoleMessage.messageLevel().name,
                        mLoadGameId,
                        consoleMessage.message(),
                        consoleMessage.sourceId(),
                        consoleMessage.lineNumber()
                    )
                    Log.d("GameWebView-JS-LOG", logMessage)
                }
                // Returns the default result, so these messages are not marked as consumed.
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsBeforeUnload(view, url, message, result)
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                log("onProgressChanged progress: $newProgress")
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        })
    }

    /**
     * Runs GameScript setup and then evaluates its sound script in this WebView; any exception is
     * caught, so a failed injection never stops the page-finished handling.
     */
    private fun injectGameScript(webView: GameWebView) {
        try {


            GameScript.init()
            val gameScript = GameScript.soundScript
            // An empty script is skipped instead of being evaluated.
            if (gameScript.isNotEmpty()) {
                    // The callback receives the script's last value encoded as JSON, which is the
                    // string "null" when that value is null or undefined; both outcomes are only
                    // logged, and nothing is retried.
                    webView.evaluateJavascript(gameScript) { result ->
                    if (result != null && result != "null") {
                        log("injectGameScript: GameScript injected successfully into WebView ${webView.hashCode()}")

                    } else {
                        log("injectGameScript: GameScript injection returned null for WebView ${webView.hashCode()}")
                    }
                }
            } else {
                log("injectGameScript: empty GameScript, skip injecting")
            }
        } catch (e: Exception) {
            log("injectGameScript: Failed to inject GameScript - ${e.message}")
        }
    }

    /**
     * True only between a load starting and the first ready signal.
     */
    private fun isGameLoading(): Boolean {
        return mGameLoadState == GAME_LOADING
    }






    /**
     * Exposed to pages as Lobah. The WebView calls these methods on a background thread, not the
     * UI thread, so the methods that change load state or open UI wrap that work in post.
     */
    private inner class GameJavaScripInterface {





        /**
         * Always reports 0, whatever the page or build.
         */
        @JavascriptInterface
        fun getAppEnv(): Int {
            return 0
        }

        /**
         * Answers from the cached owner profile without a network call. It returns an empty string
         * when userId is not the logged-in user or when no profile is cached.
         */
        @JavascriptInterface
        fun getUserInfoSync(userId: Int): String? {
            log("jsCallNative-getUserInfoSync")
            if (Configs.GetUserId() != userId) {
                return ""
            }
         val profile =   ProfileDataManager.getInstance().getCachedOwnerProfile()

            if (profile != null) {
                // With a cached profile, userId 7 yields a JSON object with userId 7 and the
                // profile's avatar, display name and gender.
                val json = JsonObject().apply {
                    addProperty("userId", userId)
                    addProperty("avatar", profile.getAvatar())
                    addProperty("nickname", profile.getNameToDisplay())
                    addProperty("gender", profile.getGender())
                }
                return Gson().toJson(json)
            }
            return ""
        }
        /**
         * Fetches the owner profile and calls back the page function named by callbackMethod. For
         * any other user id it returns without calling back, so the page gets no answer at all.
         */
        @JavascriptInterface
        fun getUserInfoAsync(userId: Int, callbackMethod: String) {
            log("jsCallNative-getUserInfoAsync")
            if (Configs.GetUserId() != userId) {
                return
            }
            ProfileDataManager.getInstance().getOwnerProfile().subscribe(object: BaseHttpObserver<OwnerProfileBeen>(){
                override fun onNext(response: OwnerProfileBeen) {
                    super.onNext(response)
                        val json = JsonObject().apply {
                            addProperty("userId", userId)
                            addProperty("avatar", response.getAvatar())
                            addProperty("nickname", response.getNameToDisplay())
                            addProperty("gender", response.getGender())
                        }
                        // The JSON text is passed through loadJS, so the callback receives it as a
                        // quoted string argument, not as an object.
                        loadJS(callbackMethod, Gson().toJson(json))
                }
            })


        }

        /**
         * Forwards page errors on the UI thread along with the current game id.
         */
        @JavascriptInterface
        fun onGameError(errorMsg: String?) {
            log("jsCallNative-onGameError: $errorMsg")
            post {
                mGameWebViewClient?.onGameError(mLoadGameId, errorMsg)
            }
        }

        /**
         * Only logs; play events have no other effect.
         */
        @JavascriptInterface
        fun onAudioPlay(audioId: String?) {
            log("jsCallNative-onAudioPlay audioId: $audioId")
        }
        /**
         * pageState is not used: ready calls from the window load listener (0) and from loadGame
         * (1) are handled the same way.
         */
        @JavascriptInterface
        fun onGameReady(pageState: Int) {
            log("jsCallNative-onGameReady" + " id:" + mLoadGameId)
            post {
                // 防止重复 ready
                if (mGameLoadState != GAME_LOADING || mLoadGameId == 0) {
                    log("Ignoring duplicate onGameReady for game:" + mLoadGameId)
                    return@post
                }
                mGameLoadState = GAME_LOADED
                mGameWebViewClient?.onPageFinished(mLoadGameId)
            }
        }

        @JavascriptInterface
        fun routerNativePage(path: String?, jsonParams: String?) {
            log("jsCallNative-routerNativePage")
            // An empty or null path is ignored.
            if (TextUtils.isEmpty(path)) return
            post{
                // Only the recharge path is handled; other paths and jsonParams are ignored, and
                // the coins screen is started with the NEW_TASK flag and the value 5.
                if ("/account/recharge" == path) {
                    CoinsActivity.startCoinsActivity(context, Intent.FLAG_ACTIVITY_NEW_TASK, 5)
                }
            }
        }

        @JavascriptInterface
        fun showDialog(dialogName: String, jsonParams: String?) {

            // Only inviteFriend opens anything; other dialog names are ignored.
            if ("inviteFriend" == dialogName) {
                post {
                    (this@GameWebView.parent?.let {
                       val dialog =  GameInviteFriendDialog(
                            ((it as ViewGroup).context),
                            mLoadGameId
                        )
                        dialog.show()
                    })
                }
            }
        }
    }

    /**
     * Called from outside the bridges with the result of a swipe screenshot. It forwards on the UI
     * thread only when a listener is set and the data exists and reports success; otherwise it
     * just logs.
     */
    fun handleSwipeScreenshotCallback(screenshotData: ScreenshotData?) {
        
        post {
                        // 回调通知上层
                        val client = mGameWebViewClient
                        if (client != null && screenshotData != null && screenshotData.success) {
                                client.onSwipeScreenshot(mLoadGameId, screenshotData)
                            } else {
                                log("handleSwipeScreenshotCallback - 跳过回调: client=${client != null}, data=${screenshotData != null}, success=${screenshotData?.success}")
                            }
                    }
    
    }

    /**
     * Touches are blocked until this is called again with false.
     */
    public fun disableTouchEvent(isDisable: Boolean) {
        isDisableTouchEvent = isDisable
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Returning true consumes the event without passing it to the WebView, so the page never
        // receives the touch.
        if (isDisableTouchEvent) return true

        return super.onTouchEvent(event)
    }






    /**
     * Callbacks carry the game id current at the time they fire; onGameError and onPageFinished
     * arrive on the UI thread.
     */
    interface GameWebViewClient {
        fun onPageFinished(gameId: Int)
        fun onGameError(gameId: Int, errorMsg: String?)
        fun onRenderProcessCrash(gameId: Int, didCrash: Boolean)
        fun onSwipeScreenshot(gameId: Int, screenshotData: ScreenshotData)
    }

    /**
     * When enabled, the sound script is injected after every finished page.
     */
    fun setSwipeMode(enabled: Boolean) {
        this.isSwipe = enabled
    }

    fun setGameWebViewClient(client: GameWebViewClient?) {
        this.mGameWebViewClient = client
    }




    /**
     * The listener is cleared before the WebView is destroyed, so runnables that were posted
     * earlier find no client and do nothing.
     */
    override fun destroy() {
        mGameWebViewClient = null
        setWebChromeClient(null)

        setWebChromeClient(null)
        super.destroy()
    }

    private fun shouldDeepClean(gameId: Int): Boolean {
        // 检查内存使用率
        val runtime = Runtime.getRuntime()
        val usedMemory = runtime.totalMemory() - runtime.freeMemory()
        val maxMemory = runtime.maxMemory()
        val memoryUsageRatio = usedMemory.toDouble() / maxMemory

        // 如果内存使用率很高，进行深度清理
        if (memoryUsageRatio > 0.6) {
            log("shouldDeepClean - high memory usage: ${memoryUsageRatio * 100}%")
            return true
        }

        // 如果前一个游戏刚刚加载完成，进行深度清理
        if (mGameLoadState != GAME_NONE && mLoadGameId != 0 && mGameLoadState == GAME_LOADED) {
            log("shouldDeepClean - previous game loaded, cleaning for new game")
            return true
        }

        // 特殊游戏ID需要深度清理
        val specialGameIds = intArrayOf(323, 456, 789, 101, 202, 303)
        for (id in specialGameIds) {
            if (id == gameId) {
                log("shouldDeepClean - game $gameId requires deep clean")
                return true
            }
        }

        // WebView性能检查（简化版）
        if (isWebViewSlow()) {
            log("shouldDeepClean - WebView is slow, performing deep clean")
            return true
        }

        return false
    }

    // 检查WebView性能（简化版）
    private fun isWebViewSlow(): Boolean {
        return try {
            // 简单的性能检查，检查内存使用情况
            if (this.getSettings() == null) return true

            val runtime = Runtime.getRuntime()
            val freeMemory = runtime.freeMemory()
            val totalMemory = runtime.totalMemory()

            // 如果空闲内存少于总内存的10%，认为system负载较高
            freeMemory < totalMemory * 0.1
        } catch (e: Exception) {
            log("isWebViewSlow error: ${e.message}")
            true // 出错时默认为需要深度清理
        }
    }


    /**
     * Loads an empty page; checkBlank counts about:blank as blank.
     */
    fun loadBlank() {
        log("loadBlank")
        loadUrl("about:blank")
    }

    /**
     * Starts loading a game into this view, including any game that is already loaded.
     */
    fun loadGame(gameId:Int, sessionId: String?, isSwipeGame:Boolean) {
        log("loadGame - gameId：$gameId")

        // The swipe version on MyGameHttpServer and the reset of the load count for gameId happen
        // on every call, even when the branch below is skipped.
        if (isSwipeGame) {
            MyGameHttpServer.lastSwipeVer = "2"
        } else {
            MyGameHttpServer.lastSwipeVer = "1"
        }

        // 重置加载次数（新游戏开始）
        NewSingleGameLoader.resetLoadCount(gameId)
        
        // The branch is skipped only when gameId matches the current id and the state is NONE, for
        // example loadGame(0) on a new view. Calling loadGame(5) twice reloads both times, because
        // the state is LOADING or LOADED after the first call.
        if (gameId != mLoadGameId || mGameLoadState != GAME_NONE) {
            log("loadGame - force clean for new game: $gameId")
            mLoadGameId = gameId
            mGameLoadState = GAME_LOADING
            incrementGameSwitchCount()
            // Updates the general bridge before loadUrl, so calls from the new page carry the new
            // id.
            mGameGeneralJavaScrip?.setGameId(mLoadGameId)
            // Marks the start of the load; reportConsoleError measures elapsed time from here.
            gameLoadStartTime = System.currentTimeMillis()
            val gameUrl = GameServerManager.genLocalRoomGameUrl(gameId, sessionId, isSwipeGame)
            log("loadGame - url：$gameUrl")
            loadUrl(gameUrl)
            // Runs on a later pass of the UI loop, without waiting for the page load event, and
            // calls game.onReady(1) or Lobah.onGameReady(1) in whatever document is current at
            // that moment.
            post {
                // 注入游戏就绪检测
                val jsCode = StringBuilder().apply {
                    append("try {")
                    append("    console.log('Injecting game ready detection code');")
                    append("    if (window.game && typeof window.game.onReady === 'function') {")
                    append("        console.log('Using game.onReady callback');")
                    append("        window.game.onReady(1);")
                    append("    } else {")
                    append("        console.log('Using Lobah.onGameReady callback');")
                    append("        Lobah.onGameReady(1);")
                    append("    }")
                    append("} catch (e) {")
                    append("    console.error('Error in game ready detection:', e);")
                    append("    Lobah.onGameError('Failed to detect game ready: ' + e.message);")
                    append("}")
                }.toString()

                loadUrl("javascript:$jsCode")
            }

            // 设置下载监控标记
            IOMonitor.setLaunchFlag(gameId, true)

            // Logs a statistics event for the start of the load; the event at page finish uses the
            // same parameter set.
            StatisticsFactory.getLoginStatIns().addEventReportLog(
                        LogObject(60).putParam("user_id", Configs.GetUserId())
                        .putParam("game_id", mLoadGameId)
                        .putParam("session_id", SwipeGameController.sessionId))
        }
    }



    /**
     * Pauses the WebView through its standard onPause.
     */
    fun pause() {
        onPause()
    }

    /**
     * Setting LOADING first lets the next page finish or ready signal mark the game LOADED and
     * notify the listener again.
     */
    fun reloadGame() {
        mGameLoadState = GAME_LOADING
        reload()
    }



    private fun log(msg: String) {

    }

    /**
     * Calls a global page function with no arguments; for example, "resume" runs
     * javascript:resume().
     */
    fun loadJS(jsMethodName: String) {
        loadUrl("javascript:${jsMethodName}()")
    }

    /**
     * Gson wraps params as an escaped JSON string literal; for example, callback "cb" with params
     * {"a":1} evaluates cb("{\"a\":1}").
     */
    fun loadJS(jsMethodName: String, params: String) {
        evaluateJavascript("${jsMethodName}(${Gson().toJson(params)})", null)
    }

    /**
     * Sends the error report without waiting for the result; the success and failure handlers add
     * nothing beyond the base observer.
     */
    fun reportError(gameId: Int, kind: Int, reportContent: String?, reportSecond: Int) {
        LobahApiManager.getInstance().reportError(gameId, kind,  reportContent, reportSecond)
            .subscribe(object : BaseHttpObserver<ResponseBody>() {
                override fun onFailure(error: Int) {
                    super.onFailure(error)
                }
                override fun onNext(response: ResponseBody) {
                    super.onNext(response)
                }
            })

    }

    /**
     * 检查WebView是否白屏（无内容或加载失败）
     */
    fun checkBlank(): Boolean {
        // Counts the view as blank when nothing has been loaded yet or when only the empty page is
        // showing.
        if (url == null || url == "about:blank") {
            return true
        }
        
        // 如果WebView进度为0，说明还没有加载任何内容
        if (progress == 0) {
            // Progress 0 also counts as blank.
            return true // WebView还没开始加载，算作白屏
        }
        
        // 检查WebView的标题是否存在
        // 空标题可能表示页面还在初始化或加载失败
        val title = title
        // Also blank when the title is missing, empty or equal to about:blank; every other case
        // falls through to false.
        if (title.isNullOrEmpty() || title == "about:blank") {
            return true
        }
        
        // 如果WebView有历史记录，说明曾经成功加载过内容
        // 这种情况下，即使当前页面为空，也不算白屏
        if (canGoBack() || canGoForward()) {
            return false
        }
        
        return false
    }

    /**
     * 检查WebView是否纯黑（视觉黑屏）
     * 更针对性的黑屏检测，减少白屏误判
     */
    fun isWebViewMostlyBlack(): Boolean {
        // Returns false for a view that has not been laid out yet, instead of trying to draw a
        // zero-sized view.
        if (width <= 0 || height <= 0) {
            return false
        }
        
        // 创建小尺寸的bitmap进行检测，提高性能
        val sampleWidth = Math.min(32, width / 8)
        // Samples at no more than 32x32; for example, a 1080x1920 view gives min(32, 135) by
        // min(32, 240), which is 32x32.
        val sampleHeight = Math.min(32, height / 8)
        
        // RGB_565 uses half the memory of ARGB_8888 and has no alpha channel, so only the colour
        // channels are checked.
        val bitmap = Bitmap.createBitmap(sampleWidth, sampleHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        
        // 缩放绘制到小bitmap
        val scaleX = sampleWidth.toFloat() / width
        // Scaling the canvas makes the whole view fit into the small bitmap when it is drawn.
        val scaleY = sampleHeight.toFloat() / height
        canvas.scale(scaleX, scaleY)
        
        try {
            // If drawing fails, the bitmap is recycled and the result is "not black", so a draw
            // error never triggers black-screen handling.
            this.draw(canvas)
        } catch (e: Exception) {
            log("isWebViewMostlyBlack - draw failed: ${e.message}")
            bitmap.recycle()
            return false // 无法绘制，不算黑屏
        }
        
        // 检查像素是否全部为黑色
        val totalPixels = sampleWidth * sampleHeight
        val pixels = IntArray(totalPixels)
        // getPixels returns each pixel as a packed ARGB int, whatever the bitmap's storage format.
        bitmap.getPixels(pixels, 0, sampleWidth, 0, 0, sampleWidth, sampleHeight)
        
        var allBlackPixels = true
        for (pixel in pixels) {
            // Takes the red, green and blue bytes out of each pixel, with red in bits 16 to 23,
            // green in bits 8 to 15 and blue in bits 0 to 7.
            val red = (pixel shr 16) and 0xFF
            val green = (pixel shr 8) and 0xFF
            val blue = pixel and 0xFF
            
            // 只有完全黑色(RGB都为0)才算黑屏
            if (red != 0 || green != 0 || blue != 0) {
                // A single non-black pixel, even a very dark one, means the view is not black; the
                // loop stops there.
                allBlackPixels = false
                log("isWebViewMostlyBlack - not pure black: found pixel r=$red, g=$green, b=$blue")
                break
            }
        }
        
        bitmap.recycle()
        val result = allBlackPixels

        if (result) {
            log("isWebViewMostlyBlack - pure black detected: ${totalPixels} pixels")
        }

        return result
    }
    
    /**
     * 快速黑屏检测 - 轻量级版本，适用于实时监控
     */
    fun isWebViewQuicklyBlack(): Boolean {
        // Works like isWebViewMostlyBlack but uses a smaller sample and returns as soon as it
        // finds a coloured pixel.
        if (width <= 0 || height <= 0) {
            return false
        }
        
        // 使用最小的采样尺寸进行快速检测
        val sampleWidth = Math.min(16, width / 16)
        // Samples at no more than 16x16; a 1080x1920 view gives min(16, 67) by min(16, 120), which
        // is 16x16, or 256 pixels.
        val sampleHeight = Math.min(16, height / 16)
        
        val bitmap = Bitmap.createBitmap(sampleWidth, sampleHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        
        // The scale works the same way as in isWebViewMostlyBlack; the bitmap is recycled on every
        // return path.
        val scaleX = sampleWidth.toFloat() / width
        val scaleY = sampleHeight.toFloat() / height
        canvas.scale(scaleX, scaleY)
        
        try {
            this.draw(canvas)
        } catch (e: Exception) {
            bitmap.recycle()
            return false
        }
        
        // 读取采样像素
        val totalPixels = sampleWidth * sampleHeight
        val pixels = IntArray(totalPixels)
        bitmap.getPixels(pixels, 0, sampleWidth, 0, 0, sampleWidth, sampleHeight)
        
        // 快速检查：只要发现一个非黑色像素就返回false
        for (pixel in pixels) {
            // Returns false at the first pixel with any non-zero colour channel; true needs all
            // 256 sampled pixels to be exactly black.
            val red = (pixel shr 16) and 0xFF
            val green = (pixel shr 8) and 0xFF
            val blue = pixel and 0xFF
            
            if (red != 0 || green != 0 || blue != 0) {
                bitmap.recycle()
                return false
            }
        }
        
        bitmap.recycle()
        return true
    }
    
    /**
     * 获取WebView的内存使用信息
     */
    fun getMemoryInfo(): String {
        // Reports Java heap use in megabytes; for example, 200 MB used of a 512 MB maximum gives
        // "Memory: 200MB/512MB (39.1%)", where the megabyte values are rounded down.
        return try {
            val runtime = Runtime.getRuntime()
            val usedMemory = runtime.totalMemory() - runtime.freeMemory()
            val maxMemory = runtime.maxMemory()
            val usagePercent = (usedMemory.toDouble() / maxMemory * 100)
            
            String.format("Memory: %dMB/%dMB (%.1f%%)", 
                usedMemory / 1048576, 
                maxMemory / 1048576, 
                usagePercent)
        } catch (e: Exception) {
            "Memory: Unknown"
        }
    }

    /**
     * 释放入口，目前仅记录日志
     */
    fun release() {
        log("release - performing basic cleanup")
    }

    /**
     * 获取当前实例的缓存信息 - 用于调试多实例缓存隔离
     */
    fun getCacheInfo(): String {
        // Rebuilds the cache path with the same formula as initView and reports whether that
        // folder exists.
        val webViewId = this.hashCode().toString()
        val cacheDir = File(CoreApp.getInst().cacheDir, "webview_${webViewId}")
        return "WebView实例ID: $webViewId, 缓存目录: ${cacheDir.absolutePath}, 存在: ${cacheDir.exists()}"
    }



    /**
     * Returns 0 until the first loadGame that starts a load.
     */
    val startLoadTime: Long
        get() = gameLoadStartTime
    
    /**
     * Sets the switch count back to 0; the next load that starts counts as 1.
     */
    fun resetGameSwitchCount() {
        gameSwitchCount = 0
        log("Game switch count reset to 0")
    }

    

    /**
     * 上报Console错误信息
     */
    private fun reportConsoleError(consoleMessage: ConsoleMessage) {
        // Builds a multi-line report from the failing message, the console history, the game state
        // and the memory figures, and sends it as kind 1. If building the report throws, kind 0 is
        // sent instead, with the exception message.
        try {
            val reportMessage = StringBuilder().apply {
                append("Console Error Report:\n")
                append("Current Error: ${consoleMessage.messageLevel().name} - ${consoleMessage.message()}")
                append(" (Source: ${consoleMessage.sourceId()}, Line: ${consoleMessage.lineNumber()})\n")
                
                // 添加最近的console消息（最多4条）
                synchronized(recentConsoleMessages) {
                    // The history already contains the current error, because onConsoleMessage
                    // adds it before calling this method.
                    if (recentConsoleMessages.isNotEmpty()) {
                        append("Recent Messages:\n")
                        recentConsoleMessages.forEachIndexed { index, msg ->
                            append("  ${index + 1}. $msg\n")
                        }
                    }
                }
                
                // 添加游戏状态信息
                append("Game State: ID=$mLoadGameId, LoadState=$mGameLoadState, SwitchCount=$gameSwitchCount\n")
                // Memory figures come from getMemoryInfo, which falls back to "Memory: Unknown".
                append("Memory Info: ${getMemoryInfo()}")
            }.toString()
            
            // Elapsed whole seconds since loadGame, rounded down; a load that started 12,500 ms
            // ago reports 12, and 0 is reported when no load has started.
            val reportSecond = if (gameLoadStartTime > 0) {
                ((System.currentTimeMillis() - gameLoadStartTime) / 1000).toInt()
            } else 0
            
            // Uses the game id current when the error arrives, which may differ from the game that
            // logged it if a switch is in progress.
            reportError(mLoadGameId, 1, reportMessage, reportSecond)
            
            Log.i("GameWebView-ERROR-REPORT", "Console error reported: ${consoleMessage.message()}, Time from load: ${reportSecond}s")
        } catch (e: Exception) {
            val reportSecond = if (gameLoadStartTime > 0) {
                ((System.currentTimeMillis() - gameLoadStartTime) / 1000).toInt()
            } else 0
            // The fallback report carries only the exception message and the same elapsed seconds.
            reportError(mLoadGameId, 0, e.message, reportSecond)
        }
    }

    /**
     * 检查游戏是否已加载完成（简化版）
     */
    fun isGameLoaded(gameId: Int): Boolean {
        // True only when gameId matches the current game and that game has reached LOADED; an
        // earlier game counts as not loaded once another load starts.
        return gameId == mLoadGameId && mGameLoadState == GAME_LOADED
    }
}
