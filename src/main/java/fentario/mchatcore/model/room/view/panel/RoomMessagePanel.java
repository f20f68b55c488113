/*
 * Floating chat panel for a room: a vertical message list and an input box. The send button and
 * the keyboard's send action both go through onSendClick, which validates the text and passes it
 * to OnMessageActionListener; incoming messages are appended through addUIMessage, which scrolls
 * to the newest one when asked or when the reader was already at the end. Guests who focus the
 * input box are sent to login instead.
 */
package fentario.mchatcore.model.room.view.panel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.picture.tools.ToastUtils;
import io.rong.imlib.model.Message;

import fentario.mchatcore.Configs;
import fentario.mchatcore.model.room.helper.LinearDividerItemDecoration;
import fentario.mchatcore.model.room.view.base.BaseRoomFloatPanel;
import fentario.mchatcore.model.room.view.panel.adapter.RoomMessageAdapter;
import fentario.mchatcore.util.Navigator;
import fentario.rings.R;

public class RoomMessagePanel extends BaseRoomFloatPanel {

    private RecyclerView rvMessage;
    private EditText etSendMessage;
    private ImageView ivChatClose;
    private RoomMessageAdapter mAdapter;

    private OnMessageActionListener onMessageActionListener;
    private TextView tv_send_message;

    public RoomMessagePanel(@NonNull Context context) {
        super(context);
    }

    public RoomMessagePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomMessagePanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.view_room_panel_message;
    }

    @Override
    protected void initView() {
        ivChatClose = findViewById(R.id.iv_chat_close);
        rvMessage = findViewById(R.id.rv_message);
        etSendMessage = findViewById(R.id.et_send_message);
        tv_send_message = findViewById(R.id.tv_send_message);
        // Captured by the scroll listener: shown while the list is dragged or settling, hidden
        // once it is idle.
        View maskView = findViewById(R.id.view_chat_mask);

        mAdapter = new RoomMessageAdapter();

        rvMessage.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvMessage.addItemDecoration(new LinearDividerItemDecoration(dp2px(8)));
        rvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    maskView.setVisibility(View.GONE);
                } else {
                    maskView.setVisibility(VISIBLE);
                }
            }
        });
        rvMessage.setAdapter(mAdapter);

        ivChatClose.setOnClickListener(v -> closePanel());
        tv_send_message.setOnClickListener(v -> {
            onSendClick();
        });
        // Clearing focus after opening login means the next tap focuses the box again and repeats
        // the check.
        etSendMessage.setOnFocusChangeListener((v, hasFocus) -> {
            //单机在此处，若已构建编辑框且获得焦点，若未登录则跳转登录界面
            if (hasFocus && Configs.getGuest()) {
                Navigator.openOrientLoginPage(getContext(), getResources().getConfiguration().orientation);
                etSendMessage.clearFocus();
            }
        });
        //显示输入法时回车发送聊天
        etSendMessage.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes only the send action; other actions get default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                onSendClick();
                return true;
            }
            return false;
        });
    }

    private void onSendClick() {
        // Empty or whitespace-only text is wiped, removing stray spaces, and nothing is sent.
        if (TextUtils.isEmpty(etSendMessage.getText()) || TextUtils.isEmpty(etSendMessage.getText().toString().trim())) {
            etSendMessage.setText("");
            return;
        }
        // The untrimmed text is sent, so leading and trailing spaces survive.
        String msg = etSendMessage.getText().toString();
        // Over 200 characters shows a toast and keeps the text for editing; e.g. 201 is refused,
        // 200 passes.
        if (msg.length() > 200) {
            ToastUtils.s(getContext().getApplicationContext(), getContext().getString(io.rong.imkit
                    .R.string.rc_message_too_long));
            return;
        }
        // The box is cleared before the listener is called, even if none is set.
        etSendMessage.setText("");
        if (onMessageActionListener != null) {
            onMessageActionListener.onSendMessage(msg);
        }
    }

    public void addUIMessage(Message message, boolean scrollToBottom) {
        if (mAdapter != null) {
            mAdapter.addMessage(message);
        }

        if (scrollToBottom) {
            // The scroll runs 100 ms later on the UI thread and reads the item count then, so it
            // targets whatever is newest at that moment.
            postDelayed(() -> {
                rvMessage.smoothScrollToPosition(mAdapter.getItemCount() - 1);
            }, 100);
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) rvMessage.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int lastVisibilePosition = layoutManager.findLastVisibleItemPosition();

        // After the add, the old last item sits at count - 2; if it was visible the reader was at
        // the bottom, so the list follows. E.g. 10 items become 11, and a last visible position of
        // 9 scrolls to 10; a reader scrolled up stays put.
        if (lastVisibilePosition == mAdapter.getItemCount() - 2) {
            postDelayed(() -> {
                rvMessage.smoothScrollToPosition(mAdapter.getItemCount() - 1);
            }, 100);
        }
    }

    public void setOnMessageActionListener(OnMessageActionListener onMessageActionListener) {
        this.onMessageActionListener = onMessageActionListener;
    }

    public interface OnMessageActionListener {
        void onSendMessage(String msg);
    }
}
