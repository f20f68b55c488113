/*
 * Hosts a web-based mini game in a full-screen activity and shows its download progress. A game is
 * identified either by a package-name extra or by app-id and version extras. It is taken from the
 * LoopsGameFactory cache when that copy has a download URL; otherwise its info is fetched and
 * cached first. loadGame then builds an IndependentWebGameController on the shared webViewRoot and
 * WebGameViewholder, and registers this activity as its GameStateListener. The controller's
 * progress callbacks then drive the mask and progress bar. The close button and the back key go
 * through needTakeEndAction, stop and restart are reported to the page, and onDestroy tears both
 * helpers down and logs the exit.
 */
package fentario.mchatcore.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.NumberFormat;

import fentario.loops.minigame.GameStateListener;
import fentario.loops.minigame.MsgEmitEventToJS;
import fentario.loops.minigame.WebGameViewholder;
import fentario.loops.minigame.interfaces.IGame;
import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.game.GameRequestManager;
import fentario.mchatcore.game.IndependentWebGameController;
import fentario.mchatcore.game.LoopsGame;
import fentario.mchatcore.game.LoopsGameFactory;
import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.net.retrofit.entities.GameInfosBean;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.dialog.CommonDialogManager;
import fentario.mchatcore.ui.dialog.LoadingDialog;
import fentario.mchatcore.ui.main.advertise.UrlActionHandler;
import fentario.mchatcore.ui.widget.HorizontalProgressBarWithNumber;
import fentario.mchatcore.util.GameUtil;
import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Navigator;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WebGameActivity extends BaseActivity implements GameStateListener, View.OnClickListener{
    WebGameViewholder webGameViewholder;
    IndependentWebGameController independentWebGameController;

    IGame iGame;
    private String gamePackageName;
    /**
     * When true, the close button and the back key post a "userCloseVideo" event to the page
     * instead of asking the user to confirm leaving.
     */
    private boolean needTakeEndAction = false;
    /**
     * Read only in the app-id launch path; finish() uses it to reopen the main page.
     */
    boolean fromSplash = false;

    TextView unpackTv;
    TextView gameName;
    SimpleDraweeView gameIcon;
    TextView gameSize;
    View close;
    View mask;
    HorizontalProgressBarWithNumber progressBar;
    ViewGroup webViewRoot;

    private void bindView() {
        unpackTv = findViewById(R.id.game_unpack_tv);
        close = findViewById(R.id.close);
        progressBar = findViewById(R.id.progress);
        gameName = findViewById(R.id.game_name);
        gameIcon = findViewById(R.id.game_icon);
        gameSize = findViewById(R.id.game_size);
        mask = findViewById(R.id.loading_mask);
        webViewRoot = findViewById(R.id.web_view_root);
    }

    /**
     * A splash launch finishes the caller (see startActivityInstance), so the main page is
     * reopened here to leave the user somewhere after the game closes.
     */
    @Override
    public void finish(){
        super.finish();
        if(fromSplash)
            Navigator.openMainPage(this);
    }

    /**
     * Entry point for the network callbacks; passing null makes loadGame finish the activity.
     */
    static void loadGameOnActivity(WebGameActivity activity, IGame iGame) {
        activity.loadGame(iGame);
    }

    /**
     * The view holder gets the controller as its handler before initGameView runs, and the state
     * listener is set before loadGame is called. A null game closes the activity at once.
     */
    private void loadGame(IGame iGame) {
        if (iGame == null) {
            finish();
            return;
        }
        this.iGame = iGame;
        if(iGame.isLandscapeGame())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FrescoProxy.displayImage(gameIcon, iGame.getIcon());
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        gameName.setText(iGame.getName() + "");
        independentWebGameController = new IndependentWebGameController(LoopsGameFactory.getInstance(),
                WebGameActivity.this, iGame, lifecycle());
        webGameViewholder.setGameViewHandler(independentWebGameController);
        // The user id is passed for both user arguments, and the zone is lower-cased.
        independentWebGameController.initGameView(LayoutInflater.from(this), webViewRoot, Configs.GetUserId(), Configs.GetUserId(), Configs.getZone().toLowerCase(), new UrlActionHandler(this));
        independentWebGameController.setGameStateListener(this);
        independentWebGameController.loadGame(iGame);
    }


    @Override
    protected String getMainTitle() {
        return null;
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_game);
        bindView();
        setKeepScreenStatus(true);
        close.setOnClickListener(this);
        // Two launch modes: a non-empty package-name extra selects the game by package; otherwise
        // the app-id and version extras are used.
        gamePackageName = getIntent().getStringExtra(Intent.EXTRA_PACKAGE_NAME);
        if(!TextUtils.isEmpty(gamePackageName)){
            webGameViewholder = new WebGameViewholder();
            String userAgent = "loops/" + CoreApp.GetVersionName();
            webGameViewholder.init(LayoutInflater.from(this), webViewRoot, userAgent, new UrlActionHandler(this));
            IGame iGame = LoopsGameFactory.getInstance().getGameByPackageName(gamePackageName);
            // A cached game is used only when it has a non-empty download URL; otherwise the game
            // info is requested from the server.
            if (iGame != null && !TextUtils.isEmpty(iGame.getDownloadUrl())){
                loadGame(iGame);
            } else {
                GameRequestManager.getInstance().getGameInfo(Configs.GetUserId(), gamePackageName).subscribe(new BaseHttpObserver<GameInfosBean>() {
                    @Override
                    public void onFailure(int state) {
                        // On failure no game is loaded and the activity stays open.
                        super.onFailure(state);
                    }

                    @Override
                    public void onNext(GameInfosBean gameInfosBean) {
                        super.onNext(gameInfosBean);
                        if(gameInfosBean == null)
                            loadGameOnActivity(WebGameActivity.this, null);
                        else{
                            // The response is cached in the factory before it is parsed into a
                            // LoopsGame.
                            LoopsGameFactory.getInstance().cacheCurrentGames(gameInfosBean);
                            LoopsGame game = LoopsGame.parse(gameInfosBean);
                            loadGameOnActivity(WebGameActivity.this, game);
                        }
                    }
                });
            }
        }
        else{
            // Missing extras default to -1, which is then passed to the lookup and the request
            // unchanged.
            int appId = getIntent().getIntExtra("EXTRA_GAME_APP_ID", -1);
            int gameVersion = getIntent().getIntExtra("EXTRA_GAME_VERSION", -1);
            fromSplash = getIntent().getBooleanExtra("EXTRA_FROM_SPLASH", false);

            webGameViewholder = new WebGameViewholder();
            String userAgent = "loops/" + CoreApp.GetVersionName();
            webGameViewholder.init(LayoutInflater.from(this), webViewRoot, userAgent, new UrlActionHandler(this));
            IGame iGame = LoopsGameFactory.getInstance().getGameBy(appId, gameVersion);
            if (iGame != null && !TextUtils.isEmpty(iGame.getDownloadUrl())){
                loadGame(iGame);
            } else {
                GameRequestManager.getInstance().getGameInfo(Configs.GetUserId(), appId, gameVersion).subscribe(new BaseHttpObserver<GameInfosBean>() {
                    @Override
                    public void onFailure(int state) {
                        super.onFailure(state);
                    }

                    @Override
                    public void onNext(GameInfosBean gameInfosBean) {
                        super.onNext(gameInfosBean);
                        if(gameInfosBean == null)
                            loadGameOnActivity(WebGameActivity.this, null);
                        else{
                            LoopsGameFactory.getInstance().cacheCurrentGames(gameInfosBean);
                            LoopsGame game = LoopsGame.parse(gameInfosBean);
                            loadGameOnActivity(WebGameActivity.this, game);
                        }
                    }
                });
            }
        }
    }

    /**
     * Requires context to be an Activity, because it is cast for transitions and finish(). A
     * negative app id shows an error and launches nothing. A cached game that has a download URL
     * starts the activity at once; otherwise a loading dialog covers the request, and the activity
     * starts only for a non-null response.
     */
    public static void startActivityInstance(Context context, int gameAppId, int gameVersion, boolean fromSplash){
        Intent intent = new Intent(context, WebGameActivity.class);
        intent.putExtra("EXTRA_GAME_APP_ID", gameAppId);
        intent.putExtra("EXTRA_GAME_VERSION", gameVersion);
        intent.putExtra("EXTRA_FROM_SPLASH", fromSplash);
        if (gameAppId < 0) {
            CoreApp.showNote(Util.getText(R.string.failed_to_retrieve_game_list_please_try_again));
            return;
        }
        IGame iGame = LoopsGameFactory.getInstance().getGameBy(gameAppId, gameVersion);
        if (iGame != null && !TextUtils.isEmpty(iGame.getDownloadUrl())) {
            context.startActivity(intent);
            // Landscape games open with no transition animation; other games slide in from the
            // left.
            if(iGame.isLandscapeGame())
                ((Activity) context).overridePendingTransition(0, 0);
            else
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            // A splash caller is finished once the game activity is launched.
            if(fromSplash)
                ((Activity)context).finish();
        } else {
            LoadingDialog loadingDialog = LoadingDialog.show(context);
            GameRequestManager.getInstance().getGameInfo(Configs.GetUserId(), gameAppId, gameVersion).subscribe(new BaseHttpObserver<GameInfosBean>() {
                @Override
                public void onFailure(int state) {
                    loadingDialog.dismiss();
                    CoreApp.showNote(Util.getText(R.string.failed_to_retrieve_game_list_please_try_again));
                    super.onFailure(state);
                }

                @Override
                public void onNext(GameInfosBean gameInfosBean) {
                    super.onNext(gameInfosBean);
                    loadingDialog.dismiss();
                    if (gameInfosBean != null) {
                        context.startActivity(intent);
                        // A layout value of 1 gets no transition animation, and any other value
                        // gets the slide-in, just as the cached path does.
                        if(gameInfosBean.getLayout() == 1)
                            ((Activity) context).overridePendingTransition(0, 0);
                        else
                            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        if(fromSplash)
                            ((Activity)context).finish();
                    } else {
                        CoreApp.showNote(Util.getText(R.string.failed_to_retrieve_game_list_please_try_again));
                    }
                }
            });
        }
    }

    @Override
    public void onStartLoadGame(IGame iGame) {

    }

    @Override
    public void onLoadGame(int productId, int version) {
        MoLog.d("WebGameActivity", "onLoadGame");

    }

    /**
     * current == total is treated as completion and hides the mask. This also covers 0/0, so the
     * division further down never runs with a zero total.
     */
    @Override
    public void onProgress(int current, int total) {
        if(current == total)
            mask.setVisibility(View.GONE);
        else{
            // The size label is set once: the tag marks it as done, and a total of exactly 100 is
            // skipped. For example, total 3145728 gives 3072 KB, which is above 1024, so it
            // becomes 3.0 MB. Total 512000 gives 500.0 KB.
            if(total != 100 && gameSize.getTag() == null){
                float size = ((float)total)/1024;
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMaximumFractionDigits(2);
                String unit = "KB";
                if(size > 1024){
                    size = size/1024;
                    unit = "MB";
                    // Math.round(size*100)/100f keeps at most two decimals, e.g. 1.23456 becomes
                    // 1.23.
                    size = Math.round(size*100)/(float)100;
                }else{
                    size = Math.round(size*100)/(float)100;
                }
                gameSize.setText(Util.getText(R.string.game_size, size + unit));
                gameSize.setTag(1);
            }

           // Shows the mask again if a new download starts after an earlier one completed.
           if(mask.getVisibility() == View.GONE)
               mask.setVisibility(View.VISIBLE);

            int progress = 0;
            if(current > 0)
                progress = (int)((current*1.0f/total)*100);
            MoLog.d("WebGameActivity", "onProgress:" + progress);
            // Capped at 99 so that the bar reaches 100 only through the completion branch above.
            if(progress == 100){
                progress = 99;
            }
            progressBar.setProgress(progress);
        }

        MoLog.d("WebGameActivity", "onProgress:" + current + "/" + total);
    }

    /**
     * Both helpers are destroyed before super.onDestroy(). The exit is logged last and only if a
     * game was loaded.
     */
    @Override
    protected void onDestroy() {
        if (webGameViewholder != null)
            webGameViewholder.destroy();
        if(independentWebGameController != null)
            independentWebGameController.destroy();
        super.onDestroy();
        onGameExit();
    }

    /**
     * Records event 14285 with the loaded game's id, version and package, marked as not host. It
     * does nothing if loadGame never received a game.
     */
    public void onGameExit(){
        if (iGame == null) return;
        StatisticsFactory.getLoginStatIns().addLogObject(new LogObject(14285)
                .putParam("app_id", iGame.getGameId())
                .putParam("gameVersion", iGame.getVersion())
                .putParam("package_name", iGame.getPackageName())
                .putParam("is_host", 0));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Tells the page its view is visible again, using state 1.
        GameUtil.callbackGameViewStateToHtml(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the page its view is stopped, using state 3.
        GameUtil.callbackGameViewStateToHtml(3);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            if(!needTakeEndAction)
                tryClose();
            else
                EventBus.getDefault().post(new MsgEmitEventToJS ("userCloseVideo", new JSONObject()));
        }
    }

    /**
     * The alert has an empty title. Cancel does nothing and confirm finishes the activity, which
     * also reopens the main page after a splash launch.
     */
    public void tryClose() {
        CommonDialogManager.showAlert(this, "", Util.getText(R.string.confirm_to_leave_game_lobby),
                (dialog, which) -> {
                },
                (dialog, which) -> finish(),
                Util.getText(R.string.cancel), Util.getText(R.string.confirm), false, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without needTakeEndAction the back key is consumed and only shows the confirm dialog.
        // With it, the event is posted and the key still falls through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!needTakeEndAction) {
                tryClose();
                return true;
            }
            EventBus.getDefault().post(new MsgEmitEventToJS("userCloseVideo", new JSONObject()));
        }
        return super.onKeyDown(keyCode, event);
    }


}
