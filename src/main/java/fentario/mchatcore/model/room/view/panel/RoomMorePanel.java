/*
 * Runs a floating "more" menu with voice, share, invite, report and switch rows, plus a close
 * button. The voice row mutes or unmutes the speaker directly on the RTC engine and keeps the
 * panel open. The share, invite, report and switch rows hand off to OnRoomMoreClickListener and
 * then close the panel. setHostUserId decides whether the viewer sees the switch row or the report
 * row.
 */
package fentario.mchatcore.model.room.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obreren.rtc.core.RTCManager;

import fentario.mchatcore.Configs;
import fentario.mchatcore.model.room.view.base.BaseRoomFloatPanel;
import fentario.mchatcore.util.Navigator;
import fentario.rings.R;

public class RoomMorePanel extends BaseRoomFloatPanel {


    private LinearLayout llRoomVoice;
    private ImageView ivRoomVoice;
    private LinearLayout llRoomShare;
    private LinearLayout llRoomInvite;
    private LinearLayout llRoomReport;
    private LinearLayout llRoomSwitch;
    private ImageView ivRoomClose;

    private OnRoomMoreClickListener onRoomMoreClickListener;

    public RoomMorePanel(@NonNull Context context) {
        super(context);
    }

    public RoomMorePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomMorePanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.view_room_panel_more;
    }

    @Override
    protected void initView() {
        ivRoomVoice = findViewById(R.id.iv_room_voice);
        ivRoomClose = findViewById(R.id.iv_more_close);
        llRoomVoice = findViewById(R.id.ll_room_voice);
        llRoomShare = findViewById(R.id.ll_room_share);
        llRoomInvite = findViewById(R.id.ll_room_invite);
        llRoomSwitch = findViewById(R.id.ll_room_switch);
        llRoomReport = findViewById(R.id.ll_room_report);

        ivRoomClose.setOnClickListener(view -> closePanel());
        llRoomVoice.setOnClickListener(view -> {
            // The row's selected state records whether the speaker is muted. It is flipped and
            // then passed to muteSpeaker, so the first tap mutes.
            boolean newValue = !llRoomVoice.isSelected();
            llRoomVoice.setSelected(newValue);
            RTCManager.getInstance().getEngin().muteSpeaker(newValue);
        });
        llRoomShare.setOnClickListener(view -> {
            // No null check here: the listener must be set before any tap on share, invite, report
            // or switch.
            onRoomMoreClickListener.onClickShare();
            closePanel();
        });
        llRoomInvite.setOnClickListener(view -> {
            // Guests get the login page instead of the invite callback. The panel closes in both
            // cases.
            if (Configs.getGuest()) {
                Navigator.openOrientLoginPage(getContext(), getResources().getConfiguration().orientation);
            } else {
                onRoomMoreClickListener.onClickInvite();
            }
            closePanel();
        });
        llRoomReport.setOnClickListener(view -> {
            // Same guest rule as invite: login instead of the report callback, then close.
            if (Configs.getGuest()) {
                Navigator.openOrientLoginPage(getContext(), getResources().getConfiguration().orientation);
            } else {
                onRoomMoreClickListener.onClickReport();
            }
            closePanel();
        });
        llRoomSwitch.setOnClickListener(view -> {
            onRoomMoreClickListener.onClickSwitch();
            closePanel();
        });
    }

    /**
     * The host keeps switch and loses report, while everyone else keeps report and loses switch.
     * Rows are only ever hidden here, so a second call with a different id leaves both rows
     * hidden.
     */
    public void setHostUserId(int hostUserId) {
        if (hostUserId == Configs.GetUserId()) {
            llRoomReport.setVisibility(GONE);
        } else {
            llRoomSwitch.setVisibility(GONE);
        }
    }

    public void setOnRoomMoreClickListener(OnRoomMoreClickListener onRoomMoreClickListener) {
        this.onRoomMoreClickListener = onRoomMoreClickListener;
    }

    public interface OnRoomMoreClickListener {
        void onClickShare();

        void onClickInvite();

        void onClickSwitch();

        void onClickReport();
    }
}
