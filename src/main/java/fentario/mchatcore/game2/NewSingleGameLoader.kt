/*
 * Keeps one GameLoaderInstance per game id in a concurrent map and routes per-game calls to it.
 * Int ids are converted with toString, so they reach the same entries as string keys. Calls for an
 * id with no entry do nothing, and isLoadCountValid then reports false.
 */
package fentario.mchatcore.game2

import java.util.concurrent.ConcurrentHashMap

import fentario.mchatcore.net.retrofit.entities.GameInfosBean

object NewSingleGameLoader {
    private val gameLoaders = ConcurrentHashMap<String, GameLoaderInstance>()

    fun cleanupAll() {
        gameLoaders.values.forEach { it.cleanup() }
        gameLoaders.clear()
    }

    fun cleanupGame(gameId: String) {
        val loader = gameLoaders[gameId]
        loader?.cleanup()
        gameLoaders.remove(gameId)
    }

    // 获取指定gameId的GameLoaderInstance
    fun getLoader(gameId: String): GameLoaderInstance? {
        return gameLoaders[gameId]
    }

    // 判断加载次数是否正常
    fun isLoadCountValid(gameId: Int): Boolean {
        val loader = getLoader(gameId.toString())
        return loader?.isLoadCoundValid() ?: false
    }

    // 重置加载次数
    fun resetLoadCount(gameId: Int) {
        val loader = getLoader(gameId.toString())
        loader?.resetLoadCount()
    }

    // 设置gameInfo并创建GameLoaderInstance
    fun setGameInfo(gameId: String, packageSub: GameInfosBean.PackageSub?) {
        var loader = gameLoaders[gameId]
        if (loader == null) {
            loader = GameLoaderInstance(gameId, packageSub)
            // putIfAbsent keeps whichever instance another thread stored first, and the check
            // below compares against that one.
            loader = gameLoaders.putIfAbsent(gameId, loader) ?: loader
        }

        // A packageSub that differs by equals replaces the entry with a fresh instance rather than
        // updating the existing one.
        if (loader.packageSub != packageSub) {
            // 只有在packageSub发生变化时才重新创建GameLoaderInstance
            gameLoaders[gameId] = GameLoaderInstance(gameId, packageSub)
        }
    }

    // 设置加载完成回调
    fun setOnLoadCompleteCallback(gameId: Int, callback: (() -> Unit)?) {
        val loader = getLoader(gameId.toString())
        loader?.setOnLoadCompleteCallback(callback)
    }

    // 定义资源加载来源枚举
    enum class ResourceLocation {
        FIRST_PACKAGE, SUBPACKAGE, TEMP_CACHE, NONE
    }
}
