/*
 * Builds launch URLs for games served from a local HTTP server, and manages that server's
 * lifecycle and port. startServer creates the server on currentBindPort. When binding throws
 * IOException, it increments the port and retries, so currentBindPort ends up as the port actually
 * in use. genLocalRoomGameUrl reads that same field, so it should run after startServer for the
 * URL to reach the live server. One server instance is held and reused while it is alive.
 */
package fentario.mchatcore.game2

import android.net.Uri
import android.text.TextUtils
import android.util.Log

import fi.iki.elonen.NanoHTTPD

import java.io.IOException

import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.language.LanguageManager
import fentario.mchatcore.logic.token.HttpTokenManager

object GameServerManager {
    private const val PORT = 50001
    private var myGameHttpServer: MyGameHttpServer? = null
    private var currentBindPort = PORT

    fun genLocalRoomGameUrl(gameId: Int, sessionId: String?, isSwipeGame: Boolean): String {
        /* 设置地址 */
        val debugKey = Configs.getDebugKey()
        val site: String
        if (!debugKey.isNullOrEmpty()) {
            // 调试地址只使用一次
            site = debugKey
            Configs.setDebugKey(null)
        } else {
            var rootPath = "http://localhost:$currentBindPort"
            rootPath += "/$gameId/game/index.html"
            site = rootPath
        }


        /* 地址拼接 */
        val myBuilder = Uri.parse(site).buildUpon()
        myBuilder.query("")   // 删除默认的 uri 参数
        myBuilder.appendQueryParameter("gameId", gameId.toString() + "")
        myBuilder.appendQueryParameter("appid", gameId.toString() + "")
        myBuilder.appendQueryParameter("uid", "${Configs.GetUserId()}")
        myBuilder.appendQueryParameter("userId", "${Configs.GetUserId()}")
        myBuilder.appendQueryParameter("sessionId", sessionId)
        myBuilder.appendQueryParameter("session_id", sessionId)
        myBuilder.appendQueryParameter("token", HttpTokenManager.getIns().token)
        myBuilder.appendQueryParameter("sig", HttpTokenManager.sig(""))
        myBuilder.appendQueryParameter("language", LanguageManager.getPersistLanguage(CoreApp.getInst()))

        myBuilder.appendQueryParameter("appChannel", "lobah")
        myBuilder.appendQueryParameter("zone", Configs.getZone())
        if (!TextUtils.isEmpty(Configs.getCountry())) {
            myBuilder.appendQueryParameter("country", Configs.getCountry())
        }
        myBuilder.appendQueryParameter("version_name", CoreApp.GetVersionName())
        myBuilder.appendQueryParameter("login_type", "google")

        myBuilder.appendQueryParameter("swipe_ver", if (isSwipeGame) "2" else "1")
        return myBuilder.build().toString()
    }

    fun startServer() {
        try {
            if (null == myGameHttpServer) {
                Log.e("tryGetSavePort 111 ", "$currentBindPort")
                myGameHttpServer = MyGameHttpServer(currentBindPort)
            }
            if (myGameHttpServer!!.isAlive) {
                return
            }
            myGameHttpServer!!.start()
        } catch (e: IOException) {
            // Moves to the next port and drops the failed instance, so the recursive call builds a
            // new server; this repeats on each further IOException.
            tryGetSavePort()
            myGameHttpServer = null
            startServer()
        }
    }

    fun stopServer() {
        if (myGameHttpServer != null) {
            myGameHttpServer!!.stop()
        }
    }

    fun tryGetSavePort() {
        currentBindPort++
        Log.e("tryGetSavePort", "$currentBindPort")
    }
}
