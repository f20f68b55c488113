/*
 * Runs a floating panel with a microphone toggle and a grid of mic seats built from RTCStreamInfo
 * entries. Taps on the toggle and on seats go to an OnPanelActionListener, and guests are sent to
 * the login page instead. The grid starts with ten empty placeholder seats, and updateMicSeat
 * later replaces them. Zooming the panel resizes the grid, shows or hides the title and rebinds
 * every item, so the span lookup sees the current isZoomLarge value.
 */
package fentario.mchatcore.model.room.view.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obreren.rtc.core.entity.RTCStreamInfo;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.Configs;
import fentario.mchatcore.model.room.view.base.BaseRoomFloatPanel;
import fentario.mchatcore.model.room.view.panel.adapter.RoomMicSeatAdapter;
import fentario.mchatcore.util.Navigator;
import fentario.rings.R;

public class RoomMicSeatPanel extends BaseRoomFloatPanel {
    private ImageView ivRoomMicrophone;
    private TextView tvMicSeatTitle;
    private ImageView ivMicSeatClose;
    private RecyclerView rvMicSeat;

    private OnPanelActionListener onPanelActionListener;
    private RoomMicSeatAdapter mAdapter;

    public RoomMicSeatPanel(@NonNull Context context) {
        super(context);
    }

    public RoomMicSeatPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomMicSeatPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.view_room_panel_mic_seat;
    }

    @Override
    protected void initView() {
        ivRoomMicrophone = findViewById(R.id.iv_room_microphone);
        tvMicSeatTitle = findViewById(R.id.tv_mic_seat_title);
        ivMicSeatClose = findViewById(R.id.iv_mic_seat_close);
        rvMicSeat = findViewById(R.id.rv_mic_seat);

        // The icon starts selected, which updateMicroPhoneState uses to mean not muted.
        ivRoomMicrophone.setSelected(true);

        ivRoomMicrophone.setOnClickListener(view -> {
            // A guest tap opens login using the current screen orientation and returns before the
            // icon flips, so its state is left unchanged.
            if (Configs.getGuest()) {
                Navigator.openOrientLoginPage(getContext(), getContext().getResources().getConfiguration().orientation);
                return;
            }
            // The value sent to the listener is the selection state before the flip, so true means
            // the icon showed an unmuted mic when tapped.
            boolean ifMute = ivRoomMicrophone.isSelected();
            ivRoomMicrophone.setSelected(!ifMute);
            if (onPanelActionListener != null) {
                onPanelActionListener.onMicrophoneClick(ifMute);
            }
        });

        ivMicSeatClose.setOnClickListener(view -> {
            closePanel();
        });


        // Four spans per row, split by the lookup below. When zoomed large, positions 0 and 1 take
        // two spans each and later seats take one, so ten seats lay out as 2, 4 and 4 per row.
        // Otherwise every seat takes two spans, so ten seats fill five rows of two.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // isZoomLarge is read at each layout pass, which is why both zoom handlers rebind
                // the whole adapter after changing size.
                if (isZoomLarge && position >= 2) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        rvMicSeat.setLayoutManager(manager);
        mAdapter = new RoomMicSeatAdapter();
        mAdapter.setOnItemClickListener(new RoomMicSeatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RTCStreamInfo streamInfo) {
                // Guests are sent to login and the listener is not told about the seat tap.
                if (Configs.getGuest()) {
                    Navigator.openOrientLoginPage(getContext(), getContext().getResources().getConfiguration().orientation);
                } else {
                    if (onPanelActionListener != null) {
                        onPanelActionListener.onActionMicSeat(position, streamInfo);
                    }
                }
            }

            @Override
            public void onVoiceSuccess() {
                onPanelActionListener.onVoiceSuccess();
            }
        });
        // Ten empty entries make the grid show ten seats before any stream data arrives.
        List<RTCStreamInfo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(new RTCStreamInfo());
        }
        mAdapter.submitList(list);
        rvMicSeat.setAdapter(mAdapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onZoomLargePanel() {
        super.onZoomLargePanel();
        tvMicSeatTitle.setVisibility(VISIBLE);

        ViewGroup.LayoutParams layoutParams = rvMicSeat.getLayoutParams();
        // In the large state the grid is 300 by 200 dp and the title is shown.
        layoutParams.width = dp2px(300);
        layoutParams.height = dp2px(200);
        rvMicSeat.setLayoutParams(layoutParams);


        mAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onZoomSmallPanel() {
        super.onZoomSmallPanel();
        tvMicSeatTitle.setVisibility(GONE);

        ViewGroup.LayoutParams layoutParams = rvMicSeat.getLayoutParams();
        // In the small state the grid is a narrow 120 by 256 dp column and the title is hidden.
        layoutParams.width = dp2px(120);
        layoutParams.height = dp2px(256);
        rvMicSeat.setLayoutParams(layoutParams);

        mAdapter.notifyDataSetChanged();
    }

    public void setOnPanelActionListener(OnPanelActionListener onPanelActionListener) {
        this.onPanelActionListener = onPanelActionListener;
    }

    /**
     * Replaces the seat list wholesale, including the ten placeholders from initView.
     */
    public void updateMicSeat(List<RTCStreamInfo> streamInfoList) {
        mAdapter.submitList(streamInfoList);
    }

    public void updateMicroPhoneState(boolean isMute) {
        // Inverted on purpose: selected means unmuted, matching the initial selected state and the
        // click handler.
        ivRoomMicrophone.setSelected(!isMute);
    }

    public interface OnPanelActionListener {
        /**
         * Receives the icon's selection state from before the tap, not the new state.
         */
        void onMicrophoneClick(boolean ifSelected);

        void onVoiceSuccess();

        void onActionMicSeat(int position, RTCStreamInfo streamInfo);
    }

}
