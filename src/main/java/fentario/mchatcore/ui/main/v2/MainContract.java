/*
 * Contract for the main screen. The activity forwards lifecycle and saved-state calls to the View,
 * the View asks the Presenter to load counts, and the Presenter pushes friend and notice counts
 * and texts back into the View.
 */
package fentario.mchatcore.ui.main.v2;

import android.os.Bundle;
import androidx.annotation.NonNull;
import fentario.mchatcore.ui.BaseView;
import android.content.Intent;

public interface MainContract {
    /**
     * Operations the presenter and activity call on the main screen, including lifecycle forwarding
     * and tab switching.
     */
    interface View extends BaseView<Presenter> {
        /**
         * Called once from the activity's init with the saved state, which is null on a fresh start.
         */
        void onBindViewWithBundle(android.view.View rootView, Bundle bundle);

        void onActivityDestroyed();

        void onActivityRestart();

        void onActivityResume();

        void showBottomStatus();

        void onSaveInstanceState(@NonNull Bundle outState);

        void returnHome();

        /**
         * The count is added to the notice count for the messages tab badge in MainViewImpl.
         */
        void onFriendCountUpdated(int newRequestCount);

        /**
         * MainViewImpl shows this string under the friend-request row; null shows as empty text.
         */
        void onNoticeFriendUpdated(String token);

        void onNoticeCountUpdated(int count);

        void onNoticeOtherUpdated(String token);

        void jumpToLiveTab(boolean refresh);

        void jumpToSwipeGameTab();

        void jumpToMeTab();

        /**
         * MainViewImpl opens tab 2, the messages tab.
         */
        void jumpTomSGTab();
    }

    /**
     * Actions the main screen's view and activity delegate to its presenter.
     */
    interface Presenter {
        void loadFriendRequestCount();

        /**
         * MainViewImpl calls this with 1 whenever the messages tab is opened or resumed.
         */
        void loadNoticeList(int source);

        void onNewIntent(Intent intent);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
