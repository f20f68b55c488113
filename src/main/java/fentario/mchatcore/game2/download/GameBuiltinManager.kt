/*
 * Copies game packages bundled in the app's assets into local package directories once per
 * built-in resource version, then tells registered listeners the result. init compares a version
 * saved in SharedPreferences with the built-in constant. If the saved value is lower, a background
 * coroutine walks the hard-coded game table. For each game that is not ready, it copies the zip,
 * creates a version marker, unzips into a temporary directory and renames that into place. It then
 * saves the version and notifies listeners on the main thread, while later registrations are
 * answered at once.
 */
package fentario.mchatcore.game2.download

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import fentario.mchatcore.CoreApp
import fentario.mchatcore.util.FileUtil

/**
 * A singleton: the listener fields and the preferences file are the only state, so every caller
 * shares one init result.
 */
object GameBuiltinManager {

    private const val TAG = "GameBuiltinManager"

    /**
     * 内置资源版本号，每次更新内置 zip 资源时需要递增此值，
     * 以触发已有用户重新初始化内置游戏资源
     */
    private const val BUILTIN_RESOURCE_VERSION = 1

    /**
     * Private preferences file that holds only the initialized version, stored under
     * KEY_INITIALIZED_VERSION.
     */
    private const val PREFS_NAME = "builtin_game_resource"
    private const val KEY_INITIALIZED_VERSION = "initialized_version"

    /**
     * 初始化完成回调接口
     */
    interface OnInitCompleteListener {
        /**
         * Runs on the main thread. success is false only when the whole init coroutine threw, not
         * when a single game failed.
         */
        fun onComplete(success: Boolean)
    }

    /**
     * 初始化完成监听器
     */
    @Volatile
    private var oneShotListener: OnInitCompleteListener? = null
    /**
     * Copy-on-write, so notifyInitComplete can iterate on the main thread while other threads add
     * or remove listeners without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<OnInitCompleteListener>()

    // 内置游戏配置列表 - 硬编码存储
    private val builtinGameConfigs = mapOf(
        206 to BuiltinGameConfig(206, "206.zip", 99),
        332 to BuiltinGameConfig(332, "332.zip", 99),
        413 to BuiltinGameConfig(413, "413.zip", 99),
        416 to BuiltinGameConfig(416, "416.zip", 99),
        417 to BuiltinGameConfig(417, "417.zip", 99),
        423 to BuiltinGameConfig(423, "423.zip", 99),
        425 to BuiltinGameConfig(425, "425.zip", 99),
        432 to BuiltinGameConfig(432, "432.zip", 99),
        433 to BuiltinGameConfig(433, "433.zip", 99),
        439 to BuiltinGameConfig(439, "439.zip", 99),
        441 to BuiltinGameConfig(441, "441.zip", 99),
        466 to BuiltinGameConfig(466, "466.zip", 99),
        467 to BuiltinGameConfig(467, "467.zip", 99),
        468 to BuiltinGameConfig(468, "468.zip", 99),
        469 to BuiltinGameConfig(469, "469.zip", 99),
        471 to BuiltinGameConfig(471, "471.zip", 99),
        475 to BuiltinGameConfig(475, "475.zip", 99),
        480 to BuiltinGameConfig(480, "480.zip", 99),
        530 to BuiltinGameConfig(530, "530.zip", 99),
        627 to BuiltinGameConfig(627, "627.zip", 99),
        690 to BuiltinGameConfig(690, "690.zip", 99),
        691 to BuiltinGameConfig(691, "691.zip", 99),
        694 to BuiltinGameConfig(694, "694.zip", 99),
        705 to BuiltinGameConfig(705, "705.zip", 99),
        720 to BuiltinGameConfig(720, "720.zip", 99),
        729 to BuiltinGameConfig(729, "729.zip", 99),
        755 to BuiltinGameConfig(755, "755.zip", 99),
        760 to BuiltinGameConfig(760, "760.zip", 99),
        762 to BuiltinGameConfig(762, "762.zip", 99),
        778 to BuiltinGameConfig(778, "778.zip", 99),
        799 to BuiltinGameConfig(799, "799.zip", 99),
        800 to BuiltinGameConfig(800, "800.zip", 99),
        817 to BuiltinGameConfig(817, "817.zip", 99),
        831 to BuiltinGameConfig(831, "831.zip", 99),
        836 to BuiltinGameConfig(836, "836.zip", 99),
        840 to BuiltinGameConfig(840, "840.zip", 99),
        852 to BuiltinGameConfig(852, "852.zip", 99),
        857 to BuiltinGameConfig(857, "857.zip", 99),
        870 to BuiltinGameConfig(870, "870.zip", 99),
        911 to BuiltinGameConfig(911, "911.zip", 99),
    )

    /**
     * 内置游戏配置数据类
     */
    data class BuiltinGameConfig(
        val gameId: Int,
        val assetFileName: String,
        val version: Int
    )

