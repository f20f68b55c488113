/*
 * Application base class that sets process-wide pull-to-refresh defaults when the class loads,
 * applies the chosen language to the base context and again on configuration changes, and owns two
 * handlers for posting BaseTask objects. onCreate calls initialization, which creates a UI handler
 * and a background handler on a daemon HandlerThread. onTerminate calls decommission, which quits
 * the background looper and nulls both fields. The Post and Remove methods use those fields
 * directly, so they only work between these two points. Received tasks pass through handlerTask
 * into the overridable onTaskReceived hook.
 */
package fentario.mchatcore;

import android.content.Context;
import android.content.res.Configuration;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.task.BaseTask;
import fentario.mchatcore.task.ITaskHandler;
import fentario.mchatcore.task.MyHandler;

public class LoopsBaseApp extends MultiDexApplication implements ITaskHandler {

    static {
        // Runs once when the class loads, before onCreate, and sets the header and footer every
        // SmartRefreshLayout in the process gets unless it supplies its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator()
        {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Keeps the content under the header touchable and scrollable while a refresh
                // runs.
                layout.setDisableContentWhenRefresh(false);
                return new MaterialHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator()
        {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableMarginRight(0);
            }
        });
        // Blanking these shared labels leaves the footer with no text in its pulling, release,
        // loading, refreshing and finish states; the no-more-data label is filled in later by
        // LoopsStartupManager, once a Context can load string resources.
        ClassicsFooter.REFRESH_FOOTER_PULLING = "";
        ClassicsFooter.REFRESH_FOOTER_RELEASE = "";
        ClassicsFooter.REFRESH_FOOTER_LOADING= "";
        ClassicsFooter.REFRESH_FOOTER_REFRESHING= "";
        ClassicsFooter.REFRESH_FOOTER_FINISH= "";
    }

    /**
     * Set by createTaskHandler; they are null before onCreate, after decommission, or when
     * creation failed, and every Post method then throws NullPointerException.
     */
    private MyHandler fUIHandler;
    private MyHandler fBGHandler;

    /**
     * onCreate 设置fUIHandler 和 fBGHandler
     */
    private void createTaskHandler() {
        try {
            fUIHandler = new MyHandler("UIHandler");
            // The thread must be started before getLooper, which returns null for a thread that is
            // not running; as a daemon it does not keep the JVM alive.
            HandlerThread r_pHandlerThread = new HandlerThread("BGHandler");
            r_pHandlerThread.setDaemon(true);
            r_pHandlerThread.start();
            fBGHandler = new MyHandler(r_pHandlerThread.getLooper(), "BGHandler");
        } catch(Exception r_eException) {
            // A failure is only printed, so any handler not yet assigned stays null.
            r_eException.printStackTrace();
        }
    }

    /**
     * Quits the background looper; pending messages are dropped and the fields are always nulled,
     * even if quitting throws.
     */
    private void releaseTaskHandler() {
        try {
            // fUIHandler runs on the main looper, which may not be quit.
            fBGHandler.getLooper().quit();
        } catch(Exception r_eException) {
            r_eException.printStackTrace();
        } finally {
            fUIHandler = null;
            fBGHandler = null;
        }
    }

    public void PostToBG(BaseTask r_task, int r_iParam1, int r_iParam2) {
        // The task becomes both the message's what code (via GetMsg) and its obj, and
        // RemoveFromBG(BaseTask) matches on that pair; sendToTarget queues the message behind any
        // already pending.
        Message r_pMsg = fBGHandler.obtainMessage(r_task.GetMsg(), r_iParam1, r_iParam2, r_task);
        r_pMsg.sendToTarget();
    }

    public void PostToUI(BaseTask r_task, int r_iParam1, int r_iParam2) {
        Message r_pMsg = fUIHandler.obtainMessage(r_task.GetMsg(), r_iParam1, r_iParam2, r_task);
        r_pMsg.sendToTarget();
    }

    /**
     * r_iDelay is in milliseconds, and sendMessageDelayed treats a negative value as 0, so a delay
     * of 0 behaves like the three-argument form.
     */
    public void PostToBG(BaseTask r_task, int r_iParam1, int r_iParam2, long r_iDelay) {
        Message r_pMsg = fBGHandler.obtainMessage(r_task.GetMsg(), r_iParam1, r_iParam2, r_task);
        fBGHandler.sendMessageDelayed(r_pMsg, r_iDelay);
    }

    public void PostToUI(BaseTask r_task, int r_iParam1, int r_iParam2, long r_iDelay) {
        Message r_pMsg = fUIHandler.obtainMessage(r_task.GetMsg(), r_iParam1, r_iParam2, r_task);
        fUIHandler.sendMessageDelayed(r_pMsg, r_iDelay);
    }

    /**
     * Removes only pending background messages whose what equals task.GetMsg() and whose obj is
     * this same task object; other tasks with the same code stay queued, and a task already
     * running is not stopped.
     */
    public void RemoveFromBG(BaseTask r_task) {
        if(r_task == null ) return;
        fBGHandler.removeMessages(r_task.GetMsg(), r_task);
    }
    /**
     * Removes every pending background message with this what code, whatever task it carries.
     */
    public void RemoveFromBG(int r_msg) {
        fBGHandler.removeMessages(r_msg);
    }

    /**
     * Only forwards to onTaskReceived, whose default body does nothing, so subclasses act on tasks
     * by overriding that hook.
     */
    @Override
    public void handlerTask(int r_iMsg, int r_iArg1, int r_iArg2, Object r_pObj) {
        this.onTaskReceived(r_iMsg, r_iArg1, r_iArg2, r_pObj);
    }

    protected void onTaskReceived(int r_iMsg, int r_iArg1, int r_iArg2, Object r_pObj){
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before super, so the application's resources resolve in the
        // language LanguageManager selects.
        super.attachBaseContext(setAppLocale(base));
    }

    /**
     * Subclasses that override initialization or decommission must call super, or the task
     * handlers are never created or released.
     */
    protected void initialization(){
        createTaskHandler();
    }

    protected void decommission(){
        releaseTaskHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialization();
    }


    @Override
    public void onTerminate() {
        decommission();
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        handleMemoryTrimLevel(level);
        super.onTrimMemory(level);
    }

    /**
     * handle trim Memory level
     */
    protected void handleMemoryTrimLevel(int level) {
        // you can override this.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the chosen language after super has taken in the new configuration.
        setAppLocale(this);
    }

    protected Context setAppLocale(Context context) {
        return LanguageManager.applyLanguage(context);
    }
}
