/*
 * Stores per-game download and launch state in private SharedPreferences files, one file per kind
 * of value and keyed by the game id as a decimal string, plus one global IO flag. Reads fall back
 * to -1 for the size and the flag and to false for the booleans when nothing was stored. Writes
 * use apply(), so they reach disk asynchronously.
 */
package fentario.mchatcore.game2.download

import android.content.Context

import fentario.mchatcore.CoreApp

object IOMonitor {
    const val SP_INVALID_VALUE = -1

    private const val SP_GAME_FLAG = "SP_GAME_FLAG"
    private const val SP_GAME_SIZE = "SP_GAME_SIZE"
    private const val SP_LAUNCH_FLAG = "SP_LAUNCH_FLAG"
    private const val SP_SW_DOWNLOAD_FLAG = "SP_SW_DOWNLOAD_FLAG"

    /**
     * Returns SP_INVALID_VALUE (-1) until setGameSize has stored a size for this game.
     */
    fun getGameSize(gameId: Int): Long {
        val sp = CoreApp.getInst().getSharedPreferences(SP_GAME_SIZE, Context.MODE_PRIVATE)
        return sp.getLong("" + gameId, SP_INVALID_VALUE.toLong())
    }

    fun getIoFlag(): Long {
        val sp = CoreApp.getInst().getSharedPreferences(SP_GAME_FLAG, Context.MODE_PRIVATE)
        return sp.getLong(SP_GAME_FLAG, -1)
    }

    fun getLaunchFlag(gameId: Int): Boolean {
        val sp = CoreApp.getInst().getSharedPreferences(SP_LAUNCH_FLAG, Context.MODE_PRIVATE)
        return sp.getBoolean("" + gameId, false)
    }

    fun isSwipeDownload(gameId: Int): Boolean {
        val sp = CoreApp.getInst().getSharedPreferences(SP_SW_DOWNLOAD_FLAG, Context.MODE_PRIVATE)
        return sp.getBoolean(gameId.toString(), false)
    }

    fun setGameSize(gameId: Int, totalSize: Long) {
        val sp = CoreApp.getInst().getSharedPreferences(SP_GAME_SIZE, Context.MODE_PRIVATE)!!
        val edit = sp.edit()
        edit.putLong("" + gameId, totalSize)
        edit.apply()
    }

    fun setIoFlag(value: Long) {
        // The first call, while the stored flag is still -1, stores value unchanged. Each later
        // call stores half the sum instead, e.g. stored 100 and value 60 give 160 shr 1 = 80, so
        // older values count for less each time.
        var tempFlag = value
        val ioFlag = getIoFlag()
        // Keep a running average of the stored flag and the new value
        if (ioFlag != SP_INVALID_VALUE.toLong()) {
            tempFlag = ioFlag + value
            tempFlag = tempFlag shr 1
        }

        val sp = CoreApp.getInst().getSharedPreferences(SP_GAME_FLAG, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putLong(SP_GAME_FLAG, tempFlag)
        edit.apply()
    }

    fun setLaunchFlag(gameId: Int, isFirstLaunchFinish: Boolean) {
        val sp = CoreApp.getInst().getSharedPreferences(SP_LAUNCH_FLAG, Context.MODE_PRIVATE)!!
        val edit = sp.edit()
        edit.putBoolean("" + gameId, isFirstLaunchFinish)
        edit.apply()
    }

    fun setSwipeDownload(gameId: Int, isDownloaded: Boolean) {
        val sp = CoreApp.getInst().getSharedPreferences(SP_SW_DOWNLOAD_FLAG, Context.MODE_PRIVATE)!!
        val edit = sp.edit()
        edit.putBoolean(gameId.toString(), isDownloaded)
        edit.apply()
    }
}