    /**
     * 添加初始化完成监听器（支持多个）
     * 如果已经初始化完成，立即通知
     */
    fun addOnInitCompleteListener(listener: OnInitCompleteListener) {
        // The listener is added before the check. Either it is already in the list when a later
        // notification iterates, or the check sees the stored version.
        listeners.add(listener)
        if (isAlreadyInitialized()) {
            // This notifies every registered listener and any pending one-shot listener, not only
            // the new one, so earlier listeners are called again with true.
            notifyInitComplete(true)
        }
    }

    /**
     * 移除初始化完成监听器
     */
    fun removeOnInitCompleteListener(listener: OnInitCompleteListener) {
        listeners.remove(listener)
    }

    /**
     * 设置一次性的初始化完成监听器
     * 如果已经初始化完成，立即通知
     */
    fun setOnInitCompleteListener(listener: OnInitCompleteListener?) {
        // Passing null clears the pending one-shot listener; setting a new one replaces the old
        // one without calling it.
        oneShotListener = listener
        if (isAlreadyInitialized()) {
            notifyInitComplete(true)
        }
    }

    /**
     * 判断资源是否已初始化（通过版本号判断）
     */
    private fun isAlreadyInitialized(): Boolean {
        val prefs = getPreferences()
        val savedVersion = prefs.getInt(KEY_INITIALIZED_VERSION, 0)
        // Example: a fresh install reads the default 0, which is below 1, so init does the copy.
        // After markAsInitialized stores 1, this returns true; raising the constant to 2 makes the
        // check fail again.
        return savedVersion >= BUILTIN_RESOURCE_VERSION
    }

