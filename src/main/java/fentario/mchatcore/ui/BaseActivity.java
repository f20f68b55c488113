/*
 * Base class for the app's screens. It owns the shared setup and teardown around each activity's
 * lifecycle and hands screen-specific work to subclasses through onCreateCustom, getMainTitle and
 * getCustomTitle. onCreate applies language-aware transitions and status-bar styling, records the
 * page, runs the subclass setup, fills the action bar from the title hooks, then registers on the
 * EventBus for logout and network events. Lifecycle callbacks are forwarded to a
 * ScreenLifecycleProxy that other code subscribes to, and a static reference tracks the activity
 * between onStart and onStop. It also hides the keyboard on taps outside an EditText, keeps the
 * navigation bar hidden and manages a reusable loading dialog.
 */
package fentario.mchatcore.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.ScreenLifecycle;
import fentario.mchatcore.ScreenLifecycleProxy;
import fentario.mchatcore.configure.ScreenChangeManager;
import fentario.mchatcore.event.EBPhoneStateEvent;
import fentario.mchatcore.event.EBUser;
import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.logic.inapppurchase.IAPProxy;
import fentario.mchatcore.logic.network.NetworkStateManager;
import fentario.mchatcore.logic.oneclickpay.OneClickPayWidget;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen;
import fentario.mchatcore.net.retrofit.entities.UserBean;
import fentario.mchatcore.ui.activity.lobah.InitPreferenceActivity;
import fentario.mchatcore.ui.activity.lobah.InitProfileActivity;
import fentario.mchatcore.ui.activity.login.GuideActivity;
import fentario.mchatcore.ui.activity.login.LoginActivity;
import fentario.mchatcore.ui.dialog.LoadingGrayBallDialog;
import fentario.mchatcore.ui.galleryphoto.MediaProxyActivity;
import fentario.mchatcore.util.ApiCompatUtil;
import fentario.mchatcore.util.EmotionUtil;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.PermissionRequestUtil;
import fentario.mchatcore.util.SecurityUtils;
import fentario.mchatcore.util.StatusBarUtil;
import fentario.mchatcore.util.Util;
import fentario.mchatcore.util.WeakListener;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public abstract class BaseActivity extends RxAppCompatActivity {

  private ScreenLifecycleProxy lifecycleProxy;
  /**
   * Set in onStart and cleared in onStop only if it still points here. When activity A opens B,
   * B's onStart runs before A's onStop, so A leaves B registered.
   */
  private static BaseActivity gCurrInstance;
  private OneClickPayWidget oneClickPayWidget;
  private ProgressDialog mLoadingBar;
  private LoadingGrayBallDialog dialog;
  /**
   * Last orientation seen. onConfigurationChanged notifies ScreenChangeManager only when
   * newConfig.orientation differs from it.
   */
  private int screenOrientation;
  protected FirebaseAnalytics mFirebaseAnalytics;
  private int clipRetryTimes = 0;
  /**
   * When true, a tap landing outside the focused EditText hides the soft keyboard;
   * setHideKeyboardWhenTouch toggles it.
   */
  protected boolean touchHideSoftInput = true;


  private Disposable clipRetryDisposable;
  /**
   * True for BaseCustomEnterAnimationActivity subclasses, which keep their own transitions;
   * onCreate and finish then skip the slide animations.
   */
  private boolean hasCustomEnterAnimation;

  public static BaseActivity getCurrentActivity() {
    return gCurrInstance;
  }

  protected abstract void onCreateCustom(Bundle savedInstanceState);

  protected abstract String getMainTitle();

  protected abstract View getCustomTitle();

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  public void setImmersionStatusBar() {
    if (ApiCompatUtil.fullyImmersion()) {
      StatusBarUtil.lightStatusBar(this);
    }
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  public void clearLightStatusBar() {
    if (ApiCompatUtil.fullyImmersion()) {
      StatusBarUtil.clearLightStatusBar(this);
    }
  }

  @Override
  protected void attachBaseContext(Context context) {
    // Wraps the base context with the language chosen in LanguageManager so resources load in that
    // locale.
    super.attachBaseContext(LanguageManager.applyLanguage(context));
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hasCustomEnterAnimation = this instanceof BaseCustomEnterAnimationActivity;
    if (hasCustomEnterAnimation) {
    } else {
      // Arabic mirrors the slide direction: pages enter with push_right_in/push_right_out,
      // otherwise with push_left_in/push_left_out. finish uses the opposite pair.
      overridePendingTransition(LanguageManager.isArabicLanguage(this) ? R.anim.push_right_in : R.anim.push_left_in, LanguageManager.isArabicLanguage(this) ? R.anim.push_right_out : R.anim.push_left_out);
    }
    setImmersionStatusBar();
    // On an emulator in a non-debug production build the screen closes before the proxy, EventBus
    // registration and subclass setup run, which is why onDestroy checks lifecycleProxy for null.
    if (SecurityUtils.isEmulator() && !Configs.IsDebug() && Configs.IsProductionEnv()) {
      CoreApp.showNote("not support for emulator");
      finish();
      return;
    }
    recordEnterPage(getClass().getSimpleName());
    mFirebaseAnalytics = FirebaseAnalytics.getInstance( /* Context */ this);
    lifecycleProxy = new ScreenLifecycleProxy();
    WeakListener.addObject(this);
    getOverflowMenu();
    onCreateCustom(savedInstanceState);
    updateActionBar();
    lifecycleProxy.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    screenOrientation = getRequestedOrientation();
    // Login, guide, initial profile, initial preference and media proxy screens get no one-click
    // pay widget; every other screen creates one bound to this activity's RxLifecycle.
    if (!(this instanceof LoginActivity) && !(this instanceof GuideActivity) && !(this instanceof InitProfileActivity) && !(this instanceof InitPreferenceActivity) && !(this instanceof MediaProxyActivity)) {
      oneClickPayWidget = new OneClickPayWidget(this, lifecycle());
    }
  }

  /**
   * Returns null when ProfileDataManager has no instance yet or no owner profile is cached.
   */
  protected UserBean getCurrentUser() {
    if (ProfileDataManager.getInstance() == null) {
      return null;
    }
    OwnerProfileBeen ownerProfileBeen = ProfileDataManager.getInstance().getCachedOwnerProfile();
    return ownerProfileBeen != null ? ownerProfileBeen.getUser() : null;
  }

  @Override
  public void applyOverrideConfiguration(Configuration overrideConfiguration) {
    // touch the resources before applying the override configuration on pre-O devices
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      getResources();
    }
    super.applyOverrideConfiguration(overrideConfiguration);
  }

  /**
   * Reflectively sets ViewConfiguration's sHasPermanentMenuKey to false so the action bar shows
   * its overflow button even where a hardware menu key exists. If no such field is found nothing
   * changes, and reflection errors are only printed.
   */
  private void getOverflowMenu() {
    Field declaredFieldIgnoreCase = getDeclaredFieldIgnoreCase(ViewConfiguration.class, "sHasPermanentMenuKey");
    if (declaredFieldIgnoreCase != null) {
      ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
      declaredFieldIgnoreCase.setAccessible(true);
      try {
        declaredFieldIgnoreCase.setBoolean(viewConfiguration, false);
      } catch (IllegalArgumentException | IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Matches case-insensitively against the class's own declared fields only, not inherited ones,
   * and returns the first match or null.
   */
  private Field getDeclaredFieldIgnoreCase(Class<?> clazz, String fieldName) {
    for (Field declaredField : clazz.getDeclaredFields()) {
      if (declaredField.getName().equalsIgnoreCase(fieldName)) {
        return declaredField;
      }
    }
    return null;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLogout(EBUser.Logout logout) {
    if (this instanceof LoginActivity) {
      return;
    }
    finish();

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    try {
      if (IAPProxy.getInstance().onActivityResult(requestCode, resultCode, data)) {
        MoLog.j("IAPProxy handled onActivityResult successfully");
        return;
      }
    } catch (Exception e) {
      MoLog.j("IAPProxy handled onActivityResult unsuccessfully" + e.getMessage());
      e.printStackTrace();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    try {
      super.onBackPressed();
    } catch (Exception e) {
      if (!isFinishing()) {
        this.finish();
      }
    }
  }

  /**
   * Default false; a subclass returning true turns on orientation-change reporting in
   * onConfigurationChanged.
   */
  public boolean livingPage() {
    return false;
  }

  public boolean inLivingPage(Class<?> calzz) {
    return false;
  }

  protected void onActionBarUpButtonClick() {
    finish();

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow only triggers onActionBarUpButtonClick when DISPLAY_HOME_AS_UP is set; super is
    // still called for every item.
    if (getSupportActionBar() != null && item.getItemId() == android.R.id.home) {
      if ((getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
        onActionBarUpButtonClick();
      }
    }

    return super.onOptionsItemSelected(item);
  }

  protected String getSubTitle() {
    return null;
  }

  protected CharSequence getTitleString() {

    // Emoji codes in the title become images sized 22 density units: at density 3.0 that is
    // (int)(3.0 * 22) = 66 pixels.
    return EmotionUtil.ReplaceTextEmotion(getMainTitle(), (int) (Configs.GetScreenDensity() * 22.f));
  }

  /**
   * Called from onCreate after onCreateCustom and again from onRestart. A non-null custom title
   * view replaces the text title; otherwise title and subtitle come from getTitleString and
   * getSubTitle. updateActionBarCustom runs last, and only when an action bar exists.
   */
  public void updateActionBar() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setElevation(0);
      if (getCustomTitle() != null) {
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(getCustomTitle());
      } else {
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        CharSequence s = getTitleString();
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setSubtitle(getSubTitle());
      }

      updateActionBarCustom();
    }
  }

  protected void updateActionBarCustom() {

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNetworkStateChange(EBPhoneStateEvent.NetworkState networkState) {
    if (NetworkStateManager.isConnected()) {
      onNetworkResume();
    } else {
      onNetworkDisable();
    }
  }

  protected void onNetworkResume() {

  }

  protected void onNetworkDisable() {

  }

  @Override
  protected void onSaveInstanceState(@NotNull Bundle outState) {
    super.onSaveInstanceState(outState);
    lifecycleProxy.onSaveInstanceState(outState);
  }

  @Override
  protected void onPause() {
    Util.hideSoftKeyboard(this);
    super.onPause();
    lifecycleProxy.onPause();
  }

  public void onSystemReady() {
  }

  @Override
  protected void onRestart() {
    // Re-reads the title hooks each time the screen comes back from the stopped state.
    updateActionBar();
    super.onRestart();
  }

  @Override
  public void finish() {
    // The exit transition has to be set right after super.finish to take effect. It reverses the
    // enter direction, again mirrored for Arabic.
    super.finish();
    if (!hasCustomEnterAnimation) {
      overridePendingTransition(LanguageManager.isArabicLanguage(this) ? R.anim.push_left_in : R.anim.push_right_in, LanguageManager.isArabicLanguage(this) ? R.anim.push_left_out : R.anim.push_right_out);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    CoreApp.getInst().checkForCrashes(this);
    lifecycleProxy.onResume();
    trackDeviceClipboard();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Becomes the current activity as soon as it is started.
    setInstance(this);
    lifecycleProxy.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Cleared only if no newer activity has already replaced it.
    if (gCurrInstance == this) {
      setInstance(null);
    }
    lifecycleProxy.onStop();
    // Resets the clipboard retry count and disposes any pending retry.
    clipRetryTimes = 0;
    Util.disposable(clipRetryDisposable);
  }

  /**
   * 触屏事件
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // With touch hiding disabled, events go straight to the default dispatch.
    if (!touchHideSoftInput) {
      return super.dispatchTouchEvent(ev);
    }
    // Only ACTION_DOWN is checked, so the keyboard closes at the start of a tap outside the
    // focused EditText; the event is still dispatched normally.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isShouldHideInput(v, ev)) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }
      return super.dispatchTouchEvent(ev);
    }
    // Other actions follow the same path as Activity's default: the window's views first, then
    // onTouchEvent if none consumed the event.
    if (getWindow().superDispatchTouchEvent(ev)) {
      return true;
    }
    return onTouchEvent(ev);
  }

  /**
   * 设置是否点击空白部分隐藏键盘
   */
  public void setHideKeyboardWhenTouch(boolean isHideKeyboardWhenTouch) {
    touchHideSoftInput = isHideKeyboardWhenTouch;
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Reached only when no view consumed the event. On ACTION_DOWN it hides the keyboard for any
    // focused view that has a window token, using HIDE_NOT_ALWAYS.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * 判断点击位置是否在输入框之外
   */
  private Boolean isShouldHideInput(View v, MotionEvent event) {
    // Bounds come from getLocationInWindow, and the comparisons are strict, so a touch exactly on
    // an edge counts as outside. Example: an EditText at (100, 200) sized 300x80 spans x 100..400
    // and y 200..280, so a touch at (50, 250) returns true and one at (150, 250) returns false. A
    // null or non-EditText view returns false.
    if (v instanceof EditText) {
      int[] leftTop = { 0, 0 };
      //获取输入框当前的location位置
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
    }
    // 如果焦点不是EditText则忽略
    return Boolean.FALSE;
  }

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The navigation bar is hidden again each time the window regains focus.
    if (hasFocus) {
      hideNavBarOnly();
    }
  }

  private void hideNavBarOnly() {
    // Android R and above use WindowInsetsController, which lets a swipe show the bars
    // temporarily; older releases set the immersive-sticky visibility flags instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
      WindowInsetsController controller = getWindow().getInsetsController();
      if(controller != null){
        controller.hide(WindowInsets.Type.navigationBars());
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
      }
    }else {
      getWindow().getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
  }

  public void adjustForNavigationBarWithInsets(View view) {
    // The view's bottom padding is replaced, not increased, by the system bars' bottom inset. The
    // insets are returned unconsumed so child views still receive them.
    ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
      int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
      v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
      return insets;
    });
  }

  /**
   * Returns true when permissions is null or none are missing; otherwise returns false. When
   * isRequestWhenCheckFail is set, only the missing ones are requested under requestCode. Example:
   * camera granted and microphone not, so only the microphone is requested and false is returned.
   */
  protected boolean hasPermissions(boolean isRequestWhenCheckFail, int requestCode, String... permissions) {
    if (permissions == null) {
      return true;
    }
    List<String> askPermissions = PermissionRequestUtil.filterNeedAuthorizePermission(this, permissions);
    if (!isRequestWhenCheckFail) {
      return askPermissions.isEmpty();
    }

    if (askPermissions.isEmpty()) {
      return true;
    } else {
      PermissionRequestUtil.requestMultiplePermission(this, askPermissions.toArray(new String[] {}), requestCode);
      return false;
    }
  }


  @Override
  public void onConfigurationChanged(@NotNull Configuration newConfig) {
    // Exceptions from the superclass are printed and swallowed so the orientation tracking below
    // still runs.
    try {
      super.onConfigurationChanged(newConfig);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    if (!livingPage()) {
      return;
    }
    int latestOrientation = newConfig.orientation;
    if (screenOrientation != latestOrientation) {
      screenOrientation = latestOrientation;
      ScreenChangeManager.getInstance().onScreenChanged(this, latestOrientation);
    }
  }

  @Override
  protected void onDestroy() {
    // Unregistering first stops EventBus from delivering to a screen that is being torn down.
    EventBus.getDefault().unregister(this);
    ApiCompatUtil.fixInputMethodManagerLeak(this);
    if (lifecycleProxy != null) {
      lifecycleProxy.onDestroy();
      // Listeners receive onDestroy before clear drops them.
      lifecycleProxy.clear();
    }
    super.onDestroy();
  }

  public void setKeepScreenStatus(boolean bKeepScreen) {
    if (bKeepScreen) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  /**
   * True once finishing has started or after destruction; the dialog methods return early in that
   * case.
   */
  protected boolean isInvalidContext() {
    return isFinishing() || isDestroyed();
  }

  public void dismissLoadingBar() {
    if (isInvalidContext()) {
      return;
    }
    // Only a showing dialog is dismissed. The reference is dropped so the next show builds a new
    // ProgressDialog.
    if (mLoadingBar != null && mLoadingBar.isShowing()) {
      mLoadingBar.dismiss();
      mLoadingBar = null;
    }
  }

  public void showLoadingBar() {
    showLoadingBar(Util.getText(R.string.loading), android.R.attr.progressBarStyleSmall, false, false);
  }

  public void showLoadingBar(String msg) {
    showLoadingBar(msg, android.R.attr.progressBarStyleSmall, false, false);

  }

  /**
   * Unlike the four-argument overload, the key listener here swallows the back key without
   * dismissing the bar; the menu key is swallowed too.
   */
  public void showLoadingBar(String msg, boolean cancelable) {
    if (isInvalidContext()) {
      return;
    }
    if (Util.isNullOrEmpty(msg)) {
      msg = "";
    }
    // The dialog is reused while the reference exists, so a second call only updates the message
    // and settings of the bar already shown.
    if (mLoadingBar == null) {
      mLoadingBar = new ProgressDialog(this);
    }

    mLoadingBar.getWindow().setGravity(Gravity.CENTER);
    mLoadingBar.setProgressStyle(android.R.attr.progressBarStyleSmall);
    mLoadingBar.setMessage(msg);
    mLoadingBar.setIndeterminate(false);
    mLoadingBar.setCancelable(cancelable);
    mLoadingBar.setOnKeyListener((dialog, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        return true;
      }
      return keyCode == KeyEvent.KEYCODE_MENU;
    });
    mLoadingBar.show();
  }

  /**
   * Delegates with cancelable true, then attaches the listener to the dialog just shown. The back
   * key still goes through the key listener, which dismisses rather than cancels.
   */
  public void showLoadingBar(String msg, DialogInterface.OnCancelListener listener) {
    showLoadingBar(msg, android.R.attr.progressBarStyleSmall, false, true);
    if (mLoadingBar != null) {
      mLoadingBar.setOnCancelListener(listener);
    }
  }

  /**
   * Package-private core used by the other overloads. The back key dismisses the bar and is
   * consumed, the menu key is consumed, and other keys pass through.
   */
  void showLoadingBar(String msg, int progressStyle, boolean indeterminate, boolean cancelable) {
    if (isInvalidContext()) {
      return;
    }
    if (Util.isNullOrEmpty(msg)) {
      msg = "";
    }
    if (mLoadingBar == null) {
      mLoadingBar = new ProgressDialog(this);
    }

    mLoadingBar.getWindow().setGravity(Gravity.CENTER);
    mLoadingBar.setProgressStyle(progressStyle);
    mLoadingBar.setMessage(msg);
    mLoadingBar.setIndeterminate(indeterminate);
    mLoadingBar.setCancelable(cancelable);
    mLoadingBar.setOnKeyListener((dialog, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        dismissLoadingBar();
        return true;
      }
      return keyCode == KeyEvent.KEYCODE_MENU;
    });
    mLoadingBar.show();
  }

  public void dismissBallLoadingDialog() {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void showBallLoadingDialog() {
    // Each call replaces the reference, so dismissBallLoadingDialog only closes the most recently
    // shown dialog.
    dialog = isFinishing() ? null : LoadingGrayBallDialog.show(this);
  }

  public void setupToolbar(Toolbar toolbar) {
    // The toolbar becomes the support action bar, and its back icon routes taps through
    // onBackPressed.
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_back); // use drawable resource id instead of drawable object.
    toolbar.setNavigationOnClickListener(view -> onBackPressed());
  }

  /**
   * lifecycleProxy is created in onCreate, so this method and the two below must be called after
   * it.
   */
  public ScreenLifecycle.Provider getScreenLifecycleProvider() {
    return lifecycleProxy;
  }

  public void registerLifeCycleListener(ScreenLifecycle.Listener listener) {
    lifecycleProxy.registerLifeCycleListener(listener);
  }

  public void removeLifeCycleListener(ScreenLifecycle.Listener listener) {
    lifecycleProxy.removeLifeCycleListener(listener);
  }

  public void trackDeviceClipboard() {
    try {
      // Works on the current foreground activity, which is not necessarily this one; exceptions
      // are printed and ignored.
      Activity activity = gCurrInstance;
      if (Util.isInvalidActivity(activity)) {
        return;
      }
      activity.getWindow().getDecorView().post(() -> {

      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private static void setInstance(BaseActivity activity) {
    gCurrInstance = activity;
  }

  //lifecycle
  public LifecycleProvider<ActivityEvent> getActivityLifecycleProvider() {
    return this;
  }

  /**
   * Holds the enter transition and starts it after millSec milliseconds on the main thread; for
   * example, 300 delays it by 300 ms. The timer is not tied to this activity's lifecycle.
   */
  public void delayEnteringTransition(long millSec) {
    postponeEnterTransition();
    Observable.timer(millSec, TimeUnit.MILLISECONDS,
        AndroidSchedulers.mainThread())
        .subscribe(aLong -> startPostponedEnterTransition());
  }

  /**
   * Both helper methods receive the simple class name, such as MainActivity.
   */
  private void recordEnterPage(final String activityName) {
    BaseActivityHelper.record(activityName);
    BaseActivityHelper.recordSoon(activityName);

  }

}
