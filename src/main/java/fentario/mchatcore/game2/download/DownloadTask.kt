/*
 * Describes one game package download along with the OSS client that fetches it. Tasks sort with
 * higher priority first, e.g. 2 before 0 because 0 - 2 = -2; at equal priority the later timestamp
 * comes first.
 */
package fentario.mchatcore.game2.download

import com.alibaba.sdk.android.oss.OSSClient

/**
 * 下载任务
 */
data class DownloadTask(
    val gameId: Int,
    val packageUrl: String,
    val version: Int,
    val ossClient: OSSClient,
    val timestamp: Long = System.currentTimeMillis(),
    val priority: Int = 0 // 数字越大优先级越高
) : Comparable<DownloadTask> {
    
    override fun compareTo(other: DownloadTask): Int {
        // 优先级高的排在前面，如果优先级相同则按时间戳排序
        return if (this.priority != other.priority) {
            other.priority - this.priority
        } else {
            other.timestamp.compareTo(this.timestamp)
        }
    }
}
