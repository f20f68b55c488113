// Stand-in for RongCloud IM kit's ConversationFragment, not the real SDK: a plain list of the conversation's messages with an input;
// a tap on a link in a message goes to the kit's registered link listener.
package io.rong.imkit.conversation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/** Reads "targetId" and "ConversationType" from its activity's intent, as RouteUtils sets them. */
public class ConversationFragment extends Fragment {
    private String targetId;
    private Conversation.ConversationType type;
    private LinearLayout messageList;
    private ScrollView scrollView;
    private EditText input;

    public interface OnUserPortraitClickListener {
        void onUserPortraitClick(String userId);
    }

    private final RongIMClient.OnReceiveMessageWrapperListener receiver = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            if (message.getConversationType() == type && message.getTargetId().equals(targetId) && messageList != null) {
                messageList.post(() -> {
                    if (messageList == null) return;
                    addRow(message);
                    RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
                });
            }
            return false;
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();
        targetId = intent.getStringExtra("targetId");
        String typeName = intent.getStringExtra("ConversationType");
        type = typeName == null ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.valueOf(typeName.toUpperCase(Locale.ROOT));

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        scrollView = new ScrollView(requireContext());
        messageList = new LinearLayout(requireContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(requireContext());
        input = new EditText(requireContext());
        Button send = new Button(requireContext());
        send.setText("Send");
        send.setOnClickListener(v -> send());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (targetId == null) return;
        // Loads the latest 50 messages once; the kit loads older history as the user scrolls back.
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, 50, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                List<Message> oldestFirst = new ArrayList<>(messages);
                oldestFirst.sort((a, b) -> Long.compare(a.getSentTime(), b.getSentTime()));
                for (Message m : oldestFirst) addRow(m);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        IMCenter.getInstance().addAsyncOnReceiveMessageListener(receiver);
    }

    @Override
    public void onDestroyView() {
        IMCenter.getInstance().removeAsyncOnReceiveMessageListener(receiver);
        messageList = null;
        super.onDestroyView();
    }

    /** No panel to close, so back is left to the activity. */
    public boolean onBackPressed() {
        return false;
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || targetId == null) return;
        Message message = Message.obtain(targetId, type, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                input.setText("");
                if (messageList != null) addRow(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Toast.makeText(requireContext(), errorCode.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addRow(Message message) {
        UserInfo sender = message.getContent().getUserInfo() != null ? message.getContent().getUserInfo()
                : RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        String name = sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId();
        String text = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : "";
        TextView row = new TextView(requireContext());
        row.setText(links(name + ": " + text));
        row.setMovementMethod(LinkMovementMethod.getInstance());
        row.setOnClickListener(v -> {
            if (getActivity() instanceof OnUserPortraitClickListener) {
                ((OnUserPortraitClickListener) getActivity()).onUserPortraitClick(message.getSenderUserId());
            }
        });
        messageList.addView(row);
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    private static final Pattern LINK = Pattern.compile("[a-z][a-z0-9+.-]*://\\S+");

    /** Each link is tappable: the listener gets the link's action ("openUrl" for a web link, else its first path segment) and the link. */
    private SpannableString links(String text) {
        SpannableString s = new SpannableString(text);
        Matcher m = LINK.matcher(text);
        while (m.find()) {
            String link = m.group();
            Uri uri = Uri.parse(link);
            String type = link.startsWith("http") ? "openUrl" : uri.getPathSegments().isEmpty() ? uri.getHost() : uri.getPathSegments().get(0);
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View v) {
                    RongConfigCenter.MessageLinkClickListener l = RongConfigCenter.conversationConfig().getMessageLinkClickListener();
                    // The listener's result is ignored, so nothing opens the link when it returns
                    // false, whereas the kit opens the link itself then.
                    if (l != null) l.onLinkClick(v.getContext(), type, link);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
