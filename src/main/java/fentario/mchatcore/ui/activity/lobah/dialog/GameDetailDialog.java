/*
 * Shows a game's detail web page in a full-screen DialogFragment anchored to the bottom.
 * showGameDetailDialog puts the game id in the fragment arguments and commits the fragment at
 * once. onCreateView then inflates the layout, and init reads the id, builds the page URL through
 * HtmlUrlRes and loads it into the operation view. The page's callback closes the dialog. Each
 * resume after init reloads the page, and onStart stretches the window to fill the screen.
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
import fentario.rings.R;

public class GameDetailDialog extends DialogFragment {
    private DialogInterface.OnDismissListener mOnClickListener;
    private Dialog dialog;
    private OprationDialogView operationView;
    private LiveBannerBean liveBannerBean;
    /**
     * Set at the end of init, once operationView exists and has a page loaded; onResume reloads
     * only when this is true.
     */
    private boolean inited;


    public static void showGameDetailDialog(Activity activity, int gameId) {
        // Returns early so that no fragment transaction runs against an activity that is going
        // away.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        try {
            GameDetailDialog dialog = new GameDetailDialog();

            Bundle args = new Bundle();
            // The id travels in the arguments, which Android keeps when it re-creates the
            // fragment, so init can still read it afterwards.
            args.putInt("KEY_GAME_ID", gameId);
            dialog.setArguments(args);

            // The activity must be a FragmentActivity; any other activity throws
            // ClassCastException, which the catch prints, and no dialog appears.
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // commitAllowingStateLoss lets the add proceed even after state has been saved, and
            // executePendingTransactions runs it now rather than later on the main loop.
            fragmentManager.beginTransaction().add(dialog, "GameDetailDialog").commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.common_dialog_btm_2);
        // Touches outside do not close the dialog, but setCancelable(true) in init still lets the
        // back key close it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.dialog_open_game_detail,container,false);
        init(view);
        return view;
    }

    public void init(View view){
        liveBannerBean = new LiveBannerBean();
        // getArguments() is null for an instance not created through showGameDetailDialog, and
        // this line would then throw.
        int gameId = getArguments().getInt("KEY_GAME_ID");
        liveBannerBean.setOpenUrl(HtmlUrlRes.getGameDetailUrl(gameId));
        operationView = view.findViewById(R.id.operation_layout);
        setCancelable(true);
        operationView.setVisibility(View.VISIBLE);
        operationView.loadOpActivity(liveBannerBean);
        // Closes with dismissAllowingStateLoss so the close still works if the page asks for it
        // after the host's state was saved.
        operationView.setOnDialogWebViewListener(() -> {
            dismissAllowingStateLoss();
        });
        inited = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passes the dismissal on to the listener only when one has been set.
        if(mOnClickListener!=null){
            mOnClickListener.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (inited) {
            // Refreshes the page each time the dialog returns to the foreground.
            operationView.reload();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Runs in onStart, once the dialog's window exists, and replaces any size the
                // dialog style set with full width and height.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }


}
