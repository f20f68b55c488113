/*
 * Declares the callbacks a game-list loader reports to: one page of games loaded, or a failed
 * load.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import fentario.mchatcore.net.retrofit.entities.lobah.SwipeGameListResp

interface ISwipeRequest {
    interface ISwipeView {
        fun onLoadGameList(response: SwipeGameListResp, page: Int);
        fun loadGameFail();
    }
}
