/*
 * Receives the result of the asynchronous 1 KB range request that
 * PackageDownloadManager.testOSSConnection sends before a package download, and carries the
 * client, bucket and key needed to continue. On success it hands off to startActualDownload, which
 * does the full transfer on the manager's executor. On failure it turns whichever exception is
 * present into a message for the listeners.
 */
package fentario.mchatcore.game2.download

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult

internal class TestOSSConnectionCallback(
    private val gameId: Int,
    private val ossClient: OSSClient,
    private val bucket: String,
    private val objectKey: String
) : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
    /**
     * The test response serves only as a signal here; startActualDownload repeats the range check
     * synchronously before the full get.
     */
    override fun onSuccess(request: GetObjectRequest?, result: GetObjectResult?) {
        PackageDownloadManager.logD("downloadPackage - OSS connection test success for gameId: $gameId")
        // 连接测试成功，开始实际下载
        PackageDownloadManager.startActualDownload(ossClient, bucket, objectKey, gameId)
    }

    override fun onFailure(
        request: GetObjectRequest?,
        clientException: ClientException?,
        serviceException: ServiceException?,
    ) {
        // The client exception is checked first, so it supplies the message when both are set;
        // with neither, a generic message is used.
        val errorMsg = when {
            clientException != null -> {
                PackageDownloadManager.logE("downloadPackage - OSS connection test failed for gameId: $gameId, msg: ${clientException.message}")
                "ClientException: ${clientException.message}"
            }
            serviceException != null -> {
                PackageDownloadManager.logE("downloadPackage - OSS connection test failed for gameId: $gameId, msg: ${serviceException.message}")
                "ServiceException: ${serviceException.message}"
            }
            else -> "OSS connection test failed"
        }
        // The failure is reported before the slot is freed, so listeners hear about this game
        // before the next queued download starts. The slot is freed only while this game holds it.
        PackageDownloadManager.onDownloadFailed(gameId, errorMsg)
        if (PackageDownloadManager.isPackageDownloading(gameId)) PackageDownloadManager.onDownloadTaskCompleted()
    }
}
