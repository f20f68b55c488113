/*
 * Collects a new user's name, gender, optional birthday and avatar, then sends them in one profile
 * update and closes. initView binds the views and listeners and posts
 * EBUser.NeedUpdateProfileEvent. If an OwerProfileUpdateEvent arrives, it fills the form back in.
 * Continue calls update only when the trimmed name is non-empty and a gender is picked, and the
 * button's look is recomputed from that same test after each change. Taking or choosing a photo
 * first goes through a permission step that remembers the chosen action in pendingPhotoAction. A
 * media picker then returns a path that is uploaded and shown as the avatar. After a successful
 * save the screen may open the preference screen, clears the guest flag, resets spin state and
 * finishes.
 */
package fentario.mchatcore.ui.activity.lobah;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.event.EBSocial;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.event.lobah.EBSetPreferenceSuccess;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.gallery.PhotoData;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.room.view.widget.SnackbarView;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.UploadPhotoBean;
import fentario.mchatcore.network.ws.GlobalWebSocketManager;
import fentario.mchatcore.network.ws.bean.WsMsg;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.task.KTask;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.dialog.MyDatePickDialog;
import fentario.mchatcore.ui.activity.lobah.dialog.UploadImageConfirmDialog;
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.dialog.CommonDialogManager;
import fentario.mchatcore.ui.dialog.LoadingGrayBallDialog;
import fentario.mchatcore.ui.galleryphoto.MediaProxyPhoto;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.PermissionRequestUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ITaskHandler so that KTask can call handlerTask back with task 10002 when a
 * permission is refused.
 */
public class InitProfileActivity extends BaseActivity implements ITaskHandler {
    private SimpleDraweeView imgAvatar;
    private ImageView imgEdit;
    private TextView tvEditCount;
    private EditText etName;
    private RadioGroup radioGroup;
    private TextView tvContinue;
    private TextView tvHintError;
    private SnackbarView snackBarTip;
    private TextView tvBirthday;
    private View layoutBirthday;
    /**
     * Holds "takePhoto", "chooseAlbum" or empty. It is set before the permission request and read
     * by executePhotoAction once the grant comes back.
     */
    private String pendingPhotoAction = "";
    /**
     * Remote avatar URL sent by update. It stays empty until an upload, a chosen preset avatar or
     * a profile event sets it. A non-empty value also adds the type 1 statistics log in update.
     */
    private String avatarUrl = "";
    /**
     * 0 means unset, 1 male and 2 female, as set by the radio listener. 0 keeps Continue looking
     * disabled and stops it from calling update.
     */
    private int gender = 0;
    /**
     * Birthday as epoch milliseconds from the GMT calendar. 0 means none was picked, and update
     * sends that 0 as it is.
     */
    private long selectDate = 0;
    /**
     * Created with the activity, so it posts to that thread's looper. It hides the permission
     * snackbar after 5 s, and onClickCancel clears its pending callbacks.
     */
    private Handler snackHandler = new Handler();
    /**
     * Kept so that a later upload or profile event can push the new URL into the open picker. It
     * is null until the user first opens the avatar list.
     */
    private SelectAvatarDialog selectAvatarDialog;

    /**
     * Only 1 changes behaviour: it skips opening the game preferences after saving. A missing extra
     * reads as 0.
     */
    private int mIndex;
    /**
     * Null when the extra is absent. When non-empty it is forwarded in ShowSpinScreenAfterLogin
     * after a successful save.
     */
    private String mResume;

