/*
 * Inflates a snackbar layout into this LinearLayout, shows a message with an icon picked by a
 * numeric type, and passes taps on its cancel and allow buttons to a listener. All three
 * constructors run the same inflation. The listener must be set with setonClickSnackBar before
 * either button is tapped, because the click handlers call it directly.
 */
package fentario.mchatcore.model.room.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fentario.rings.R;

public class SnackbarView extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvAllow;
    private onClickSnackBar mOnClickSnackBar;

    public SnackbarView(@NonNull Context context) {
        super(context);
        initView(context);
    }


    public SnackbarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SnackbarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_snack_bar, this);
        ivIcon = findViewById(R.id.iv_icon);
        tvContent = findViewById(R.id.tv_snack_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvAllow = findViewById(R.id.tv_allow);
        // The listener field is read when the tap happens, not when the handler is attached, so a
        // listener set after construction still receives both callbacks.
        tvCancel.setOnClickListener(view -> mOnClickSnackBar.onClickCancel());
        tvAllow.setOnClickListener(view -> mOnClickSnackBar.onClickAllow());
    }


    /**
     * Only types 1 and 2 change the icon. Any other value leaves the background the icon already
     * had, so type 3 after type 2 keeps the photo icon.
     */
    public void setViewContent(String msg, int type) {
        tvContent.setText(msg);
        if (type == 1) {
            ivIcon.setBackgroundResource(R.drawable.ic_snack_mic_seat);
        } else if (type == 2) {
            ivIcon.setBackgroundResource(R.drawable.ic_snack_photo);
        }
    }

    public void setonClickSnackBar(onClickSnackBar onClickSnackBar) {
        mOnClickSnackBar = onClickSnackBar;
    }

    public interface onClickSnackBar {
        void onClickCancel();

        void onClickAllow();
    }



}
