/*
 * Reads CPU 0's current clock frequency from the kernel's sysfs file and returns -1 when the file
 * can't be opened or read.
 */
package fentario.mchatcore.util

import android.util.Log

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object DeviceUtils {
    /**
     * 读取 CPU0 的当前频率
     * @return 成功返回频率值，失败返回 -1（如文件不存在、无权限等）
     */
    fun getCurrentCpuFrequency(): Long {
        var reader: BufferedReader? = null
        try {
            // 读取 scaling_cur_freq（实时频率）
            reader = BufferedReader(FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))
            // An empty file gives null from readLine, which also returns -1, and the finally block
            // still closes the reader.
            val freq = reader.readLine() ?: return -1
            // The value is the file's raw number, returned unscaled.
            return freq.toLong()
        } catch (e: IOException) {
            Log.e("CpuFrequencyUtils", "Failed to read CPU frequency", e)
            return -1
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
