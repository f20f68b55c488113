/*
 * Fetches the swipe game list, starts downloads for it in the background, reorders it and preloads
 * the first games into WebViews. requestGameList starts the local game server, requests page 1 on
 * the io scheduler and handles the reply on the main thread. handleGameListUpdate queues downloads
 * and returns a reordered copy, which then replaces the records of preloadData in place.
 * preloadGames waits for built-in game setup before loading the first three records, and
 * preloadData is the state shared between the request and that later callback.
 */
package fentario.mchatcore.game2

import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.random.Random

import fentario.mchatcore.CoreApp
import fentario.mchatcore.game2.download.GameBuiltinManager
import fentario.mchatcore.game2.download.IOMonitor
import fentario.mchatcore.net.retrofit.BaseHttpObserver
import fentario.mchatcore.net.retrofit.entities.GameInfosBean
import fentario.mchatcore.net.retrofit.entities.lobah.SwipeGameListResp
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager

object SwipeGameListManager {
    var preloadData: SwipeGameListResp? = null // 预加载数据

    /**
     * 预加载游戏封面图片
     */
    private fun preloadCoverImage(gameInfo: GameInfosBean, packageSub: GameInfosBean.PackageSub) {
        // Nothing is preloaded without a loading image URL; otherwise Glide fetches it at 461x1000
        // into its disk cache.
        val url = packageSub.getLoadingImgUrl()
        if (url.isNullOrEmpty()) {
            return
        }

        Log.d("SwipeRequestPresenter", "preloadCoverImage - gameId: ${gameInfo.gameId}, url: $url")

        // 使用Glide预加载图片
        Glide.with(CoreApp.getInst().applicationContext)
                .load(url)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .timeout(3000)//加载超过3秒，不再预加载
                .override(461, 1000)
                .preload()
    }

    /**
     * Built-in games go to group A and the rest to group B in input order. A is shuffled, up to
     * two A games lead, then the groups alternate starting with B, and whatever remains is
     * appended. Example: A shuffled to a1..a4 with B = b1, b2 gives a1, a2, b1, a3, b2, a4. With A
     * empty, the result is B unchanged.
     */
    fun groupAndSortGameList(records: List<GameInfosBean>): List<GameInfosBean> {
        if (records.isEmpty()) return records
        val groupA = mutableListOf<GameInfosBean>()
        val groupB = mutableListOf<GameInfosBean>()
        records.forEach {
            // A failing built-in check counts as not built-in, so that game lands in group B.
            val isBuiltIn = try {
                GameBuiltinManager.isBuiltInGame(it.gameId)
            } catch (_: Throwable) {
                false
            }
            if (isBuiltIn) {
                groupA.add(it)
            } else {
                groupB.add(it)
            }
        }
        Log.d(
                "SwipeGameListManager",
                "groupA size: ${groupA.size}"
        )
        // 随机打乱A组
        groupA.shuffle(Random(System.currentTimeMillis()))
        // 前两个游戏从A组中取
        val result = ArrayList<GameInfosBean>(records.size)
        var aIndex = 0
        var bIndex = 0
        for (i in 0 until 2) {
            if (aIndex < groupA.size) result.add(groupA[aIndex++])
        }
        // 剩下的按B、A交错，某组取完后接着取另一组
        var turnA = true
        while (aIndex < groupA.size || bIndex < groupB.size) {
            // Once the group whose turn it is has run out, the last two branches drain the other
            // group without flipping turnA.
            if (turnA && bIndex < groupB.size) {
                result.add(groupB[bIndex++])
                turnA = false
            } else if (!turnA && aIndex < groupA.size) {
                result.add(groupA[aIndex++])
                turnA = true
            } else if (aIndex < groupA.size) {
                result.add(groupA[aIndex++])
            } else if (bIndex < groupB.size) {
                result.add(groupB[bIndex++])
            } else {
                break
            }
        }
        return result
    }