    /**
     * Each starter puts at most one extra, so these never set resume and index together.
     */
    public static void startInitProfileActivity(Context context, String resume){
        Intent intent = new Intent(context, InitProfileActivity.class);
        intent.putExtra("resume", resume);
        context.startActivity(intent);
    }
    public static void startInitProfileActivity(Context context, int index){
        Intent intent = new Intent(context, InitProfileActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
    public static void startInitProfileActivity(Context context){
        Intent intent = new Intent(context, InitProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the same bottom push animation on exit as onCreateCustom uses on entry.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected String getMainTitle() {
        return "";
    }

    /**
     * The empty override swallows back presses. The screen only closes through finish, after a
     * save or an EBSetPreferenceSuccess event.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        clearLightStatusBar();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.layout_init_profile);
        adjustForNavigationBarWithInsets(findViewById(android.R.id.content));
        initView();
        // Reports the profile page view over the global WebSocket each time the activity is
        // created.
        GlobalWebSocketManager.getInstance().sendPageViewEvent(WsMsg.Page.PROFILE);
    }

    private void initView() {
        imgAvatar = findViewById(R.id.img_profile);
        imgEdit = findViewById(R.id.img_camera);
        tvEditCount = findViewById(R.id.tv_edit_count);
        etName = findViewById(R.id.et_edit_name);
        radioGroup = findViewById(R.id.rg_gender);
        tvContinue = findViewById(R.id.tv_continue);
        tvHintError = findViewById(R.id.tv_hint_error);
        snackBarTip = findViewById(R.id.snack_bar_tip);
        tvBirthday = findViewById(R.id.tv_birthday);
        layoutBirthday = findViewById(R.id.layout_birthday);
        mIndex = getIntent().getIntExtra("index", 0);
        // A missing extra leaves this null, and TextUtils.isEmpty in update treats null and empty
        // alike.
        mResume = getIntent().getStringExtra("resume");
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true, consuming the action, only when a key event with the Enter key
                // code is present. A null event returns false, so that action is not consumed.
                return event != null && event.getKeyCode() ==KeyEvent.KEYCODE_ENTER;// 拦截回车事件
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text hides the error, even text of spaces only, which Continue
                // still treats as empty after trim.
                if (!TextUtils.isEmpty(s.toString())) {
                    tvHintError.setVisibility(View.GONE);
                }
                updateContinueButtonState();
                // The counter shows the raw length, including spaces; for example " Al " shows 4.
                tvEditCount.setText(s.toString().length() +"");
            }
        });
        tvContinue.setOnClickListener(view -> {
            if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                tvHintError.setText(getString(R.string.name_not_empty));
                tvHintError.setVisibility(View.VISIBLE);
            } else if (gender != 0) {
                update();
            }
        });
        // clearCheck runs before the listener is attached, so it triggers no callback, and gender
        // is reset by hand.
        radioGroup.clearCheck();
        gender = 0;
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId ==R.id.tv_gender_male) {
                // A checked id matching neither button leaves gender unchanged.
                gender = 1;//男
            } else if (checkedId ==R.id.tv_gender_female) {
                gender = 2;//女
            }
            updateContinueButtonState();
        });
        imgAvatar.setOnClickListener(editImageOnclickListener);
        imgEdit.setOnClickListener(editImageOnclickListener);
        layoutBirthday.setOnClickListener(view -> {
            // These defaults only survive if the Calendar calls throw. Calendar months are
            // 0-based, so 0 is January.
            int year = 1990;
            int mouth = 0;
            int day = 1;
            try {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // With no birthday picked, the picker opens on today's GMT date rather than the
                // 1990 defaults.
                if (selectDate != 0) {
                    calendar.setTime(new Date(selectDate));
                }
                year = calendar.get(Calendar.YEAR);
                mouth = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            MyDatePickDialog dialog = new MyDatePickDialog(this, year, mouth, day, (year1, monthOfYear, dayOfMonth) -> {
                Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // The fields are set to GMT midnight, but MILLISECOND keeps the current value.
                // Picking 5 Mar 2000 therefore gives 952214400000 plus 0 to 999 ms.
                calendar1.set(year1, monthOfYear, dayOfMonth, 0, 0, 0);
                selectDate = calendar1.getTimeInMillis();
                Format format;

                // In GMT, "dd MMM yyyy" with English month abbreviations turns 952214400000 into
                // "05 Mar 2000".
                format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);//MMM 是获取英文缩写
                ((SimpleDateFormat) format).setTimeZone(TimeZone.getTimeZone("GMT"));
                // The formatter uses GMT like the stored date, so the shown day matches the
                // picked day in every device time zone.
                tvBirthday.setText(format.format(selectDate));
                tvBirthday.setTextColor(getColor(R.color.Black));
                // The birthday is not part of the enable test, so this call only reapplies the
                // same state.
                updateContinueButtonState();
            });
            dialog.show();

        });
        // If an OwerProfileUpdateEvent comes back, onEventOwerProfileUpdateEvent prefills the
        // form.
        EventBus.getDefault().post(new EBUser.NeedUpdateProfileEvent());
        // The keyboard request is delayed by 200 ms on a handler of the current thread.
        new Handler().postDelayed(() -> Util.showKeyboard(etName), 200);
        // Sets the first disabled look, since gender is 0 at this point.
        updateContinueButtonState();
        //lobah数据上报
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(131).putParam("user_id", Configs.GetUserId()).putParam("type", 1));
    }

    /**
     * Shared by the avatar image and the camera icon, so both open the same photo dialog.
     */
    public View.OnClickListener editImageOnclickListener = view -> showAddProfilePhotoDialog();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers return here, so data is only read after an OK result.
        if (resultCode != Activity.RESULT_OK)
            return;

        // 12288 matches the request code that executePhotoAction gives MediaProxyPhoto. The extra
        // holds a PhotoData whose mPhotoPath gets uploaded.
        if (requestCode == 12288) {
            PhotoData selectedPhoto = (PhotoData) data.getExtras().getSerializable("EXT_PHOTO_PATH");
            uploadProfileImage(selectedPhoto.mPhotoPath);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int len = permissions.length;
        // Stops at the first denial whose rationale is suppressed, the state after "don't ask
        // again". That case shows the settings snackbar and skips handlerGrantResult entirely.
        for (int i = 0; i < len; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                boolean showRequestPermission = shouldShowRequestPermissionRationale(permission);
                if (!showRequestPermission) {
                    // If the snackbar is already visible, it is left as it is, so repeated denials
                    // don't add more hide timers.
                    if (snackBarTip.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    snackBarTip.setVisibility(View.VISIBLE);
                    snackBarTip.setViewContent(getString(R.string.enable_camere_access), 2);
                    snackBarTip.setonClickSnackBar(new SnackbarView.onClickSnackBar() {
                        @Override
                        public void onClickAllow() {
                            Navigator.openSetting(InitProfileActivity.this);
                        }

                        @Override
                        public void onClickCancel() {
                            snackBarTip.setVisibility(View.GONE);
                            snackHandler.removeCallbacksAndMessages(null);
                        }
                    });
                    // Auto-hides after 5000 ms. onClickCancel removes this pending hide.
                    snackHandler.postDelayed(() -> snackBarTip.setVisibility(View.GONE), 5000);
                    return;
                }
            }
        }
        // Reached when nothing was denied, or when every denial can still show a rationale.
        handlerGrantResult(requestCode, grantResults);
    }

    private void handlerGrantResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Both codes are checked the same way. Any result that is not granted counts as
            // failure, even if other permissions were granted.
            case 32905:
            case 32906:
                boolean grantSuccess = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        grantSuccess = false;
                    }
                }
                if (!grantSuccess) {
                    // Handled in handlerTask, which offers to ask again using the extra it
                    // receives.
                    new KTask(this, 10002).PostToUI(null, requestCode, requestCode);
                } else {
                    // Only 32906 leads on to the photo action; success for 32905 has no effect
                    // here.
                    requestPermissionSuccess(requestCode);
                }
                break;
            default:
                break;

        }
    }

