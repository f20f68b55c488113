package fentario.mchatcore.ui.main.v2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import fentario.mchatcore.ui.BaseView;

/**
 * Operations the presenter and activity call on the main screen, including lifecycle forwarding
 * and tab switching.
 */
public interface MainContract$View extends BaseView<MainContract$Presenter> {
    /**
     * Called once from the activity's init with the saved state, which is null on a fresh start.
     */
    void onBindViewWithBundle(View rootView, Bundle bundle);

    void onActivityDestroyed();

    void onActivityRestart();

    void onActivityResume();

    void showBottomStatus();

    void onSaveInstanceState(@NonNull Bundle outState);

    void returnHome();

    void onFriendCountUpdated(int newRequestCount);

    void onNoticeFriendUpdated(String token);

    void onNoticeCountUpdated(int count);

    void onNoticeOtherUpdated(String token);

    void jumpToLiveTab(boolean refresh);

    void jumpToSwipeGameTab();

    void jumpToMeTab();

    void jumpTomSGTab();
}
