/*
 * Drives a fixed grid of ten mic seats from a list of stream entries, where entry i fills seat i
 * and seats past the list's end show the empty-seat look. submitList replaces the whole list and
 * rebinds everything. Partial refreshes arrive as Bundle payloads whose keys pick which parts of a
 * seat to redraw. Taps on any seat, filled or empty, go to the registered listener together with
 * that seat's entry.
 */
package fentario.mchatcore.model.room.view.panel.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obreren.rtc.core.entity.RTCStreamInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.model.room.view.widget.RippleView;
import fentario.rings.R;

public class RoomMicSeatAdapter extends RecyclerView.Adapter<RoomMicSeatAdapter.MicSeatHolder> {
    public interface OnItemClickListener {
        /**
         * Receives the tapped seat's position and its entry, which is null for an empty seat.
         */
        void onItemClick(int position, RTCStreamInfo streamInfo);

        /**
         * Called from a user-payload bind when a seat gains a user.
         */
        void onVoiceSuccess();
    }

    private final List<RTCStreamInfo> dataSource = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Bundle keys for partial rebinds. KEY_PAYLOAD_ALL forces a full bind, the sound-level and
     * user keys redraw just those parts, and keys with no case in the payload bind are skipped.
     */
    private final static String KEY_PAYLOAD_ALL = "payload_ALL";
    private final static String KEY_PAYLOAD_SOUND_LEVEL = "payload_sound_level";
    private final static String KEY_PAYLOAD_LOCKED = "payload_locked";
    private final static String KEY_PAYLOAD_USER = "payload_user";
    private final static String KEY_PAYLOAD_MIC_STATE = "payload_mic_state";

    public RTCStreamInfo getItem(int position) {
        // Out-of-range positions, including seats beyond the submitted list, yield null, which
        // both binds treat as an empty seat; with 3 entries, positions 3 through 9 are empty.
        return (position >= 0 && position < dataSource.size()) ? dataSource.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // The seat count stays ten whatever the list length; getItem covers any gap.
        return 10;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void submitList(List<RTCStreamInfo> streamList) {
        // Copies into the adapter's own list, so later changes to the caller's list don't show
        // until the next submit.
        dataSource.clear();
        dataSource.addAll(streamList);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MicSeatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_mic_seat, null);
        return new MicSeatHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MicSeatHolder holder, int position) {
        RTCStreamInfo rtcStreamInfo = getItem(position);
        // A seat with no entry, or an entry without a user, resets every view including the
        // ripple, because a recycled holder may still carry another seat's state.
        if (rtcStreamInfo == null || rtcStreamInfo.user == null) {
            holder.ivAvatar.setScaleType(ImageView.ScaleType.CENTER);
            holder.ivAvatar.setImageResource(R.drawable.ic_lobah_room_mic_seat_default);
            holder.tvNickname.setText("");
            holder.rippleView.stop();
            holder.ivMike.setVisibility(View.GONE);

        } else {
            holder.ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrescoProxy.displayImage(holder.ivAvatar, rtcStreamInfo.user.avatar);
            holder.tvNickname.setText(rtcStreamInfo.user.nickname);
            holder.ivMike.setVisibility(View.VISIBLE);
            // 如果在说话，启动涟漪动画
            if (rtcStreamInfo.soundLevel > 0f) {
                holder.rippleView.start();
            } else {
                holder.rippleView.stop();
            }
        }
        // The listener field is read when the tap happens, so a listener set after binding still
        // receives it; the position and entry are those captured at this bind.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(position, rtcStreamInfo);
        });
    }

    @Override
    public void onBindViewHolder(@NonNull MicSeatHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and it is cast to a Bundle.
            Bundle bundle = (Bundle) payloads.get(0);
            if (bundle.containsKey(KEY_PAYLOAD_ALL)) {
                onBindViewHolder(holder, position);
            } else {
                RTCStreamInfo itemData = getItem(position);
                for (String key : bundle.keySet()) {
                    switch (key) {
                        case KEY_PAYLOAD_SOUND_LEVEL: {
                            // A sound level above zero means the user is speaking; zero or a
                            // missing entry stops the ripple.
                            if (itemData != null && itemData.soundLevel > 0f) {
                                holder.rippleView.start();
                            } else {
                                holder.rippleView.stop();
                            }
                            break;
                        }
                        case KEY_PAYLOAD_USER: {
                            if (itemData == null || itemData.user == null) {
                                holder.ivAvatar.setScaleType(ImageView.ScaleType.CENTER);
                                holder.ivAvatar.setImageResource(R.drawable.ic_lobah_room_mic_seat_default);
                                holder.tvNickname.setText("");
                                holder.ivMike.setVisibility(View.GONE);

                            } else {
                                // Unlike the full bind, a user arriving through this payload
                                // starts the ripple regardless of sound level, and then the
                                // listener is told.
                                holder.rippleView.start();
                                holder.ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                FrescoProxy.displayImage(holder.ivAvatar, itemData.user.avatar);
                                holder.tvNickname.setText(itemData.user.nickname);
                                holder.ivMike.setVisibility(View.VISIBLE);
                                onItemClickListener.onVoiceSuccess();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Caches the seat's views once at creation; the mic icon is shown only for seats that have a
     * user.
     */
    public static class MicSeatHolder extends RecyclerView.ViewHolder {
        public RippleView rippleView;
        public SimpleDraweeView ivAvatar;

        private ImageView ivMike;

        public TextView tvNickname;

        public MicSeatHolder(@NonNull View itemView) {
            super(itemView);
            rippleView = itemView.findViewById(R.id.rippleView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivMike = itemView.findViewById(R.id.iv_mike);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
        }
    }
}
