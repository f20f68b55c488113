/*
 * Shows a bottom-sheet profile card for another user: avatar, name, gender, ID, an online badge
 * and, when the user is online with flag 1 or 2, what they are currently in, plus buttons for
 * friending, messaging and joining that user's room. The public openProfileDialog overloads pack
 * the target ID, report type and an optional FriendItem into the arguments; initView reads them,
 * starts the profile and block-status requests and paints the card at once from the FriendItem if
 * one was passed. The profile response then repaints the same views through the same update
 * methods. mTargetId, isBlock, mUserInfo and isSelf are shared between the click handlers and the
 * responses. Every request is cut on DESTROY, and the fragment is registered with EventBus from
 * onCreate to onDestroy so a session-offline event can close it.
 */
package fentario.mchatcore.ui.activity.lobah.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.room.RoomActivity;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckBolckStatusRESP;
import fentario.mchatcore.net.retrofit.entities.lobah.CheckSessionInfoResp;
import fentario.mchatcore.net.retrofit.entities.lobah.FriendItem;
import fentario.mchatcore.net.retrofit.entities.lobah.OnlineInfo;
import fentario.mchatcore.net.websocket.event.ReceiveSessionOfflineMsg;
import fentario.mchatcore.ui.activity.lobah.setting.UserProfileActivity2;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.dialog.BaseBottomDialogFragment;
import fentario.mchatcore.ui.dialog.DialogShakeFixUtil;
import fentario.mchatcore.util.Navigator;
import fentario.rings.R;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom dialog fragment built only through the static openProfileDialog methods, which set the
 * arguments that initView needs.
 */
public class UserProfileCardDialog extends BaseBottomDialogFragment {
  /**
   * Stays null when the card is opened through the two-int overload, so every callback checks it
   * before use.
   */
  private OnDialogActionListener onDialogActionListener;

  private SimpleDraweeView imgAvatar;
  private ImageView imgOnline;
  private TextView tvNickname;
  private ImageView ivGender;
  private TextView tvUserId;
  private TextView imgMore;

  private LinearLayout layoutOnlineInfo;
  private SimpleDraweeView imgOnlineInfoIcon;
  private TextView tvOnlineInfoName;
  private Button btnJoin;

  private TextView tvMessage;
  private TextView tvViewFull;

  private ImageView ivCancel;
  private Button btnAddFriend;

  /**
   * Read from the "key_target_id" argument; 0 is treated as no target and closes the card before
   * any request is made.
   */
  private int mTargetId;
  private int mReportType;
  /**
   * Null until requestTargetProfile succeeds; onclickMore then treats the user as not a friend.
   */
  private UserBean mUserInfo;
  /**
   * Set to true only in updateUserInfo when the shown ID is the logged-in user's, and never reset;
   * updateFriendState relies on it to keep the message and add buttons hidden.
   */
  private boolean isSelf = false;
  private FriendItem friend;
  /**
   * Seeded from the FriendItem and replaced by the checkBlock response; it is only read when the
   * More action sheet opens.
   */
  private boolean isBlock;

  /**
   * Lets the opener refresh its own list after an action taken from this card or from the More
   * sheet it opens.
   */
  public interface OnDialogActionListener {
    void onDeleteFriendSuccess();

    void onBlockOrUnBlockSuccess(boolean isBlock);

    void onAddFriendSuccess();
  }

