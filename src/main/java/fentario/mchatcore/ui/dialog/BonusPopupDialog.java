/*
 * Shows a full-screen choice between giving up and claiming a bonus, with the percentage in the
 * message drawn in a highlight color. The static show helper makes the dialog non-cancelable, so
 * only the two buttons close it. Each button notifies the optional listener and then dismisses.
 * The layout is inflated and wired in onCreate, when the dialog is first shown.
 */
package fentario.mchatcore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fentario.rings.R;

/**
 * Bonus Popup Dialog
 * Offers the player to give up or claim the bonus, highlighting the bonus percentage
 */
public class BonusPopupDialog extends Dialog {

    private Context context;
    private OnDialogClickListener listener;
    private int bonusPercentage;

    public interface OnDialogClickListener {
        void onGiveUpClick();
        void onClaimBonusClick();
    }

    public BonusPopupDialog(@NonNull Context context, OnDialogClickListener listener, int bonusPercentage) {
        super(context, R.style.title_room_share_dialog);
        this.context = context;
        this.listener = listener;
        this.bonusPercentage = bonusPercentage;
    }

    private void initViews(View dialogLayout) {
        TextView btnGiveUp = dialogLayout.findViewById(R.id.tv_give_up);
        TextView btnClaimBonus = dialogLayout.findViewById(R.id.tv_claim_bonus);
        TextView tvBonusDescription = dialogLayout.findViewById(R.id.tv_bonus_description);

        // Update text content, highlight the number through template
        String template = context.getString(R.string.leave_now_and_you_ll_lose_your, bonusPercentage);
        SpannableString spannableString = new SpannableString(template);
        
        // Find the position of the number in the template and apply the color
        String percentageText = bonusPercentage + "%";
        int startIndex = template.indexOf(percentageText);
        if (startIndex != -1) {
            int endIndex = startIndex + percentageText.length();
            spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#00ee88")), 
                startIndex, 
                endIndex, 
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        
        tvBonusDescription.setText(spannableString);

        // Setting the Click Event
        btnGiveUp.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGiveUpClick();
            }
            dismiss();
        });

        btnClaimBonus.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClaimBonusClick();
            }
            dismiss();
        });
    }


    /**
     * Static method to display the pop-up window
     */
    public static void show(Context context, OnDialogClickListener listener, int bonusPercentage) {
        BonusPopupDialog dialog = new BonusPopupDialog(context, listener, bonusPercentage);
        // Non-cancelable, so back presses and outside touches do not close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflated without a parent, so the root's layout params are not applied. The window is
        // then stretched to full screen explicitly.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_bonus_popup, null);
        setContentView(dialogLayout);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initViews(dialogLayout);
    }


}
