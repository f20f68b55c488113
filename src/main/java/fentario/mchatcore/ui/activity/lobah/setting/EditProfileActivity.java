/*
 * Lets the owner edit their name, signature, gender, birthday and avatar. The form is filled from
 * the cached owner profile, and listeners then keep the save button enabled only while canSave
 * holds. The birthday is held in selectDate as milliseconds at GMT midnight. The avatar URL in
 * selectAvatarUrl changes after a photo upload or when a preset avatar is picked. Tapping the
 * avatar runs the permission request and opens the photo-source dialog; a chosen photo comes back
 * through onActivityResult and is uploaded. Saving logs a statistics event, sends all five values
 * to updateProfile and closes the screen on success.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.trello.rxlifecycle4.android.ActivityEvent;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.gallery.PhotoData;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.model.room.view.widget.SnackbarView;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen;
import fentario.mchatcore.net.retrofit.entities.UploadPhotoBean;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.task.KTask;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.activity.lobah.SelectAvatarDialog;
import fentario.mchatcore.ui.activity.lobah.dialog.MyDatePickDialog;
import fentario.mchatcore.ui.activity.lobah.dialog.UploadImageConfirmDialog;
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager;
import fentario.mchatcore.ui.dialog.LoadingGrayBallDialog;
import fentario.mchatcore.ui.galleryphoto.MediaProxyPhoto;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.PermissionRequestUtil;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import okhttp3.ResponseBody;

public class EditProfileActivity extends BaseActivity implements ITaskHandler {

    /**
     * Request code for the avatar permission request, matched again in handlerGrantResult.
     */
    private static final int PERMISSION_WRITE = 32906;
    /**
     * KTask message id that handlerTask answers by showing the snackbar about camera access.
     */
    private static final int TASK_NTF_TIP = 10002;
    /**
     * Message id handled in handlerTask. Its object is an int array of year, zero-based month and
     * day.
     */
    private static final int TASK_UPDATA_BIRTHDAY = 2002;

    private SimpleDraweeView imgAvatar;
    private EditText etName, etSign;
    private View layoutBirthday;
    private TextView tvBirthday;
    private TextView tvSavet;
    /**
     * Birthday in epoch milliseconds at GMT midnight; 0 means no birthday, and initData shows a
     * hint for it.
     */
    private long selectDate;
    private String selectAvatarUrl;
    private RadioGroup radioGroup;
    private TextView tvEditNameCount, tvEditSignCount;
    /**
     * 1 is male, 2 is female and 0 is not chosen; canSave rejects 0.
     */
    private int selectedGender;
    private TextView tvErrorHin;
    private SnackbarView snackBarTip;
    /**
     * Runs the five-second auto-hide of the snackbar; onClickCancel clears it.
     */
    private Handler snackHandler = new Handler();
    /**
     * Kept so that an uploaded photo URL can also be passed into the preset avatar dialog if it
     * was opened.
     */
    private SelectAvatarDialog selectAvatarDialog;
    /**
     * Loading dialog; it is null when showLoadingDialog ran while finishing, and
     * dismissLoadingDialog allows for that.
     */
    private LoadingGrayBallDialog dialog;

    @Override
    protected String getMainTitle() {
        return "";
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        Window w = this.getWindow();
        // Dark status bar icons, with the layout drawn behind the status bar.
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_edit_profile_lobah);
        imgAvatar = findViewById(R.id.img_avatar);
        etName = findViewById(R.id.et_edit_name);
        etSign = findViewById(R.id.et_edit_email);
        tvBirthday = findViewById(R.id.tv_birthday);
        layoutBirthday = findViewById(R.id.layout_birthday);
        tvEditNameCount = (TextView) findViewById(R.id.tv_edit_count);
        tvEditSignCount = (TextView) findViewById(R.id.tv_edit_sign_count);
        radioGroup = (RadioGroup) findViewById(R.id.rg_gender);
        tvErrorHin = (TextView) findViewById(R.id.tv_hint_error);
        tvSavet = (TextView) findViewById(R.id.tv_sign);

        snackBarTip = findViewById(R.id.snackbar);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The views must be found before initData fills them.
        initData();
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    private void initData() {
        // The cached profile and its user are used without null checks, so they must already be
        // loaded when this screen opens.
        OwnerProfileBeen profileBeen = ProfileDataManager.getInstance().getCachedOwnerProfile();
        // Each counter shows the character count of the loaded text, or "0" when it is empty.
        if (TextUtils.isEmpty(profileBeen.getUser().getName())) {
            etName.setText("");
            tvEditNameCount.setText("0");
        } else {
            etName.setText(profileBeen.getUser().getName());
            tvEditNameCount.setText("" + profileBeen.getUser().getName().length());
        }
        if (TextUtils.isEmpty(profileBeen.getUser().getRemark())) {
            etSign.setText("");
            tvEditSignCount.setText("0");
        } else {
            etSign.setText(profileBeen.getUser().getRemark());
            tvEditSignCount.setText("" + profileBeen.getUser().getRemark().length());
        }
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // keyEvent can be null for IME actions such as Done, which are not consumed.
                // Returning true for Enter keeps the name on a single line.
                if (keyEvent == null) {
                    return false;
                }
                int keyCode = keyEvent.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        selectedGender = profileBeen.getUser().getGender();
        // No change listener is attached yet, so checking a button here does not change
        // selectedGender. Any value other than 1 or 2 leaves no button checked.
        if (selectedGender == 1) {
            radioGroup.check(R.id.tv_gender_male);
        } else if (selectedGender == 2) {
            radioGroup.check(R.id.tv_gender_female);
        }

        selectDate = profileBeen.getUser().getBirthday();
        selectAvatarUrl = profileBeen.getUser().getProfile_url();

        // A birthday of 0 shows the hint text instead of a date.
        if (profileBeen.getUser().getBirthday() == 0) {
            tvBirthday.setText(Util.getText(R.string.lobah_init_profile_birthday_hint));
        } else {
            // The format uses GMT, matching the GMT-midnight value the birthday is stored as.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = dateFormat
                    .format(profileBeen.getUser().getBirthday());
            tvBirthday.setText(date);
        }
        FrescoProxy.displayImage(imgAvatar, selectAvatarUrl);
        // Listeners are attached only after the loaded values are set, so none of them fires for
        // those values. The save button keeps its layout state until the first edit.
        initListener();

    }

    private void initListener() {
        imgAvatar.setOnClickListener(view -> requestPermission(PERMISSION_WRITE));
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A blank or whitespace-only name shows the error hint and disables saving.
                // Otherwise saving needs a chosen gender, the same rule as canSave.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    tvErrorHin.setVisibility(View.GONE);
                    tvSavet.setEnabled(selectedGender != 0);
                } else {
                    tvErrorHin.setVisibility(View.VISIBLE);
                    tvSavet.setEnabled(false);
                }
                // Counts the untrimmed text, so "  Al " shows 5.
                tvEditNameCount.setText("" + editable.toString().length());
            }
        });

        etSign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvEditSignCount.setText("" + editable.length());
                // Any change to the signature turns saving back on when a gender is chosen and
                // the name is not blank.
                tvSavet.setEnabled(canSave());
            }
        });

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Unchecking both buttons gives 0, which disables saving.
            if (checkedId == R.id.tv_gender_male) {
                selectedGender = 1;
            } else if (checkedId == R.id.tv_gender_female) {
                selectedGender = 2;
            } else {
                selectedGender = 0;
            }
            tvSavet.setEnabled(canSave());
        });


        layoutBirthday.setOnClickListener(view -> {

            // These defaults survive only if the calendar code throws. With selectDate 0 the
            // calendar stays at the current date, so the picker opens on today's date in GMT.
            int defaultYear = 1990;
            int defaultMonth = 0;
            int defaultDay = 1;
            try {
                Calendar customDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                if (selectDate != 0)
                    customDate.setTime(new Date(selectDate));
                defaultYear = customDate.get(Calendar.YEAR);
                defaultMonth = customDate.get(Calendar.MONTH);
                defaultDay = customDate.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("defaultMonth", defaultYear + " bbb: " + defaultMonth + " aaa:" + defaultDay);

            MyDatePickDialog dialog = new MyDatePickDialog(EditProfileActivity.this, defaultYear, defaultMonth, defaultDay,
                    (year, month, dayOfMonth) -> {
                        int viewYear = year;
                        // The picker month is zero-based, and the +1 and -1 cancel out. For
                        // example, 2000, 4, 15 sets 15 May 2000 00:00:00 GMT and displays "15 May
                        // 2000".
                        int viewMonth = month + 1;
                        Calendar cale = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        cale.set(viewYear, viewMonth - 1, dayOfMonth, 0, 0,
                                0);
                        selectDate = cale.getTimeInMillis();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy",
                                Locale.ENGLISH);
                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String date = dateFormat.format(selectDate);
                        tvBirthday.setText(date);
                        tvSavet.setEnabled(canSave());
                    });

            dialog.show();

        });

        // Every save path goes through the button, which the listeners enable only when canSave
        // holds.
        tvSavet.setOnClickListener(view -> save());

    }

    private void requestPermissionSuccess(int requestCode) {
        // Only PERMISSION_WRITE leads anywhere, and it opens the photo-source dialog.
        switch (requestCode) {
            case PERMISSION_WRITE:
                showAddProfilePhotoDialog();
                break;
        }
    }

    private void handlerGrantResult(int requestCode, int[] grantResults) {
        // 32905 and PERMISSION_WRITE share the all-granted check. An empty grantResults counts as
        // all granted, and requestPermissionSuccess ignores 32905.
        switch (requestCode) {
            case 32905:
            case PERMISSION_WRITE:
                boolean allPermissionSucess = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        allPermissionSucess = false;
                        break;
                    }
                }

                if (allPermissionSucess) requestPermissionSuccess(requestCode);
                else new KTask(this, TASK_NTF_TIP).PostToUI(null, requestCode, requestCode);

                break;
        }
    }

    private void save() {
        // Event 29 with status 1 is logged before the request is sent, whatever its outcome.
        StatisticsFactory.getLoginStatIns().addEventReportLog(new LogObject(29)
                .putParam("user_id", Configs.GetUserId())
                .putParam("name", etName.getText().toString())
                .putParam("avatar", selectAvatarUrl)
                .putParam("signature", etSign.getText().toString())
                .putParam("gender", selectedGender)
                .putParam("birthday", selectDate)
                .putParam("status", 1));
        showLoadingDialog();
        // Name and signature are sent untrimmed, together with the current gender, birthday and
        // avatar URL.
        LobahApiManager.getInstance()
                .updateProfile(etName.getText().toString(),
                        selectedGender,
                        selectDate,
                        etSign.getText().toString(),
                        selectAvatarUrl)
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseHttpObserver<ResponseBody>() {


                    @Override
                    public boolean onBadRequest(ErrorBean errorBean) {
                        // Shows the server message when one is present before handing the error to
                        // the base handling.
                        if (null != errorBean) {
                            CoreApp.showNote(errorBean.getMsg());
                        }
                        return super.onBadRequest(errorBean);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // Closes the loading dialog so the form can be used again after a failed
                        // save.
                        dismissLoadingDialog();
                        super.onFailure(errorCode);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        // A successful save closes the loading dialog and the screen.
                        super.onNext(responseBody);
                        dismissLoadingDialog();
                        finish();
                    }
                });
    }

    public void requestPermission(int requestCode) {

        ArrayList<String> permissions = fentario.mchatcore.util.Util.getImagePermissionsWithOther(this,
                Manifest.permission.CAMERA);

        // An empty list means nothing has to be requested, so the photo-source dialog opens at
        // once.
        if (permissions.size() > 0) {
            PermissionRequestUtil.requestMultiplePermission(this,
                    permissions.toArray(new String[permissions.size()]),
                    requestCode);
        } else {
            requestPermissionSuccess(requestCode);
        }
    }

    private void showAddProfilePhotoDialog() {
        // A dialog cannot be shown on a finishing or destroyed activity, so the call returns
        // early.
        if (isDestroyed() || isFinishing()) return;

        UploadImageConfirmDialog dialog = new UploadImageConfirmDialog(this, new UploadImageConfirmDialog.OnDialogActions() {
            @Override
            public void chooseAlbum() {
                // 12288 is the request code that onActivityResult matches. The avatar width bounds
                // both dimensions of the picked or taken photo.
                MediaProxyPhoto.Launcher.with(EditProfileActivity.this, 12288)
                        .setMaxPhotoWidth(Configs.getProfileAvatarWidth())
                        .setMaxPhotoHeight(Configs.getProfileAvatarWidth())
                        .setMaxPhotoSize(Configs.getMaxCoverImgFileSize())
                        .setMaxPhotoQuality(Configs.getMaxProfileAvatarQuality())
                        .selectPhotoAndEdit();
            }

            @Override
            public void takePhoto() {
                MediaProxyPhoto.Launcher.with(EditProfileActivity.this, 12288)
                        .setMaxPhotoWidth(Configs.getProfileAvatarWidth())
                        .setMaxPhotoHeight(Configs.getProfileAvatarWidth())
                        .setMaxPhotoSize(Configs.getMaxCoverImgFileSize())
                        .setMaxPhotoQuality(Configs.getMaxProfileAvatarQuality())
                        .takePhotoAndEdit();
            }

            @Override
            public void userAvatar() {
                // The preset avatar dialog starts from the current URL. Its local-image action
                // runs the permission flow again, and onSve adopts the chosen URL.
                selectAvatarDialog = new SelectAvatarDialog(EditProfileActivity.this, selectAvatarUrl, new SelectAvatarDialog.OnDialogActions() {
                    @Override
                    public void clickLocalImage() {
                        requestPermission(PERMISSION_WRITE);
                    }

                    @Override
                    public void onSve(String imageUrl) {
                        selectAvatarUrl = imageUrl;
                        FrescoProxy.displayImage(imgAvatar, selectAvatarUrl);
                        tvSavet.setEnabled(canSave());
                    }
                });
                selectAvatarDialog.show();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission that was denied and has no rationale to show, which Android reports once
        // the user chose not to be asked again, shows the snackbar and skips handlerGrantResult.
        for (int i = 0, n = permissions.length; i < n; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED
                    && !shouldShowRequestPermissionRationale(permission)) {
                showSnackBarTips();
                return;
            }
        }
        handlerGrantResult(requestCode, grantResults);
    }

    private void showSnackBarTips() {
        // A visible snackbar returns early, so repeated denials do not stack a second hide timer.
        if (snackBarTip.getVisibility() == View.VISIBLE) {
            return;
        }
        snackBarTip.setVisibility(View.VISIBLE);
        snackBarTip.setViewContent(getString(R.string.enable_camere_access), 2);
        snackBarTip.setonClickSnackBar(new SnackbarView.onClickSnackBar() {
            @Override
            public void onClickAllow() {
                Navigator.openSetting(EditProfileActivity.this);
            }

            @Override
            public void onClickCancel() {
                snackBarTip.setVisibility(View.GONE);
                // Clearing the handler cancels the pending auto-hide as well.
                snackHandler.removeCallbacksAndMessages(null);
            }
        });
        // Hides the snackbar after 5000 ms unless it was cancelled first.
        snackHandler.postDelayed(() -> snackBarTip.setVisibility(View.GONE), 5 * 1000);
    }

    @Override
    public void handlerTask(int msgID, int param1, int param2, Object obj) {
        switch (msgID) {
            case TASK_NTF_TIP: {
                showSnackBarTips();
                break;
            }
            case TASK_UPDATA_BIRTHDAY: {
                // obj must be an int array of at least three values: year, zero-based month and
                // day. It is converted to GMT midnight exactly like the date picker result.
                int data[] = (int[]) obj;
                int viewYear = data[0];
                int viewMonth = data[1] + 1;
                Calendar cale = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                cale.set(viewYear, viewMonth - 1, data[2], 0, 0, 0);
                selectDate = cale.getTimeInMillis();
                Format dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                ((SimpleDateFormat) dateFormat).setTimeZone(TimeZone.getTimeZone("GMT"));
                String date = dateFormat.format(selectDate);
                tvBirthday.setText(date);
                tvSavet.setEnabled(canSave());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the photo result must carry its extras with a PhotoData
        // under "EXT_PHOTO_PATH".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12288:
                    PhotoData photoData = (PhotoData) data.getExtras().getSerializable("EXT_PHOTO_PATH");
                    uploadProfileImage(photoData.mPhotoPath);
                default:
                    break;
            }
        }
    }

    private void uploadProfileImage(String path) {
        // An empty path returns before the loading dialog is shown, so nothing needs dismissing.
        if (TextUtils.isEmpty(path)) return;
        showLoadingDialog();
        ProfileDataManager.getInstance().upload(path)
                .subscribe(new BaseHttpObserver<UploadPhotoBean>() {
                    @Override
                    public void onFailure(int errorCode) {
                        dismissLoadingDialog();
                        // A failed upload keeps the previous avatar URL and shows a short note.
                        CoreApp.showShortNote(Util.getText(R.string.failed_to_update_your_profile));
                    }

                    @Override
                    public void onNext(@NonNull UploadPhotoBean uploadPhotoBean) {
                        // A null result only closes the loading dialog and keeps the previous
                        // avatar.
                        if (null == uploadPhotoBean) {
                            dismissLoadingDialog();
                            return;
                        }
                        // The uploaded URL becomes the avatar to save and is shown right away. It
                        // is also forwarded to the preset dialog if one was created.
                        selectAvatarUrl = uploadPhotoBean.getPhoto();
                        FrescoProxy.displayImage(imgAvatar, uploadPhotoBean.getPhoto());
                        tvSavet.setEnabled(canSave());
                        if (null != selectAvatarDialog) {
                            selectAvatarDialog.onChooseUploadImageUrl(uploadPhotoBean.getPhoto());
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    private void showLoadingDialog() {
        // Setting dialog to null while finishing means a later dismiss finds nothing to close.
        dialog = isFinishing() ? null : LoadingGrayBallDialog.show(this);
    }

    private void dismissLoadingDialog() {
        // Dismissing once the activity is finishing or destroyed is skipped.
        if (!isFinishing() && !isDestroyed()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Saving needs a chosen gender and a name that is not blank.
     */
    private boolean canSave() {
        return selectedGender != 0 && !TextUtils.isEmpty(etName.getText().toString().trim());
    }

    public static void startEditProfileActivity(Context context) {
        // No extras are passed, because the screen reads everything from the cached owner profile.
        Intent intent = new Intent(context, EditProfileActivity.class);
        context.startActivity(intent);
    }
}
