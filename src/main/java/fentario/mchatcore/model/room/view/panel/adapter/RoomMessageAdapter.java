/*
 * Shows a room's chat messages in a RecyclerView, one row per message with the sender's avatar,
 * nickname and text. Messages enter only through addMessage, which appends to the adapter's own
 * list and announces the single inserted row. onBindViewHolder then works out who sent each
 * message and fills the row's views.
 */
package fentario.mchatcore.model.room.view.panel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.rings.R;

public class RoomMessageAdapter extends RecyclerView.Adapter<RoomMessageAdapter.RoomMessageHolder> {
    /**
     * Grows only by appends, so a row's position is its index in this list.
     */
    private final List<Message> messageList = new ArrayList<>();

    @Override
    @NonNull
    public RoomMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_panel_message, null);
        return new RoomMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomMessageHolder holder, int position) {
        Message message = messageList.get(position);

        UserInfo cacheUserInfo;
        // The user info embedded in the message is used only when the manager's data source is
        // INFO_MANAGEMENT and that info's id equals the sender id. Content naming a different user
        // therefore never labels the row, and every other case asks the manager for the sender.
        if (RongUserInfoManager.getInstance().getDataSourceType() == RongUserInfoManager.DataSourceType.INFO_MANAGEMENT
                && message.getContent() != null && message.getContent().getUserInfo() != null
                && message.getContent().getUserInfo().getUserId() != null && message.getContent().getUserInfo().getUserId().equals(message.getSenderUserId())) {
            cacheUserInfo = message.getContent().getUserInfo();
        } else {
            cacheUserInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        }
        // With no user info at all, the row shows the default portrait and the raw sender id as
        // nickname. A null portrait URI alone keeps the name but shows the default portrait.
        if (cacheUserInfo != null) {
            if (cacheUserInfo.getPortraitUri() != null)
                FrescoProxy.displayImage(holder.imgAvatar, cacheUserInfo.getPortraitUri().toString());
            else
                FrescoProxy.displayImageRes(holder.imgAvatar, io.rong.imkit.R.drawable.rc_default_portrait);
            holder.tvNickname.setText(cacheUserInfo.getName());
        } else {
            FrescoProxy.displayImageRes(holder.imgAvatar, io.rong.imkit.R.drawable.rc_default_portrait);
            holder.tvNickname.setText(message.getSenderUserId());
        }

        MessageContent content = message.getContent();
        // Only TextMessage content sets the text; any other content type clears it, so a recycled
        // holder doesn't keep the previous row's text.
        if (content instanceof TextMessage) {
            // The message id is set as the text view's tag only for text messages; other rows keep
            // whatever tag the recycled view already held.
            holder.tvMessage.setTag(message.getMessageId());
            TextMessage textMessage = (TextMessage) content;
            holder.tvMessage.setText(textMessage.getContent());
        } else {
            holder.tvMessage.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public void addMessage(Message message) {
        // The new item's position equals the old size: with 3 messages shown, the added one lands
        // at index 3 and only that row is inserted.
        int index = messageList.size();
        messageList.add(message);
        notifyItemInserted(index);
    }

    /**
     * Looks up the three row views once per inflated row so that every bind can reuse them.
     */
    public static class RoomMessageHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imgAvatar;
        public TextView tvNickname;
        public TextView tvMessage;

        public RoomMessageHolder(@NonNull View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.img_avatar);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvMessage = itemView.findViewById(R.id.tv_message);
        }
    }
}
