/*
 * Shares one last page and time across all callers; reset restores their starting null and zero.
 */
package fentario.mchatcore.network.ws

import fentario.mchatcore.network.ws.bean.WsMsg

object GlobalCache {

    var lastPage: WsMsg.Page? = null
    var lastTime: Long = 0

    fun reset(){
        lastPage = null
        lastTime = 0
    }
}
