/*
 * Starts game package downloads at three priority levels and passes cancel, cleanup and status
 * calls on to PackageDownloadManager. Each start call first fetches credentials through
 * LobahApiManager. Only when they arrive with a non-null resultMap does it build an OSS client and
 * hand the download to PackageDownloadManager.downloadPackage. The three start methods differ only
 * in the last argument they pass there: 2, 1 or 0. Nothing is queued or retried here when the
 * credential request fails.
 */
package fentario.mchatcore.game2.download

import android.util.Log

import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.CoreApp
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager

object PackageDownloadCoordinator {
    
    private const val TAG = "PackageDownloadCoordinator"

    private fun logD(msg: String) {
        Log.d(TAG, msg)
    }

    /**
     * 开始高优先级下载
     */
    fun startHighPriorityDownload(gameId: Int, packageUrl: String, version: Int) {
        logD("startHighPriorityDownload - gameId: $gameId, version: $version")
        
        // Credentials are fetched again on every call. The request is asynchronous, so this method
        // returns before any download starts; the download begins inside onNext.
        LobahApiManager.getInstance().getCredentials()
            .subscribe(object : BaseHttpObserver<fentario.mchatcore.net.retrofit.entities.lobah.CredentialsResp>() {
                // A failed credential request is only logged: no OSS client is built and no
                // download is started for this game.
                override fun onFailure(errCode: Int) {
                    super.onFailure(errCode)
                    logD("startHighPriorityDownload - getOSSAuth failed: $errCode")
                }

                override fun onNext(resp: fentario.mchatcore.net.retrofit.entities.lobah.CredentialsResp) {
                    super.onNext(resp)
                    logD("startHighPriorityDownload - getOSSAuth success")
                    
                    // Without a resultMap there are no credentials to build the client from, so
                    // the request ends here with only a log line.
                    if (resp.resultMap == null) {
                        logD("startHighPriorityDownload - getOSSAuth null")
                        return
                    }

                    // Package URLs that contain the assets.cdn.example host get a client with that
                    // host passed as the endpoint. All other URLs use the two-argument
                    // createOSSClient overload, which is given no endpoint.
                    val ossClient = if (packageUrl.contains("assets.cdn.example")) {
                        // 使用自定义端点
                        PackageDownloadManager.createOSSClient(
                            CoreApp.getInst(),
                            resp.resultMap,
                            "https://assets.cdn.example"
                        )
                    } else {
                        PackageDownloadManager.createOSSClient(
                            CoreApp.getInst(),
                            resp.resultMap
                        )
                    }

                    // The last argument, 1, is the only thing that separates this method from the
                    // normal (0) and highest (2) variants.
                    PackageDownloadManager.downloadPackage(
                        ossClient,
                        gameId,
                        packageUrl,
                        version,
                        1
                    )
                }
            })
    }

    /**
     * 开始普通优先级下载
     */
    fun startNormalPriorityDownload(gameId: Int, packageUrl: String, version: Int) {
        logD("startNormalPriorityDownload - gameId: $gameId, version: $version")
        
        LobahApiManager.getInstance().getCredentials()
            .subscribe(object : BaseHttpObserver<fentario.mchatcore.net.retrofit.entities.lobah.CredentialsResp>() {
                // Failure is handled the same way as on the high-priority path: it is logged and
                // nothing is started.
                override fun onFailure(errCode: Int) {
                    super.onFailure(errCode)
                    logD("startNormalPriorityDownload - getOSSAuth failed: $errCode")
                }

                override fun onNext(resp: fentario.mchatcore.net.retrofit.entities.lobah.CredentialsResp) {
                    super.onNext(resp)
                    logD("startNormalPriorityDownload - getOSSAuth success")
                    
                    // This is the same credential check as on the high-priority path; a null
                    // resultMap drops the request apart from the log line.
                    if (resp.resultMap == null) {
                        logD("startNormalPriorityDownload - getOSSAuth null")
                        return
                    }

                    val ossClient = if (packageUrl.contains("assets.cdn.example")) {
                        // 使用自定义端点
                        PackageDownloadManager.createOSSClient(
                            CoreApp.getInst(),
                            resp.resultMap,
                            "https://assets.cdn.example"
                        )
                    } else {
                        PackageDownloadManager.createOSSClient(
                            CoreApp.getInst(),
                            resp.resultMap
                        )
                    }

                    // Passes 0, the lowest of the three values that these start methods use.
                    PackageDownloadManager.downloadPackage(
                        ossClient,
                        gameId,
                        packageUrl,
                        version,
                        0
                    )
                }
            })
    }

    /**
     * 开始最高优先级下载
     */
    fun startHighestPriorityDownload(gameId: Int, packageUrl: String, version: Int) {
        logD("startHighestPriorityDownload - gameId: $gameId, version: $version")
        
        LobahApiManager.getInstance().getCredentials()
            .subscribe(object : BaseHttpObserver<fentario.mchatcore.net.retrofit.entities.lobah.CredentialsResp>() {
                override fun onFailure(errCode: Int) {
                    super.onFailure(errCode)
                    logD("startHighestPriorityDownload - getOSSAuth failed: $errCode")
                }

                override fun onNext(resp: fentario.mchatcore.net.retrofit.entities.lobah.CredentialsResp) {
                    super.onNext(resp)
                    logD("startHighestPriorityDownload - getOSSAuth success")
                    
                    if (resp.resultMap == null) {
                        logD("startHighestPriorityDownload - getOSSAuth null")
                        return
                    }

                    val ossClient = if (packageUrl.contains("assets.cdn.example")) {
                        // 使用自定义端点
                        PackageDownloadManager.createOSSClient(
                            CoreApp.getInst(),
                            resp.resultMap,
                            "https://assets.cdn.example"
                        )
                    } else {
                        PackageDownloadManager.createOSSClient(
                            CoreApp.getInst(),
                            resp.resultMap
                        )
                    }

                    // Passes 2, the largest of the three values, for the highest-priority variant.
                    PackageDownloadManager.downloadPackage(
                        ossClient,
                        gameId,
                        packageUrl,
                        version,
                        2
                    )
                }
            })
    }

    /**
     * 取消指定游戏的下载
     */
    fun cancelDownload(gameId: Int) {
        logD("cancelDownload - gameId: $gameId")
        // Passes on only the game id; PackageDownloadManager decides what happens to a queued task
        // compared with a running one.
        PackageDownloadManager.cancelDownloadPackage(gameId)
    }

    /**
     * 取消所有下载
     */
    fun cancelAllDownloads() {
        logD("cancelAllDownloads")
        PackageDownloadManager.cancelDownloadAllPackage()
    }

    /**
     * 清理OSS客户端缓存
     */
    fun clearOSSClients() {
        logD("clearOSSClients")
        PackageDownloadManager.clearOSSClients()
    }

    /**
     * 释放所有资源
     */
    fun releaseAllResources() {
        logD("releaseAllResources")
        PackageDownloadManager.releaseAllResources()
    }

    /**
     * 获取下载状态
     */
    fun getDownloadStatus(): String {
        // Returns the manager's text unchanged; these status getters add no formatting of their
        // own.
        return PackageDownloadManager.getDetailedDownloadStatus()
    }

    fun getQueuedTasks(): List<Int> {
        return PackageDownloadManager.getQueuedTasks()
    }

    /**
     * 获取下载队列状态
     */
    fun getDownloadQueueStatus(): String {
        return PackageDownloadManager.getDownloadQueueStatus()
    }
}