    /**
     * Returns a new empty list for null or empty input. Otherwise downloads run on an io thread
     * over a snapshot. Downloaded games are skipped without counting, and the count is checked
     * before each start, so up to six new downloads begin. If reordering throws, the input order
     * is kept.
     */
    fun handleGameListUpdate(gameList: List<GameInfosBean>?): List<GameInfosBean> {
        // 开启下载任务
        if (gameList != null && gameList.isNotEmpty()) {
            val toDownload = ArrayList(gameList)  // callers clear and refill gameList right after this returns
            Schedulers.io().scheduleDirect {
                var downloadCount = 0
                val maxDownloadCount = 5
                for (gameInfo in toDownload) {
                    if (downloadCount > maxDownloadCount) {
                        break
                    }
                    if (IOMonitor.isSwipeDownload(gameInfo.gameId)) {
                        // 游戏已经下载
                        continue
                    } else {
                        // 没有下载，进行下载动作
                        SwipeGameController.downloadGame(gameInfo, false)
                        downloadCount++
                    }
                }
            }

            var cpyList: List<GameInfosBean> = gameList
            try {
                cpyList = groupAndSortGameList(gameList)
            } catch (e: Throwable) {
                Log.w("SwipeGameListManager", "interleaveByLoadingTime failed, use original list", e)
            }
            Log.d("SwipeRequestPresenter", "handlePackageSubDownload - size: ${cpyList.size}")
            // A new list is returned so that clearing the caller's records afterwards cannot empty
            // the result, even when cpyList is gameList itself.
            return ArrayList(cpyList)
        }
        return emptyList()
    }

    /**
     * The listener reads preloadData when it fires rather than when registered, and loads the
     * first three non-null records whether or not setup succeeded.
     */
    fun preloadGames() {
        GameBuiltinManager.setOnInitCompleteListener(object :
                GameBuiltinManager.OnInitCompleteListener {
            override fun onComplete(success: Boolean) {
                preloadData?.records?.withIndex()?.forEach { (index, value) ->
                    if (index < 3 && value != null) {
                        SwipeGameController.loadGameToWebView(value, true)
                    }
                }
            }
        })
    }


    fun requestGameList() {
        // Starting the server first fixes the port that game URLs built later will use.
        GameServerManager.startServer()

        LobahApiManager.getInstance()
                .getSwipeGameList(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseHttpObserver<SwipeGameListResp>() {
                    override fun onFailure(error: Int) {
                        super.onFailure(error)
                        Log.e("SwipeGame", "loadGameList error: $error")
                    }

                    override fun onNext(response: SwipeGameListResp) {
                        super.onNext(response)
                        // A reply without records leaves preloadData unchanged and skips
                        // preloading, though the success message below is still logged.
                        if (response.records != null) {
                            Log.w("SwipeGameListManager", "loadGameList preload")
                            preloadData = response
                            preloadData?.let {
                                val cpyList = handleGameListUpdate(it.records)
                                // Refilling the same list, rather than assigning a new one, keeps
                                // any other holder of that list in step with the new order.
                                it.records?.clear()
                                it.records?.addAll(cpyList)
                            }
                            preloadGames()
                        }
                        Log.e("SwipeGame", "loadGameList preload success")
                    }
                })
    }

    /**
     * 优先返回已经下载的游戏，未下载的优先下载size小的
     */
    fun sortGameList(records: MutableList<GameInfosBean>) {
        // Downloaded games come first, and undownloaded ones follow in ascending fileSize. A null
        // size counts as Long.MAX_VALUE, so it sorts last. Downloaded games compare equal, and the
        // stable sort keeps their order. Example: A downloaded, B unsized and C of size 10 gives
        // A, C, B.
        records.sortWith { game1, game2 ->
            val downloaded1 = IOMonitor.isSwipeDownload(game1.gameId)
            val downloaded2 = IOMonitor.isSwipeDownload(game2.gameId)
            when {
                downloaded1 && !downloaded2 -> -1 // downloaded1在前
                !downloaded1 && downloaded2 -> 1  // downloaded1在后
                !downloaded1 && !downloaded2 -> {
                    // 如果都未下载，优先size小的在前
                    val size1 = game1.fileSize ?: Long.MAX_VALUE
                    val size2 = game2.fileSize ?: Long.MAX_VALUE
                    size1.compareTo(size2)
                }

                else -> 0 // 都已下载，顺序不变
            }
        }
    }

}
