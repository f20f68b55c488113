/*
 * Keeps an ordered list of download tasks and decides which of them go to a thread pool, running
 * that decision through EventBus messages. start adds a task and posts a MsgCheckQueue, whose
 * BACKGROUND subscriber runs doCheckQueue. doCheckQueue either gives one PLAY task the pool alone
 * by pausing the rest, or submits every idle task newest first. Tasks report back through
 * onFinished and onFailed, which post MsgOnFinished or MsgOnFailed; their subscribers drop or keep
 * the task, clear its queued flag and post another check. The list is also the lock for all list
 * access, and destroy unregisters the subscribers and shuts the pool down.
 */
package fentario.loops.minigame.download;

import android.content.Context;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import fentario.loops.minigame.MoLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DownloadCenter {
    private final Context context;
    private ExecutorService mThreadPool = null;
    /**
     * Ordered from oldest to newest start call, since start appends a new task and moves a
     * restarted one to the end. It is also the monitor that guards every read and write of the
     * list.
     */
    private ArrayList<DownloadTask> mTaskList = null;

    public DownloadCenter(Context context) {
        this.context = context;

        mTaskList = new ArrayList<>();
        // With an unbounded LinkedBlockingQueue the pool never grows past its five core threads,
        // so at most five downloads run at once and the rest wait in submission order. The maximum
        // size matters only in name, and the 10 s keep-alive only through the core timeout set
        // below.
        ThreadPoolExecutor tpe = new ThreadPoolExecutor(5, Integer.MAX_VALUE,
                10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        try {
            //enable core thread timeout through reflection
            Method m = ThreadPoolExecutor.class.getMethod (
                    "allowCoreThreadTimeOut", new Class[] {Boolean.TYPE});

            if(m != null) {
                m.invoke(tpe, Boolean.TRUE);
            }

        } catch (NoSuchMethodException e) {
            // A failed lookup or call is only printed and the pool is still used, with its core
            // threads kept while idle.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        mThreadPool = tpe;

        EventBus.getDefault().register(this);
    }

    /**
     * Posting instead of calling doCheckQueue directly makes EventBus run the scan on a background
     * thread when the caller is the main thread; from a background thread it runs on the posting
     * thread itself. A null url with version 0 means no preferred task.
     */
    private void checkQueue(String preferUrl, int preferVersion) {
        EventBus.getDefault().post(new MsgCheckQueue(preferUrl, preferVersion));
    }

    /**
     * The first scan goes from newest to oldest. An exact url and version match wins at once;
     * otherwise the oldest PLAY task seen is kept, since each later hit overwrites the earlier
     * one. Example with no preference and list [A PLAY, B NORMAL, C PLAY]: C is picked first, then
     * replaced by A.
     */
    private void doCheckQueue(String preferUrl, int preferVersion){//called in BG thread
        int size = 0;
        DownloadTask prefTask = null;
        synchronized (mTaskList) {
            size = mTaskList.size();
            if(size == 0) return;   //queue is empty
            for(int look = size - 1; look > -1; --look){
                DownloadTask iter = mTaskList.get(look);
                if(iter.getUrl().equals(preferUrl) && iter.getVersion() == preferVersion){
                    prefTask = iter; //find task according to preferred url
                    break;
                }
                else if(iter.getPriority() == DownloadTask.Priority.PLAY){
                    prefTask = iter;
                }
            }
        }
        // Only a PLAY choice gets the exclusive path; an exact match that is not PLAY falls
        // through to starting every task.
        if(prefTask != null && prefTask.getPriority() == DownloadTask.Priority.PLAY) { //direct start or wait it
            DownloadTask waitingTask = null;
            synchronized (mTaskList) {//pause other tasks
                for (int look = 0; look < mTaskList.size(); ++look) {
                    DownloadTask iter = mTaskList.get(look);
                    if (iter != prefTask) {
                        // A queued task with the same url and version is downloading the same
                        // file, so it is remembered for copying its progress below.
                        if(iter.isInThreadpoolQueue()){
                            if(iter.getUrl().equals(prefTask.getUrl())
                                    && iter.getVersion() == prefTask.getVersion()){
                                waitingTask = iter;
                            }
                        }
                        // pauseA raises the cancel flag of queued tasks only; the known-length
                        // read loop then ends with a failure that keeps the task listed for a
                        // later retry.
                        iter.pauseA();
                    }
                }
            }
            boolean hasBrother;
            synchronized (mTaskList) {
                hasBrother = hasAliveBrother(prefTask);
            }
            // When another task already downloads the same file, or the chosen task is itself
            // queued, nothing new is submitted. The chosen task then only mirrors that brother's
            // progress, taken from the first two entries getProgress fills.
            if(hasBrother || prefTask.isInThreadpoolQueue()){
                if(waitingTask != null){//wait for its brother to finish, and try synchronize its progress
                    int[] progress = waitingTask.getProgress(new int[2]);
                    prefTask.onProgress(progress[0], progress[1]);
                }
            }
            else{
                // A true double check means the file is already complete; the task has already
                // reported itself finished, so it is not submitted.
                if(prefTask.doubleCheckB4Start()){
                    MoLog.d("[DownloadCenter]", "double check is true on task " + prefTask.getTaskId());
                }
                else{
                    // onEnqueue must come before submit so the queued flag is set and any old
                    // cancel flag is cleared before a worker can run the task; hasAliveBrother and
                    // later scans rely on that flag.
                    prefTask.onEnqueue();
                    mThreadPool.submit(prefTask);
                }
            }
        }
        else {//start all, counting from newest to oldest
            MoLog.i("[DownloadCenter]", "startAll");
            synchronized (mTaskList) {//start all other threads
                for (int look = mTaskList.size() - 1; look > -1; --look) {//begin from the newest request
                    DownloadTask iter = mTaskList.get(look);
                    // Skipping tasks that are queued or have a queued brother keeps one download
                    // per url and version. Because the pool runs tasks in submission order,
                    // walking from the end starts the newest requests first.
                    if(!hasAliveBrother(iter) && !iter.isInThreadpoolQueue()){
                        if(iter.doubleCheckB4Start()){
                            MoLog.d("[DownloadCenter]", "double check is true on task " + iter.getTaskId());
                        }
                        else {
                            iter.onEnqueue();
                            mThreadPool.submit(iter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search by id; ids are random ints, so on a duplicate the oldest matching task is
     * returned.
     */
    private DownloadTask getTaskBy(int taskId) {
        synchronized (mTaskList) {
            final int count = mTaskList.size();
            for (int i=0; i<count; ++i) {
                DownloadTask task = mTaskList.get(i);
                if (task.getTaskId() == taskId) {
                    return task;
                }
            }
            return null;
        }
    }

    /**
     * Reads mTaskList without locking, so every caller must already hold its monitor, as
     * doCheckQueue does. A brother is another queued task for the same url and version.
     */
    private boolean hasAliveBrother(DownloadTask task) {
        for(int look = mTaskList.size() - 1; look > -1; --look) {
            DownloadTask iter = mTaskList.get(look);
            if(iter != task && iter.isInThreadpoolQueue()) {
                if(iter.getUrl().equals(task.getUrl()) &&
                        iter.getVersion() == task.getVersion()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same search as getTaskBy, but it also takes the task out of the list; returns null if no
     * task has that id.
     */
    private DownloadTask removeTaskBy(int taskId) {
        synchronized (mTaskList) {
            final int count = mTaskList.size();
            for (int i=0; i<count; ++i) {
                DownloadTask task = mTaskList.get(i);
                if (task.getTaskId() == taskId) {
                    return mTaskList.remove(i);
                }
            }
            return null;
        }
    }

    /**
     * Unregistering first stops further messages from reaching this center; shutdownNow then tries
     * to stop running downloads by interrupting them.
     */
    public final void destroy() {
        EventBus.getDefault().unregister(this);
        mThreadPool.shutdown();
        mThreadPool.shutdownNow();
    }

    Context getContext() {
        return context;
    }

    /**
     * A finished task leaves the list and loses its queued flag. The queue is then rechecked with
     * no preference, so waiting tasks, PLAY ones included, can start.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void handleMessageBG(MsgOnFinished msg) {
        DownloadTask task = removeTaskBy(MsgOnFinished.getTaskId(msg));
        if (task != null) {
            task.onDequeue();
        }
        checkQueue(null, 0);
    }

    /**
     * Called from a task's run on its worker thread; whether the task stays listed is decided in
     * the MsgOnFailed subscriber.
     */
    void onFailed(int taskId, boolean shouldRemoveThisTask, Exception e) {
        MoLog.d("[DownloadCenter]", "failed task: " + taskId +
                ", shouldRemove: " + shouldRemoveThisTask + ", reason: " + e.getMessage());
        EventBus.getDefault().post(new MsgOnFailed(taskId, shouldRemoveThisTask));
    }

    /**
     * Only the task id travels in the message, so a finished task and a cancelled one are both
     * removed from the list alike.
     */
    void onFinished(int taskId, boolean isCanceled, File ensuredFile){
        MoLog.d("[DownloadCenter]", "finished task: " + taskId + ", isCancelled: " + isCanceled);
        EventBus.getDefault().post(new MsgOnFinished(taskId));
    }

    /**
     * Returns the task's id. A task already listed is only moved to the end to count as newest,
     * and no check is posted, so its run state is left alone. A new task is appended, and the
     * check it posts prefers it when it is PLAY.
     */
    int start(DownloadTask task){
        synchronized (mTaskList) {
            int size = mTaskList.size();
            boolean found = false;
            for(int look = 0; look < size; ++look) {
                if(mTaskList.get(look) == task) { //avoid restart same task
                    mTaskList.remove(look); //re-add for sequence
                    mTaskList.add(task);
                    found = true;
                    break;
                }
            }
            if(!found) { //new task, re-try task or same task by others
                mTaskList.add(task);
                if(task.getPriority() == DownloadTask.Priority.PLAY){
                    checkQueue(task.getUrl(), task.getVersion());
                }
                else {
                    checkQueue(null, 0);
                }
            }
        }
        return task.getTaskId();
    }

    /**
     * Unknown ids are ignored. stopA cancels only a queued task, and the task leaves the list when
     * it reports back.
     */
    public void stop(int taskId){
        DownloadTask task = getTaskBy(taskId);
        if(task != null){
            task.stopA();
        }
    }

    /**
     * A paused task reports shouldRemove false and stays listed with its queued flag cleared, so
     * the following check can submit it again. Any other failure drops the task.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void handleMessageBG(MsgOnFailed msg) {
        DownloadTask task;
        if (MsgOnFailed.getShouldRemoveThisTask(msg)) {
            task = removeTaskBy(MsgOnFailed.getTaskId(msg));
        }
        else {
            task = getTaskBy(MsgOnFailed.getTaskId(msg));
        }
        if (task != null) {
            task.onDequeue();
        }
        checkQueue(null, 0);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void handleMessageBG(MsgCheckQueue msg) {
        doCheckQueue(MsgCheckQueue.getPreferUrl(msg), MsgCheckQueue.getPreferVersion(msg)); //start task according to priority
    }


    /**
     * Carries the failed task's id and whether it should leave the list; the static getters are
     * package-private, so only this package reads them.
     */
    public static class MsgOnFailed {
        private int mTaskId;
        private boolean mShouldRemoveThisTask;

        public MsgOnFailed(int taskId, boolean shouldRemove) {
            mTaskId = taskId;
            mShouldRemoveThisTask = shouldRemove;
        }

        static boolean getShouldRemoveThisTask(MsgOnFailed msg) {
            return msg.mShouldRemoveThisTask;
        }

        static int getTaskId(MsgOnFailed msg) {
            return msg.mTaskId;
        }
    }

    /**
     * Carries only the id of a task that ended, whether it completed or was cancelled.
     */
    public static class MsgOnFinished {
        private int mTaskId;

        public MsgOnFinished(int taskId) {
            mTaskId = taskId;
        }

        static int getTaskId(MsgOnFinished msg) {
            return msg.mTaskId;
        }
    }

    /**
     * Carries the preferred url and version for doCheckQueue; null and 0 mean no preference.
     */
    public static class MsgCheckQueue {
        private String mPreferUrl;
        private int mPreferVersion;

        public MsgCheckQueue(String url, int version) {
            mPreferUrl = url;
            mPreferVersion = version;
        }

        static String getPreferUrl(MsgCheckQueue msg) {
            return msg.mPreferUrl;
        }

        static int getPreferVersion(MsgCheckQueue msg) {
            return msg.mPreferVersion;
        }
    }
}
