/*
 * Shows a game's invite web page in a centered DialogFragment as wide as the display and of fixed
 * height. showGameInviteDialog puts the game id in the fragment arguments and commits the fragment
 * at once. onCreateView inflates the layout, and init builds the invite URL from that id and loads
 * it into the operation view. The page's callback closes the dialog, and each resume after init
 * reloads the page.
 */
package fentario.mchatcore.ui.activity.lobah.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import fentario.mchatcore.net.websocket.opactivity.LiveBannerBean;
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes;
import fentario.mchatcore.ui.webview.OprationDialogView;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class GameInviteDialog extends DialogFragment {
  private DialogInterface.OnDismissListener mOnClickListener;
  private Dialog dialog;
  private OprationDialogView operationView;
  private LiveBannerBean liveBannerBean;
  /**
   * True once init has wired operationView; it keeps onResume from reloading before then.
   */
  private boolean inited;



  public static void showGameInviteDialog(Activity activity, int gameId) {
    // Returns early so that no fragment transaction runs against a finishing or destroyed
    // activity.
    if (activity.isFinishing() || activity.isDestroyed()) {
      return;
    }

    try {
      GameInviteDialog dialog = new GameInviteDialog();

      Bundle args = new Bundle();
      args.putInt("KEY_GAME_ID", gameId);
      dialog.setArguments(args);

      // A non-FragmentActivity throws ClassCastException here, and the empty catch below discards
      // it without any log or dialog.
      FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
      fragmentManager.beginTransaction().add(dialog, "GameInviteDialog").commitAllowingStateLoss();
      // Runs the add now, so the dialog is attached before this method returns.
      fragmentManager.executePendingTransactions();
    } catch (Exception e) {

    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = new Dialog(getActivity(), R.style.common_dialog_btm_1);
    dialog.setCanceledOnTouchOutside(false);
    Window window = dialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.gravity = Gravity.CENTER;
    // Width is the display's full width in pixels. Because no onStart override exists, this size
    // and the fixed height below stay as set here.
    lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
    // The height is fixed at Util.getPxFromDp(610) whatever the screen height.
    lp.height = Util.getPxFromDp(610);
    window.setAttributes(lp);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view =  inflater.inflate(R.layout.dialog_game_invite,container,false);

    init(view);
    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if(mOnClickListener!=null){
      mOnClickListener.onDismiss(dialog);
    }
  }

  public void init(View view){
    liveBannerBean = new LiveBannerBean();
    // Requires arguments, which only showGameInviteDialog sets; without them getArguments() is
    // null and this throws.
    int gameId = getArguments().getInt("KEY_GAME_ID");
    liveBannerBean.setOpenUrl(HtmlUrlRes.getGameInviteUrl(gameId));
    operationView = view.findViewById(R.id.operation_layout);
    setCancelable(true);
    operationView.setVisibility(View.VISIBLE);
    operationView.loadOpActivity(liveBannerBean);
    // The web page can close the dialog; dismissAllowingStateLoss still works after the host's
    // state was saved.
    operationView.setOnDialogWebViewListener(() -> {
      dismissAllowingStateLoss();
    });
    inited = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (inited) {
      // Reloads the invite page on every return to the foreground.
      operationView.reload();
    }
  }
}