    public void requestPermission(int requestCode) {
        // The "all" tag requests the image permissions plus the camera.
        requestPermission(requestCode, "all");
    }

    public void requestPermission(int requestCode, String typeTag) {
        ArrayList<String> permissions;
        if ("camera".equals(typeTag)) {
            permissions = PermissionRequestUtil.filterNeedAuthorizePermission(this, Manifest.permission.CAMERA);
        } else if ("album".equals(typeTag)) {
            permissions = Util.getImagePermissions(this);
        } else{
            permissions = Util.getImagePermissionsWithOther(this, Manifest.permission.CAMERA);
        }

        // An empty list goes straight to requestPermissionSuccess without a system prompt.
        if (permissions.size() > 0) {
            PermissionRequestUtil.requestMultiplePermission(this, permissions.toArray(new String[permissions.size()]), requestCode);
        } else {
            requestPermissionSuccess(requestCode);
        }

    }

    private void requestPermissionSuccess(int requestCode) {
        if (requestCode == 32906) {
            executePhotoAction();
        }
    }

    @Override
    public void handlerTask(int taskId, final int extra, int arg1, Object msg) {
        // Only task 10002 is handled. OK re-runs the request with the "all" tag, so it asks for
        // camera and image permissions even if the first try asked for just one.
        if (taskId == 10002) {
            CommonDialogManager.showAlert(this, Util.getText(R.string.you_must_accept_the_authorization_to_continue),
                    "",
                    (dialog, which) -> {
                        requestPermission(extra);
                    },
                    (dialog, which) -> {
                        dialog.dismiss();
                    }
                    , Util.getText(R.string.ok),
                    Util.getText(R.string.cancel)
            );
        }
    }

