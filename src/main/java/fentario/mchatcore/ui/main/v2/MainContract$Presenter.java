package fentario.mchatcore.ui.main.v2;

import android.content.Intent;

/**
 * Actions the main screen's view and activity delegate to its presenter.
 */
public interface MainContract$Presenter {
    void loadFriendRequestCount();

    void loadNoticeList(int source);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
