package fentario.mchatcore.game2.download

/**
 * Tracks speed over a sliding window of the last maxHistorySize samples; not synchronized, so
 * updates are expected from one thread.
 */
class DownloadSpeedMonitor {
    
    private var startTime = 0L
    private var lastReportTime = 0L
    private var lastReportBytes = 0L
    private var totalBytes = 0L
    private var currentSpeed = 0L // bytes per second
    private var averageSpeed = 0L // bytes per second
    private val speedHistory = mutableListOf<Long>()
    private val maxHistorySize = 10
    
    /**
     * Start monitoring download speed
     */
    fun startMonitoring() {
        // Resets every counter so a reused monitor does not mix samples from a previous download.
        startTime = System.currentTimeMillis()
        lastReportTime = startTime
        lastReportBytes = 0L
        totalBytes = 0L
        currentSpeed = 0L
        averageSpeed = 0L
        speedHistory.clear()
    }
    
    /**
     * Update progress and calculate speed
     * @param currentBytes Current total bytes downloaded
     * @return Current download speed in bytes per second
     */
    fun updateProgress(currentBytes: Long): Long {
        totalBytes = currentBytes
        val currentTime = System.currentTimeMillis()
        // Intervals are measured from the last accepted sample, so calls within the same
        // millisecond are skipped and leave the speed unchanged.
        val timeDiff = currentTime - lastReportTime
        
        if (timeDiff > 0) {
            val bytesDiff = currentBytes - lastReportBytes
            // Multiplying before dividing keeps precision, e.g. 512 bytes over 250 ms gives 2048
            // B/s; a smaller currentBytes than before yields a negative speed.
            val speed = (bytesDiff * 1000) / timeDiff // Convert to bytes per second
            
            currentSpeed = speed
            
            // Add to history
            speedHistory.add(speed)
            if (speedHistory.size > maxHistorySize) {
                // Drops the oldest sample so the average covers at most the last 10 intervals.
                speedHistory.removeAt(0)
            }
            
            // Calculate average speed
            averageSpeed = if (speedHistory.isNotEmpty()) {
                // Unweighted mean of per-interval speeds, so a short interval counts as much as a
                // long one.
                speedHistory.sum() / speedHistory.size
            } else {
                currentSpeed
            }
            
            lastReportTime = currentTime
            lastReportBytes = currentBytes
        }
        
        return currentSpeed
    }
    
    /**
     * Get current speed in bytes per second
     */
    fun getCurrentSpeed(): Long = currentSpeed
    
    /**
     * Get average speed in bytes per second
     */
    fun getAverageSpeed(): Long = averageSpeed
    
    /**
     * Get total bytes downloaded
     */
    fun getTotalBytes(): Long = totalBytes
    
    /**
     * Get download duration in milliseconds
     */
    fun getElapsedTime(): Long = System.currentTimeMillis() - startTime
    
    /**
     * Get estimated time remaining based on current average speed
     * @param totalSize Total size of the file
     * @return Estimated time remaining in seconds, or -1 if cannot calculate
     */
    fun getEstimatedTimeRemaining(totalSize: Long): Long {
        // Returns -1 before any speed sample exists or once totalBytes reaches totalSize; the
        // result is whole seconds, rounded down.
        return if (averageSpeed > 0 && totalSize > totalBytes) {
            val remainingBytes = totalSize - totalBytes
            remainingBytes / averageSpeed
        } else {
            -1L
        }
    }
    
    /**
     * Format speed to human readable string
     */
    fun getFormattedSpeed(): String {
        return when {
            // Integer division truncates, so 1.9 MB/s is shown as 1MB/s.
            currentSpeed >= 1024 * 1024 -> "${currentSpeed / (1024 * 1024)}MB/s"
            currentSpeed >= 1024 -> "${currentSpeed / 1024}KB/s"
            else -> "${currentSpeed}B/s"
        }
    }
    
    /**
     * Format average speed to human readable string
     */
    fun getFormattedAverageSpeed(): String {
        return when {
            averageSpeed >= 1024 * 1024 -> "${averageSpeed / (1024 * 1024)}MB/s"
            averageSpeed >= 1024 -> "${averageSpeed / 1024}KB/s"
            else -> "${averageSpeed}B/s"
        }
    }
}
