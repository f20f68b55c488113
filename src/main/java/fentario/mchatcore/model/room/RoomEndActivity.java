/*
 * Shows a full-screen page after a room has ended or when entry to a room is refused.
 * startRoomEndActivity writes the avatar, the block-page flag, the user id, the user name and the
 * block type into intent extras under the KEY_ constants. onCreateCustom reads them back and shows
 * one of two layouts. The block layout shows text chosen by block type and a visible OK button;
 * the ended layout shows the user name and avatar and hides OK. The close icon and the OK button
 * both just finish the activity.
 */
package fentario.mchatcore.model.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.ui.BaseActivity;
import fentario.rings.R;

public class RoomEndActivity extends BaseActivity {
    /**
     * These keys are shared by startRoomEndActivity and onCreateCustom, so every extra must be
     * written and read under the same constant.
     */
    public static final String KEY_AVATAR = "KEY_AVATAR";
    public static final String KEY_IS_SHOW_BLOCK_PAGE = "KEY_IS_SHOW_BLOCK_PAGE";
    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_BLOCK_TYPE = "KEY_BLOCK_TYPE";
    private ImageView ivClose;
    private SimpleDraweeView ivRoomAvatar;
    private TextView tvBlock;
    private LinearLayout llEndedRoom;
    private LinearLayout llNoAccountRoom;
    private TextView tvRoomId;
    private Button btOK;

    /**
     * The "" default is overwritten in onCreateCustom; getStringExtra returns null when the extra
     * is missing.
     */
    private String mAvatar = "";
    private String mUserName;
    private boolean mIsShowBlockPage;
    private int mUserID;
    private int blockType;

    public static void startRoomEndActivity(Context context, String avatar, boolean isShowBlockPage,
                                            int userId, String userName, int blockType) {
        Intent intent = new Intent(context, RoomEndActivity.class);
        intent.putExtra(KEY_AVATAR, avatar);
        intent.putExtra(KEY_IS_SHOW_BLOCK_PAGE, isShowBlockPage);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_USER_NAME, userName);
        intent.putExtra(KEY_BLOCK_TYPE, blockType);
        context.startActivity(intent);
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return "";
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        // These window flags are set before the layout is inflated, and clearLightStatusBar runs
        // right after them.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                        .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();
        setContentView(R.layout.layout_user_ended_room);

        ivClose = findViewById(R.id.img_close);
        ivRoomAvatar = findViewById(R.id.img_room_avatar);
        tvBlock = findViewById(R.id.tv_block_describe);
        llEndedRoom = findViewById(R.id.ll_ended_room);
        llNoAccountRoom = findViewById(R.id.ll_no_access_room);
        tvRoomId = findViewById(R.id.tv_room_id);
        btOK = findViewById(R.id.btn_room_ok);

        ivClose.setOnClickListener(v -> finish());
        btOK.setOnClickListener(v -> finish());

        mAvatar = getIntent().getStringExtra(KEY_AVATAR);
        mUserName = getIntent().getStringExtra(KEY_USER_NAME);
        // Missing extras fall back to false and 0, which gives the ended-room page and an
        // unmatched block type.
        mIsShowBlockPage = getIntent().getBooleanExtra(KEY_IS_SHOW_BLOCK_PAGE, false);
        mUserID = getIntent().getIntExtra(KEY_USER_ID, 0);
        blockType = getIntent().getIntExtra(KEY_BLOCK_TYPE, 0);

        // With the block flag set, the ended-room layout is hidden and the no-access layout is
        // shown instead.
        if (mIsShowBlockPage) {
            llEndedRoom.setVisibility(View.GONE);
            llNoAccountRoom.setVisibility(View.VISIBLE);
            // block type codes delivered by the server
            if(blockType == 1801){
                tvBlock.setText(getString(R.string.cannot_enter_his_room));
            }else if (blockType == 1802) {
                tvBlock.setText(getString(R.string.cannot_enter_the_room));
            }

            btOK.setVisibility(View.VISIBLE);
        } else {
            llEndedRoom.setVisibility(View.VISIBLE);
            llNoAccountRoom.setVisibility(View.GONE);
            btOK.setVisibility(View.GONE);
            // The room_user_id format string gets the user name as its argument, so a null name is
            // formatted as "null".
            tvRoomId.setText(String.format(getString(R.string.room_user_id), mUserName));
            FrescoProxy.displayImage(ivRoomAvatar, mAvatar);
        }
    }
}