  @Override
  protected void customizeDialog(Dialog dialog) {
    super.customizeDialog(dialog);
    DialogShakeFixUtil.fixDialogShake(dialog, 500);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDestroy; EventBus rejects a second register of the same
    // subscriber, so the pair must stay in these two callbacks.
    EventBus.getDefault().register(this);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_user_profile_card, container, false);
    initView(view);
    return view;
  }

  private void initView(View view) {
    imgAvatar = view.findViewById(R.id.img_avatar);
    imgOnline = view.findViewById(R.id.img_online);
    tvNickname = view.findViewById(R.id.tv_nickname);
    ivGender = view.findViewById(R.id.iv_gender);
    tvUserId = view.findViewById(R.id.tv_user_id);
    imgMore = view.findViewById(R.id.img_more);
    layoutOnlineInfo = view.findViewById(R.id.layout_online_info);
    imgOnlineInfoIcon = view.findViewById(R.id.img_online_info_icon);
    tvOnlineInfoName = view.findViewById(R.id.tv_online_info_name);
    btnJoin = view.findViewById(R.id.btn_join);
    tvMessage = view.findViewById(R.id.tv_message);
    tvViewFull = view.findViewById(R.id.tv_view_full);
    ivCancel = view.findViewById(R.id.img_close);
    btnAddFriend = view.findViewById(R.id.btn_add_friend);
    tvNickname.getPaint().setFakeBoldText(true);
    tvOnlineInfoName.getPaint().setFakeBoldText(true);

    // The action sheet is opened before this card is dismissed, and its listener still forwards
    // results to onDialogActionListener after the card is gone.
    imgMore.setOnClickListener((v) -> {
      onclickMore();
      this.dismiss();
    });
    btnJoin.setOnClickListener(v -> {
      joinFriendRoom(mTargetId);
    });
    tvMessage.setOnClickListener(v -> {
      // Guests are sent to the login page instead of the chat, and the card stays open for them.
      if (Configs.getGuest()) {
        Navigator.openLoginPage(getContext());
      } else {
        // The private conversation is keyed by the target ID as a string, for example 1024 becomes
        // "1024".
        RouteUtils.routeToConversationActivity(getContext(), Conversation.ConversationType.PRIVATE, mTargetId + "");
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(34).putParam("user_id", Configs.GetUserId()).putParam("other_user_id", mTargetId));
        this.dismiss();
      }
    });

    tvViewFull.setOnClickListener(v -> {
      UserProfileActivity2.startActivity(getContext(), mTargetId);
      StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(35).putParam("user_id", Configs.GetUserId()).putParam("other_user_id", mTargetId));
      this.dismiss();
    });

    ivCancel.setOnClickListener((v) -> {
      this.dismiss();
    });

    btnAddFriend.setOnClickListener((v) -> {
      if (Configs.getGuest()) {
        Navigator.openLoginPage(getContext());
      } else {
        requestFriend();
      }
    });

    // Without arguments, or with a target ID of 0, the card closes without making any request or
    // filling any view.
    Bundle bundle = getArguments();
    if (bundle != null) {
      mReportType = bundle.getInt("key_page_type", 0);
      mTargetId = bundle.getInt("key_target_id", 0);
      if (mTargetId == 0) {
        this.dismiss();
        return;
      } else {
        // Both requests start before the FriendItem is read, so the FriendItem gives an immediate
        // fill and the profile response later overwrites it with server values.
        requestTargetProfile();
        checkBlock();
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(33).putParam("user_id", Configs.GetUserId()).putParam("other_user_id", mTargetId));
      }

      // From API 33 the typed getSerializable is used; older releases need the untyped call and a
      // cast.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        friend = bundle.getSerializable("key_friend", FriendItem.class);
      } else {
        friend = (FriendItem) bundle.getSerializable("key_friend");
      }
      if (friend != null) {
        isBlock = friend.isBlocked();
        updateUserInfo(friend.getProfileUrl(), friend.getId(), friend.getName(), friend.getGender());
        updateOnlineState(friend.isOnline());
        updateFriendState(friend.getFriendState());
        // Online info is applied only for online friends; updateOnlineInfo still hides it unless
        // the flag is 1 or 2.
        if (friend.isOnline()) {
          updateOnlineInfo(friend.getOnlineInfo());
        }
      }
    } else {
      this.dismiss();
      return;
    }
  }

  private void onclickMore() {

    // The isFriend flag is true only when the loaded profile has friend state 3, so before the
    // profile loads the sheet is told the user is not a friend.
    UserMoreActionDialog.openUserMoreActionDialog(getActivity(), friend, mTargetId, (mUserInfo != null) && (mUserInfo.getFriendState() == 3), isBlock, 2,
      new UserMoreActionDialog.OnDialogActionListener() {
        @Override
        public void deleteFriendSuccess() {
          if (onDialogActionListener != null) {
            onDialogActionListener.onDeleteFriendSuccess();
          }
        }

        @Override
        public void onBlockOrUnblockSuccess(boolean isBlock) {
          if (onDialogActionListener != null) {
            onDialogActionListener.onBlockOrUnBlockSuccess(isBlock);
          }
        }

        @Override
        public void skipUserProfileActivity() {

        }
      });
  }


  /**
   * Skips showing when the activity is finishing or destroyed, because a fragment transaction
   * there would fail; the cast requires a FragmentActivity.
   */
  private static void openProfileDialog(Activity activity, Bundle bundle, OnDialogActionListener onDialogActionListener) {
    if (activity.isFinishing() || activity.isDestroyed()) {
      return;
    }
    UserProfileCardDialog userProfileCardDialog = new UserProfileCardDialog();
    userProfileCardDialog.setOnDialogActions(onDialogActionListener);
    userProfileCardDialog.setArguments(bundle);
    userProfileCardDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "UserProfileCardDialog");
  }

  public void setOnDialogActions(OnDialogActionListener onDialogActionListener) {
    this.onDialogActionListener = onDialogActionListener;
  }

  public static void openProfileDialog(Activity activity, int targetId, int reportType) {
    Bundle bundle = new Bundle();
    bundle.putInt("key_target_id", targetId);
    bundle.putInt("key_page_type", reportType);
    openProfileDialog(activity, bundle, null);
  }

  /**
   * friend may be null, in which case initView finds no FriendItem and waits for the profile
   * request to fill the card.
   */
  public static void openProfileDialog(Activity activity, int targetId, FriendItem friend, OnDialogActionListener onDialogActionListener, int reportType) {
    Bundle bundle = new Bundle();
    bundle.putInt("key_target_id", targetId);
    bundle.putInt("key_page_type", reportType);
    bundle.putSerializable("key_friend", friend);
    openProfileDialog(activity, bundle, onDialogActionListener);
  }

  private void requestFriend() {
    // The add-friend event is logged before the request, so it is recorded even when the request
    // fails.
    StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(4).putParam("user_id", Configs.GetUserId()).putParam("other_user_id", mTargetId).putParam("type", mReportType));

    // On success the opener is told and the card closes; on a bad request the server message is
    // shown first and the base observer then handles it.
    LobahApiManager.getInstance().requestOrRejectFriend(mTargetId, 1)
      .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
      .subscribe(new BaseHttpObserver<ResponseBody>() {

        @Override
        public boolean onBadRequest(ErrorBean errorBean) {
          if (errorBean != null) {
            CoreApp.showNote(errorBean.getMsg());
          }
          return super.onBadRequest(errorBean);
        }

        @Override
        public void onNext(@NonNull ResponseBody responseBody) {
          super.onNext(responseBody);
          if (onDialogActionListener != null) {
            onDialogActionListener.onAddFriendSuccess();
          }
          dismiss();
        }
      });
  }

  private void checkBlock() {
    LobahApiManager.getInstance().checkBlock(mTargetId)
      .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
      .subscribe(new BaseHttpObserver<CheckBolckStatusRESP>() {
        @Override
        public void onNext(@NonNull CheckBolckStatusRESP resp) {
          super.onNext(resp);
          // Only updates the flag and does not redraw anything; the new value reaches the More
          // sheet the next time it is opened.
          isBlock = resp.isBlocked();
        }
      });
  }

  private void requestTargetProfile() {
    LobahApiManager.getInstance().getTargetProfile(mTargetId)
      .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
      .subscribe(new BaseHttpObserver<UserBean>() {
        @Override
        public void onFailure(int code) {
          super.onFailure(code);
        }

        @Override
        public void onNext(@NonNull UserBean userBean) {
          super.onNext(userBean);
          // Kept so onclickMore can read the friend state later; the update calls repeat the
          // FriendItem path with server data.
          mUserInfo = userBean;
          updateUserInfo(mUserInfo.getProfile_url(), mUserInfo.getId(), mUserInfo.getName(), mUserInfo.getGender());

          updateOnlineState(mUserInfo.isOnline());

          //3:好友 2:被请求 1:请求 0:无任何关系
          updateFriendState(mUserInfo.getFriendState());

          // getOnlineInfo is called without a null check here, so an online profile is expected to
          // carry online info.
          if (mUserInfo.isOnline()) {
            if (mUserInfo.getOnlineInfo().getOnlineFlag() == 1 || mUserInfo.getOnlineInfo().getOnlineFlag() == 2) {
              updateOnlineInfo(mUserInfo.getOnlineInfo());
            }
          }
        }
      });


  }

  /**
   * Shows the online row only for flags 1 or 2 and hides it for null info or any other flag; the
   * Arabic name is used when the app language is Arabic.
   */
  private void updateOnlineInfo(OnlineInfo info) {
    if (info != null) {
      if (info.getOnlineFlag() == 1 || info.getOnlineFlag() == 2) {
        layoutOnlineInfo.setVisibility(View.VISIBLE);
        FrescoProxy.displayImage(imgOnlineInfoIcon, info.getIcon());
        tvOnlineInfoName.setText(LanguageManager.isArabicLanguage() ? info.getNameAr() : info.getName());
      } else {
        layoutOnlineInfo.setVisibility(View.GONE);
      }
    } else {
      layoutOnlineInfo.setVisibility(View.GONE);
    }
  }

  /**
   * Reached from btnJoin, which updateOnlineInfo makes visible only inside the online-info row.
   */
  private void joinFriendRoom(int targetId) {
    // Cut on DESTROY like the other requests. Result code 0 is the only case that
    // opens the room (source 9) and closes the card; other codes do nothing visible.
    LobahApiManager.getInstance().joinFriendRoomGame(targetId + "")
      .compose(RxLifecycle.bindUntilEvent(lifecycle(), FragmentEvent.DESTROY))
      .subscribe(new BaseHttpObserver<CheckSessionInfoResp>() {
      @Override
      public void onFailure(int code) {
        super.onFailure(code);
      }

      @Override
      public void onNext(@NonNull CheckSessionInfoResp checkSessionInfoResp) {
        super.onNext(checkSessionInfoResp);

        if (checkSessionInfoResp.getResultCode() == 0) {
          RoomActivity.startRoomActivity(getContext(), checkSessionInfoResp.getSession(), 9);
          UserProfileCardDialog.this.dismiss();
        }
      }
    });
  }

  /**
   * Runs on the main thread because it dismisses the dialog; every session-offline message closes
   * the card, whichever session it concerns.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveSessionOfflineMsg(ReceiveSessionOfflineMsg msg) {
    dismiss();
  }

  private void updateOnlineState(boolean isOnline) {
    imgOnline.setVisibility(isOnline ? View.VISIBLE : View.GONE);
  }

  /**
   * Gender 1 shows the male icon and any other value, such as 0 or 2, shows the female icon. When
   * the ID is the logged-in user's, the More, message and add buttons are hidden.
   */
  private void updateUserInfo(String avatar, int userId, String nickname, int gender) {
    FrescoProxy.displayImage(imgAvatar, avatar);
    tvNickname.getPaint().setFakeBoldText(true);
    tvNickname.setText(nickname);
    ivGender.setImageResource(gender == 1 ? R.drawable.lobah_icon_gender_male : R.drawable.lobah_icon_gender_female);
    tvUserId.setText("ID:" + userId);
    if (Configs.GetUserId() == userId) {
      isSelf = true;
      imgMore.setVisibility(View.GONE);
      tvMessage.setVisibility(View.GONE);
      btnAddFriend.setVisibility(View.GONE);
    }
  }

  /**
   * Must run after updateUserInfo so isSelf is already set. States 0 and 2 both show an enabled
   * add button; state 1 shows a disabled pending button; state 3 shows the message button and
   * leaves imgMore as earlier calls left it; any other value changes nothing.
   */
  private void updateFriendState(int friendState) {
    if (isSelf) {
      tvMessage.setVisibility(View.GONE);
      btnAddFriend.setVisibility(View.GONE);
      return;
    }
    if (friendState == 0) {
      tvMessage.setVisibility(View.GONE);
      btnAddFriend.setVisibility(View.VISIBLE);
      btnAddFriend.setEnabled(true);
      btnAddFriend.setText(R.string.lobah_add_friend);
      imgMore.setVisibility(View.GONE);
    } else if (friendState == 1) {
      tvMessage.setVisibility(View.GONE);
      btnAddFriend.setVisibility(View.VISIBLE);
      btnAddFriend.setEnabled(false);
      btnAddFriend.setText(R.string.pending_text);
      imgMore.setVisibility(View.GONE);
    } else if (friendState == 2) {
      tvMessage.setVisibility(View.GONE);
      btnAddFriend.setVisibility(View.VISIBLE);
      btnAddFriend.setEnabled(true);
      btnAddFriend.setText(R.string.lobah_add_friend);
      imgMore.setVisibility(View.GONE);
    } else if (friendState == 3) {
      tvMessage.setVisibility(View.VISIBLE);
      btnAddFriend.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
