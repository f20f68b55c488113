/*
 * Opens the in-room gift panel as a dialog fragment aimed at a given user. The activity must be a
 * FragmentActivity, because it is cast to one to get the fragment manager.
 */
package fentario.mchatcore.ui.activity.lobah.room;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;
import fentario.mchatcore.net.retrofit.entities.lobah.SimpleUserInfo;
import fentario.mchatcore.ui.activity.lobah.gift.GiftPanelDialogFragment;

/**
 * 房间内的对话框管理器
 */
public class RoomDialogControlManager {

    public static void showGiftPanelDialog(Activity activity, LobahLiveBean liveBean, UserBean toUser) {
        DialogFragment fragment = GiftPanelDialogFragment.newInstance(liveBean, SimpleUserInfo.shortFromUserBean(toUser));
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        fragment.show(fragmentManager, "giftDialog");
        // Runs the pending show transaction at once, so the dialog is attached by the time this
        // method returns.
        fragmentManager.executePendingTransactions();
    }
}