    private void showAddProfilePhotoDialog() {
        // Avoids showing a dialog on an activity that is closing.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        UploadImageConfirmDialog uploadImageConfirmDialog = new UploadImageConfirmDialog(this, new UploadImageConfirmDialog.OnDialogActions() {
            @Override
            public void takePhoto() {
                // The action is stored first, because the grant may only come later, in
                // onRequestPermissionsResult.
                pendingPhotoAction = "takePhoto";
                requestPermission(32906, "camera");
            }

            @Override
            public void chooseAlbum() {
                pendingPhotoAction = "chooseAlbum";
                requestPermission(32906, "album");
            }

            @Override
            public void userAvatar() {
                // A new dialog replaces the field each time, so later upload and profile updates
                // reach the newest one.
                selectAvatarDialog = new SelectAvatarDialog(InitProfileActivity.this, avatarUrl, new SelectAvatarDialog.OnDialogActions() {
                    @Override
                    public void clickLocalImage() {
                        // Choosing a local image reuses the album path. The uploaded URL is then
                        // handed back through onChooseUploadImageUrl.
                        pendingPhotoAction = "chooseAlbum";
                        requestPermission(32906, "album");
                    }

                    @Override
                    public void onSve(String imageUrl) {
                        // A preset avatar URL is stored and shown directly, with no upload.
                        avatarUrl = imageUrl;
                        FrescoProxy.displayImage(imgAvatar, avatarUrl);
                    }
                });
                selectAvatarDialog.show();
            }
        });
        uploadImageConfirmDialog.show();
    }

    private void executePhotoAction() {
        if ("takePhoto".equals(pendingPhotoAction)) {
            // Both launchers share code 12288 and the same limits. The avatar width is used for
            // both maximum width and maximum height, so the photo is bounded by a square.
            MediaProxyPhoto.Launcher.with(this, 12288)
                    .setMaxPhotoWidth(Configs.getProfileAvatarWidth())
                    .setMaxPhotoHeight(Configs.getProfileAvatarWidth())
                    .setMaxPhotoSize(Configs.getMaxCoverImgFileSize())
                    .setMaxPhotoQuality(Configs.getMaxProfileAvatarQuality())
                    .takePhotoAndEdit();
        } else if ("chooseAlbum".equals(pendingPhotoAction)) {
            MediaProxyPhoto.Launcher.with(this, 12288)
                    .setMaxPhotoWidth(Configs.getProfileAvatarWidth())
                    .setMaxPhotoHeight(Configs.getProfileAvatarWidth())
                    .setMaxPhotoSize(Configs.getMaxCoverImgFileSize())
                    .setMaxPhotoQuality(Configs.getMaxProfileAvatarQuality())
                    .selectPhotoAndEdit();
        }
        //reset action
        pendingPhotoAction = "";
    }

    private void uploadProfileImage(String localImagePath) {
        // An empty or null path returns before any loading dialog is shown.
        if (TextUtils.isEmpty(localImagePath)) {
            return;
        }
        //显示上传中对话框
        LoadingGrayBallDialog uploadPhotoDialog = null;
        // The dialog is only shown when the activity is not finishing. The captured copy may be
        // null, and dismissLoadingDialog accepts that.
        if (!isFinishing()) {
            uploadPhotoDialog = LoadingGrayBallDialog.show(this);
        }
        LoadingGrayBallDialog finalUploadPhotoDialog = uploadPhotoDialog;

        ProfileDataManager.getInstance()
                .upload(localImagePath)
                .subscribe(new BaseHttpObserver<UploadPhotoBean>() {
                    @Override
                    public void onFailure(int errorTpe) {
                        dismissLoadingDialog(finalUploadPhotoDialog);
                        CoreApp.showShortNote(Util.getText(R.string.failed_to_update_your_profile));
                    }

                    @Override
                    public void onNext(@NonNull UploadPhotoBean uploadPhotoBeen) {
                        // A null body only closes the dialog; the avatar keeps its earlier value.
                        if (uploadPhotoBeen == null) {
                            dismissLoadingDialog(finalUploadPhotoDialog);
                            return;
                        }
                        // Only the URL is stored here; update sends it to the server later.
                        avatarUrl = uploadPhotoBeen.getPhoto();
                        FrescoProxy.displayImage(imgAvatar, uploadPhotoBeen.getPhoto());
                        if (selectAvatarDialog != null) {
                            selectAvatarDialog.onChooseUploadImageUrl(uploadPhotoBeen.getPhoto());
                        }
                        dismissLoadingDialog(finalUploadPhotoDialog);
                    }
                });
    }


    private void dismissLoadingDialog(LoadingGrayBallDialog uploadPhotoDialog){
        // Skips the dismiss once the activity is finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            if (uploadPhotoDialog != null && uploadPhotoDialog.isShowing()) {
                uploadPhotoDialog.dismiss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOwerProfileUpdateEvent(EBUser.OwerProfileUpdateEvent event) {
        // Events without data are ignored.
        if (event == null || event.been == null) {
            return;
        }
        //更新本地数据
        if (!TextUtils.isEmpty(event.been.getUser().getName())) {
            // An empty server name keeps whatever the user typed. setText fires the watcher, which
            // refreshes the counter and the button.
            etName.setText(event.been.getUser().getName());
            // Moves the cursor to the end of the filled-in name.
            etName.setSelection(etName.getText().length());
        }
        // Unlike the name, the avatar, gender and birthday are overwritten even when they are
        // empty or 0.
        avatarUrl = event.been.getAvatar();
        gender = event.been.getUser().getGender();
        selectDate = event.been.getUser().getBirthday();
        FrescoProxy.displayImage(imgAvatar, avatarUrl);
        if (selectAvatarDialog != null) {
            selectAvatarDialog.onChooseProfileUrl(avatarUrl);
        }
        // check fires the radio listener, which sets the same gender again. Gender 0 or any other
        // value leaves the group as it is.
        if (gender == 1) {
            radioGroup.check(R.id.tv_gender_male);
        } else if (gender == 2) {
            radioGroup.check(R.id.tv_gender_female);
        }
        if (selectDate != 0) {
            Format format;
            format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);//MMM 是获取英文缩写
            ((SimpleDateFormat) format).setTimeZone(TimeZone.getTimeZone("GMT"));
            tvBirthday.setText(format.format(selectDate));
            tvBirthday.setTextColor(getColor(R.color.Black));
        } else {
            // Without a birthday, the hint text comes back in gray.
            tvBirthday.setText(Util.getText(R.string.lobah_init_profile_birthday_hint));
            tvBirthday.setTextColor(Color.parseColor("#A2A2A2"));
        }
        updateContinueButtonState();
    }


    /**
     * Logs event 11 with type 2, and with type 1 when an avatar is set. It then sends the name
     * exactly as typed, untrimmed, with the avatar, gender and birthday.
     */
    private void update() {
    	//统计
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(11).putParam("user_id", Configs.GetUserId()).putParam("type", 2));
        if(!TextUtils.isEmpty(avatarUrl)){
            StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(11).putParam("user_id", Configs.GetUserId()).putParam("type", 1));
        }
        LobahApiManager.getInstance().updateProfile(etName.getText().toString(),
                avatarUrl, gender, selectDate)
                .subscribe(new BaseHttpObserver<ResponseBody>() {
                    @Override
                    public boolean onBadRequest(ErrorBean errorBean) {
                        // Shows the server's message, then keeps the base handling by returning
                        // its result.
                        if (errorBean != null) {
                            CoreApp.showNote(errorBean.getMsg());
                        }
                        return super.onBadRequest(errorBean);
                    }

                    @Override
                    public void onFailure(int errorTpe) {
                        super.onFailure(errorTpe);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        super.onNext(responseBody);
                        // With index 1 the caller's screen is left under this one. Otherwise login
                        // opened this screen while no game preference is set: that comes next.
                        if(mIndex != 1)
                            InitPreferenceActivity.startInitPreferenceActivity(InitProfileActivity.this, 1);
                        // The guest flag is only cleared after the server has accepted the
                        // profile.
                        Configs.setGuest(false);

                        // Gender here is 1 or 2, because update needs a non-zero gender; any value
                        // other than 1 logs "Female".
                        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(131).putParam("user_id", Configs.GetUserId()).putParam("type", 2)
                                .putParam("content", gender ==1 ? "Male":"Female"));
                        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(11).putParam("user_id", Configs.GetUserId()).putParam("status", 1),true);

                        // Drops the preloaded spin WebView, then re-initialises the manager with
                        // the application context rather than this finishing activity.
                        SpinManager.INSTANCE.clearPreloadedWebView();
                        SpinManager.INSTANCE.init(CoreApp.getInst().getApplicationContext());
                        if(!TextUtils.isEmpty(mResume)){
                            EventBus.getDefault().post(new EBSocial.ShowSpinScreenAfterLogin(mResume));
                        }
                        // Finishes even right after starting the preference screen, so that screen
                        // takes this one's place.
                        finish();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBSetPreferenceSuccess(EBSetPreferenceSuccess e) {
        finish();
    }


    /**
     * The enabled look needs a trimmed name that is not empty and gender 1 or 2; birthday and
     * avatar are optional. For example, "  " with gender 1 stays disabled.
     */
    private void updateContinueButtonState() {
        boolean fillAllForm = !TextUtils.isEmpty(etName.getText().toString().trim())
                && gender != 0;
        tvContinue.setBackgroundResource(fillAllForm ? R.drawable.bg_guide_sign_in_1: R.drawable.bg_btn_unable_login);
        tvContinue.setTextColor(getColor(fillAllForm ? R.color.Black : R.color.black_20_alpha));
    }
}
