/*
 * Buffers log events as one text line each in a file under the app data directory and uploads that
 * file in batches through an ILogUploadWorker. addEventReportLog queues an AddLog task on a
 * single-thread executor, so appends run one at a time in call order. Each append bumps mNumOfLogs
 * and calls reportLogs at 100 lines, on an instant request, or once the configured interval has
 * passed. reportLogs renames the live file to a .sub file, uploads it, and deletes it only on
 * success. mIsUploading, guarded by this, keeps one upload running at a time.
 */
package fentario.mchatcore.logic.statistics;

import androidx.annotation.NonNull;

import com.jalvitor.androiddevicestorage.core.AndroidDeviceStorage;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.appdata.file.AppDataLoopsState;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.SettingGeneralBean;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.net.retrofit.BaseHttpObserver;
import fentario.mchatcore.util.FileUtil;
import fentario.mchatcore.util.MoLog;

import okhttp3.ResponseBody;

public class Statistics {
    private String mFileName = null;
    private int mNumOfLogs;
    private boolean mIsLogin;
    /**
     * One worker thread serializes all appends and the counter and timestamp updates made in
     * AddLog.
     */
    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
    /**
     * Written only inside synchronized blocks. reportLogs sets it, and it is cleared on an empty
     * batch, on failure or on success.
     */
    private boolean mIsUploading = false;
    private ILogUploadWorker mWorker = null;
    private HashMap<String,Object> homeLiveUserIdFocusStatisticsMap = new HashMap<>();
    private final String SPIDER_FOR_USERID_AND_TYPE="-";

    public Statistics(String filename, boolean isLogin, ILogUploadWorker worker) {
        mFileName = filename;
        mIsLogin = isLogin;  // NTF: isLogin is not used..
        // Counted before migrateLogPath runs, so lines moved from the legacy location are not
        // included.
        mNumOfLogs = getLinesOfLogs(getStatisticsFile());
        mWorker = worker;
        migrateLogPath();
    }

    File getCurrentRootPath() {
        return AppDataLoopsState.with().getParentDir();
    }

    File getLegacyRootPath() {
        return CoreApp.getInst().getCacheDir();
    }

    String getStatisticsFile() {
        return getCurrentRootPath().getAbsolutePath() + File.separator + mFileName;
    }

    String getStatisticsSupplementFile() {
        return getCurrentRootPath().getAbsolutePath() + File.separator + mFileName + ".sub";
    }

    /**
     * Copies each log from the cache directory only when the new file is absent, then deletes the
     * legacy copy. When the new file already exists, nothing moves and the legacy file stays.
     */
    void migrateLogPath() {
        {
            // migrate login stat
            File loginLog = new File(getLegacyRootPath(), mFileName);
            File newLoginLog = new File(getCurrentRootPath(), mFileName);
            if (!newLoginLog.exists()) {
                AndroidDeviceStorage.getInstance().copyFile(loginLog, newLoginLog);
                AndroidDeviceStorage.getInstance().deleteFile(loginLog);
            }

            // migrate login_sub stat
            File loginSubLog = new File(getLegacyRootPath(), (mFileName + ".sub"));
            File newLoginSubLog = new File(getCurrentRootPath(), (mFileName + ".sub"));
            if (!newLoginSubLog.exists()) {
                AndroidDeviceStorage.getInstance().copyFile(loginSubLog, newLoginSubLog);
                AndroidDeviceStorage.getInstance().deleteFile(loginSubLog);
            }
        }
    }