    /**
     * 通知初始化完成
     */
    private fun notifyInitComplete(success: Boolean) {
        // Returns at once; callbacks run later on the main dispatcher, the one-shot listener first
        // and then the list.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                oneShotListener?.onComplete(success)
            } catch (e: Exception) {
                logE("oneShotListener onComplete error: ${e.message}")
            } finally {
                // Cleared in finally so the one-shot listener fires at most once, even if it
                // throws.
                oneShotListener = null
            }
            // Each listener has its own try, so one that throws does not stop the rest. Listeners
            // stay registered after being called.
            listeners.forEach { listener ->
                try {
                    listener.onComplete(success)
                } catch (e: Exception) {
                    logE("listener onComplete error: ${e.message}")
                }
            }
        }
    }

    /**
     * 初始化内置游戏资源
     */
    fun init() {
        // Fast path: nothing is copied, but listeners are still told true.
        if (isAlreadyInitialized()) {
            logD("内置游戏资源已初始化，跳过")
            notifyInitComplete(true)
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            try {
                initializeBuiltinResources()
                // Reached even when some games failed, because initializeBuiltinResources catches
                // errors per game. Once the version is stored, later init calls skip the walk
                // entirely until BUILTIN_RESOURCE_VERSION is raised.
                markAsInitialized()
                logD("内置游戏资源初始化完成")
                notifyInitComplete(true)
            } catch (e: Exception) {
                logE("内置游戏资源初始化失败: ${e.message}")
                e.printStackTrace()
                // Only errors that escape the per-game handling end here.
                notifyInitComplete(false)
            }
        }
    }

    /**
     * 初始化所有内置游戏资源
     */
    private suspend fun initializeBuiltinResources() {
        // Games are handled one after another in map order; a failure is logged and the loop moves
        // on to the next game.
        builtinGameConfigs.values.forEach { config ->
            try {
                logD("开始处理游戏 ${config.gameId}")

                // 检查是否已存在且版本正确
                if (isGameResourceReady(config.gameId, config.version)) {
                    logD("游戏 ${config.gameId} 资源已存在且版本匹配，跳过")
                    return@forEach
                }

                // 处理游戏资源
                processGameResource(config)
                // Set only when processGameResource returns without throwing. It returns normally
                // even when unzip or rename failed, since those steps only log.
                IOMonitor.setSwipeDownload(config.gameId, true)

                logD("游戏 ${config.gameId} 资源处理完成")
            } catch (e: Exception) {
                logE("处理游戏 ${config.gameId} 资源失败: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * 处理单个游戏资源
     */
    private suspend fun processGameResource(config: BuiltinGameConfig) {
        // Switches to IO itself, so the file work stays off the caller's dispatcher whatever
        // context calls it.
        withContext(Dispatchers.IO) {
            // 1. 创建游戏目录
            val gameDirPath = PackageDownloadPath.getLocalPackageDirPath(config.gameId)
            File(gameDirPath).apply {
                if (!exists()) {
                    mkdirs()
                    logD("创建游戏目录: $gameDirPath")
                }
            }

            // 2. 从assets拷贝zip文件到zip下载目录
            val zipPath = PackageDownloadPath.getLocalPackageZipPath(config.gameId)
            // A copy failure throws, which skips the version file and the unzip and goes to the
            // caller's per-game catch.
            copyAssetToFile(config.assetFileName, zipPath)
            logD("拷贝zip文件完成: ${config.assetFileName} -> $zipPath")

            // 3. 创建版本文件
            createVersionFile(config.gameId, config.version)
            // The marker is written before unzipping, so it exists even if unzip fails.
            // isGameResourceReady also requires the unzip directory, so such a game is not treated
            // as ready.
            logD("创建版本文件: ${config.gameId} v${config.version}")

            // 4. 解压zip文件到永久目录（先解压到临时目录再移动）
            val unzipPath = PackageDownloadPath.getLocalPackageUnzipPath(config.gameId)
            val tempUnzipPath = PackageDownloadPath.getLocalPackageUnzipTempPath(config.gameId)
            // Extracting into a separate temp directory means the final directory is replaced only
            // after an extraction that finished without error.
            val unzipSuccess = unzipFile(zipPath, tempUnzipPath)
            if (unzipSuccess) {
                // 将解压结果从临时目录移动到正式目录
                val tempDir = File(tempUnzipPath)
                val targetDir = File(unzipPath)
                if (targetDir.exists()) {
                    // The old directory is removed first because File.renameTo fails when a
                    // non-empty target directory exists.
                    FileUtil.deleteFileOrFolder(unzipPath)
                }
                // renameTo returns false instead of throwing. On failure, the cleanup below
                // deletes the extracted files and the game is left with no unzip directory.
                if (tempDir.renameTo(targetDir)) {
                    logD("解压并移动完成: $tempUnzipPath -> $unzipPath")
                } else {
                    logE("重命名解压目录失败: $tempUnzipPath -> $unzipPath")
                }
            } else {
                logE("解压失败: $zipPath")
            }

            // 5. 清理临时zip文件和临时解压目录
            try {
                // Runs on every outcome of the unzip step, so the copied zip does not stay behind.
                // File.delete reports failure by returning false.
                File(zipPath).delete()
                FileUtil.deleteFileOrFolder(tempUnzipPath)
                logD("清理临时文件完成")
            } catch (e: Exception) {
                logE("清理临时文件失败: ${e.message}")
            }
        }
    }

    /**
     * 从assets拷贝文件到指定路径
     */
    private fun copyAssetToFile(assetFileName: String, targetPath: String) {
        try {
            // Assets are read from the game subfolder, for example 206.zip is opened as
            // game/206.zip.
            val inputStream = CoreApp.getInst().assets.open("game/$assetFileName")
            val outputStream = FileOutputStream(targetPath)

            val buffer = ByteArray(8192)
            var bytesRead: Int
            // read returns -1 at the end of the stream, and the > 0 test stops the loop there.
            while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                outputStream.write(buffer, 0, bytesRead)
            }

            outputStream.close()
            inputStream.close()
        } catch (e: IOException) {
            // Both names are in the message, so the per-game log line shows which asset and target
            // failed.
            throw IOException("拷贝assets文件失败: $assetFileName -> $targetPath", e)
        }
    }

    /**
     * 创建版本文件
     */
    private fun createVersionFile(gameId: Int, version: Int) {
        try {
            // The path is built from both gameId and version, so each version gets its own marker
            // file.
            val versionFilePath = PackageDownloadPath.getLocalPackageVersionFilePath(gameId, version)
            val versionFile = File(versionFilePath)
            if (!versionFile.exists()) {
                // An existing marker is kept; the file only needs to exist and stays empty.
                versionFile.createNewFile()
            }
        } catch (e: IOException) {
            logE("创建版本文件失败: gameId=$gameId, version=$version")
            e.printStackTrace()
        }
    }

    /**
     * 解压zip文件
     */
    private fun unzipFile(zipFilePath: String, destDirectory: String): Boolean {
        try {
            val zipFile = File(zipFilePath)
            val destDir = File(destDirectory)

            if (!destDir.exists()) {
                destDir.mkdirs()
            }

            // Entries come in stream order, so a file can appear before its directory entry; that
            // is why each file creates its parent below.
            val zipInputStream = ZipInputStream(FileInputStream(zipFile))
            var zipEntry = zipInputStream.nextEntry

            while (zipEntry != null) {
                // Entry names resolve against destDir, so a/b.txt becomes destDir/a/b.txt.
                val newFile = File(destDir, zipEntry.name)

                if (zipEntry.isDirectory) {
                    newFile.mkdirs()
                } else {
                    // 创建父目录
                    newFile.parentFile?.mkdirs()

                    val outputStream = FileOutputStream(newFile)
                    val buffer = ByteArray(1024)
                    var length: Int

                    // Reads 1024-byte chunks until read returns -1 at the end of the current
                    // entry.
                    while (zipInputStream.read(buffer).also { length = it } > 0) {
                        outputStream.write(buffer, 0, length)
                    }
                    outputStream.close()
                }
                zipEntry = zipInputStream.nextEntry
            }
            zipInputStream.closeEntry()
            zipInputStream.close()

            // Any exception in the loop lands in the catch and returns false, so the caller moves
            // the temp directory only after a complete extraction.
            return true
        } catch (e: Exception) {
            logE("解压文件失败: $zipFilePath")
            e.printStackTrace()
            return false
        }
    }

    /**
     * 检查游戏资源是否已准备就绪
     */
    private fun isGameResourceReady(gameId: Int, version: Int): Boolean {
        // 检查本地版本是否满足要求
        if (PackageDownloadManager.getLocalPackageVersion(gameId) < version) {
            // A local version below the configured one (99 for every entry here) means the game is
            // copied again.
            return false
        }

        // 检查解压目录是否存在
        return FileUtil.isExist(PackageDownloadPath.getLocalPackageUnzipPath(gameId))
    }

    /**
     * 获取 SharedPreferences
     */
    private fun getPreferences(): SharedPreferences {
        // All reads and writes of the initialized version go through this private-mode file.
        return CoreApp.getInst().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 标记已初始化，保存当前版本号
     */
    private fun markAsInitialized() {
        val prefs = getPreferences()
        // apply writes to disk in the background but updates memory at once, so an
        // isAlreadyInitialized call right after already sees the new value.
        prefs.edit().putInt(KEY_INITIALIZED_VERSION, BUILTIN_RESOURCE_VERSION).apply()
    }

    /**
     * 判断是否为内置游戏
     */
    fun isBuiltInGame(gameId: Int): Boolean {
        // Checks membership of the id in the hard-coded table only; it says nothing about whether
        // that game's files are ready.
        return gameId in builtinGameConfigs
    }

    private fun logD(message: String) {
        Log.d(TAG, message)
    }

    private fun logE(message: String) {
        Log.e(TAG, message)
    }
}
