/*
 * Declares, inside an otherwise empty outer interface, the presenter contract that the swipe game
 * screen calls on view creation, scroll changes, play clicks, game loading, entering or leaving a
 * game, destruction and back presses.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import fentario.mchatcore.net.retrofit.entities.GameInfosBean

interface ISwipeFragment {
    interface ISwipePresenter {
        fun onViewCreated(view: View)
        fun playTapPlayAmin(position: Int);
        fun hideTapPlayAmin();
        fun onEnterGame();
        fun onExitGame();
        fun onDestroy();
        fun onPlayClick(gameInfo: GameInfosBean, layout: Int)
        fun onSwipeChanged(recyclerView: RecyclerView, newState: Int, videoTime: Long)
        fun onStartLoadGame(gameInfo: GameInfosBean, position: Int)
        fun onBackPressed(): Unit
    }
}