    /**
     * Counts existing lines so the 100-line threshold carries over restarts. A missing file gives
     * 0, and a read error returns the count reached so far.
     */
    @SuppressFBWarnings("DM_DEFAULT_ENCODING")
    private int getLinesOfLogs(String filename) {
        int lines = 0;
        if (!FileUtil.isFileExist(filename)) {
            return lines;
        }
        
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filename));
            String currentLine;
            while ((currentLine = reader.readLine()) != null) {
                lines++;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return lines;
    }

    /**
     * 从 FB获取上报时间间隔
     * @return
     */
    private int getReportLogInterval(){
        // The value is in seconds and comes from the remote general settings, with 40 when none
        // are loaded; intervalReport turns 40 into 40000 ms.
        SettingGeneralBean settingGeneralBean = FireBaseConfigs.getInstance().getSettingGeneralConfig();
        if(settingGeneralBean!=null){
            return settingGeneralBean.getReportLogInterval();
        }
        return 40;
    }


    /**
     * Starts at 0, so the first log after startup always exceeds the interval and triggers a
     * report.
     */
    private long lastStatisticTime;
    private boolean intervalReport(){
        boolean needReport = false;
        long now = System.currentTimeMillis();
        long intervalMill = getReportLogInterval() * 1000 ;
        // Example: interval 40, last report at 100000 and now 141000 gives 41000 > 40000, so it
        // reports; at 140000 it would not, because the test is strictly greater.
        if((now-lastStatisticTime)>intervalMill){
            needReport = true;
            MoLog.w("Statistics", "超出相应的时间内打点，进行上报....");
        }
        return needReport;
    }

    private class AddLog implements Runnable {
        final LogObject obj;
        boolean instantUpload= false;

        AddLog(LogObject obj) {
            this.obj = obj;
        }

        AddLog(LogObject obj, boolean instantUpload){
            this.obj = obj;
            this.instantUpload = instantUpload;
        }

        @Override
        public void run() {
            try {
                // Opens in append mode for each event, and the counter moves only after the line
                // is written.
                FileWriter writer = new FileWriter(getStatisticsFile(), true);
                writer.write(obj.toString());
                writer.write('\n');
                writer.close();
                mNumOfLogs = mNumOfLogs + 1;
                // Any one of three triggers starts a report. reportLogs runs on this executor
                // thread before lastStatisticTime is updated.
                if  (mNumOfLogs >= 100 || instantUpload || intervalReport()) {
                    reportLogs();
                    lastStatisticTime = System.currentTimeMillis();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void addLogObject(LogObject obj) {
    }
    /**
     * Null events are ignored. The event is echoed to MoLog.stat and the append is queued, so the
     * call returns without waiting for disk.
     */
    public void addEventReportLog(LogObject obj) {
        if (obj == null) return;
        MoLog.stat(obj.toString());
        mExecutorService.execute(new AddLog(obj));
    }

    public void addLogObject(LogObject obj, boolean instantUpload) {
    }

    public void addEventReportLog(LogObject obj, boolean instantUpload) {
        if (obj == null) return;
        MoLog.stat(obj.toString());
        mExecutorService.execute(new AddLog(obj, instantUpload));
    }

    @SuppressFBWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    public void reportLogs() {
        // Only the flag check and set are locked; the rest runs outside the lock and relies on the
        // flag to keep a second caller out.
        synchronized (this) {
            if(mIsUploading) return;
            mIsUploading = true;
        }
        String filepath = getStatisticsFile();
        String filepath_sub = getStatisticsSupplementFile();
        File res = new File(filepath);
        File res_sub = new File(filepath_sub);
        // A .sub left by a failed upload blocks the rename. New lines then keep collecting in the
        // live file without resetting mNumOfLogs, and the old batch is retried first.
        if (!res_sub.exists()) {
            res.renameTo(res_sub);
            mNumOfLogs = 0;
        }

        // A missing .sub reads as length 0, so this path just clears the flag.
        if (res_sub.length() > 0) {
            if(mWorker != null){
                // The result is observed on the io scheduler; failure keeps the .sub file for a
                // retry, and success deletes it.
                mWorker.uploadPVLog(filepath_sub).observeOn(Schedulers.io()).subscribe(new BaseHttpObserver<ResponseBody>() {
                    @Override
                    public void onFailure(int code) {
                        uploadLogFail();
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody httpBody) {
                        uploadLogSucc();
                    }
                });
            }
        } else {
            synchronized (this) {
                mIsUploading = false;
            }
        }
    }

    private void uploadLogFail() {
        synchronized (this) {
            mIsUploading = false;
        }
    }

    /**
     * Deleting the uploaded batch lets the next reportLogs rename the live file again.
     */
    private void uploadLogSucc() {
        synchronized (this) {
            mIsUploading = false;
        }
        File res_sub = new File(getStatisticsSupplementFile());
        if (res_sub.exists()) {
            res_sub.delete();
        }
    }

}
