/*
 * Builds the local file paths for one game's package, all under the package root from
 * PackageDownloadManager, with the game id as a directory. For game 7 and version 3 this gives
 * <root>/7/7.zip and <root>/7/v3.json, plus first_package, subpackages, game_temp and
 * oss_check_point inside <root>/7. The paths are only built as strings; nothing is created or
 * checked on disk.
 */
package fentario.mchatcore.game2.download

import java.io.File

class PackageDownloadPath {

    companion object {
        /**
         * 获取游戏包的本地目录路径
         */
        fun getLocalPackageDirPath(gameId: Int): String {
            return PackageDownloadManager.getPackageRootPath() + File.separator + gameId.toString()
        }

        fun getLocalPackageZipPath(gameId: Int): String {
            return getLocalPackageDirPath(gameId) + File.separator + gameId.toString() + ".zip"
        }

        fun getLocalPackageVersionFilePath(gameId: Int, version: Int): String {
            return getLocalPackageDirPath(gameId) + File.separator + "v" + version.toString() + ".json"
        }

        fun getLocalPackageUnzipPath(gameId: Int): String {
            return getLocalPackageDirPath(gameId) + File.separator + "first_package"
        }

        fun getLocalPackageUnzipSubPackage(gameId: Int): String {
            return getLocalPackageDirPath(gameId) + File.separator + "subpackages"
        }

        fun getLocalPackageUnzipTempPath(gameId: Int): String {
            return getLocalPackageDirPath(gameId) + File.separator + "game_temp"
        }

        fun getLocalOssPackageCheckPointPath(gameId: Int): String {
            return getLocalPackageDirPath(gameId) + File.separator + "oss_check_point"
        }
    }

}
