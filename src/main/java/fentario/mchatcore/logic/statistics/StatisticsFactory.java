/*
 * Creates one process-wide Statistics instance, backed by login_stat.log, whose upload worker
 * posts the batch file path with user, device, version and country fields through the Retrofit API
 * service.
 */
package fentario.mchatcore.logic.statistics;

import io.rong.imkit.utils.language.LangUtils;

import fentario.mchatcore.Configs;
import fentario.mchatcore.CoreApp;
import fentario.mchatcore.net.retrofit.RetrofitManager;
import fentario.mchatcore.net.retrofit.entities.BodyPVLog;

public class StatisticsFactory {

    /**
     * The fields are read when a batch is uploaded, not when events are logged, so the user id and
     * ts describe the moment of sending.
     */
    private static final ILogUploadWorker pvWorker = (filePath) -> RetrofitManager.getApiService().uploadPVLog(new BodyPVLog.Builder()
            .userId(Configs.GetUserId())
            .userAgent(Configs.GetUserAgent())
            .logPath(filePath)
            .ts(System.currentTimeMillis())
            .deviceId(Configs.getAndroidId())
            .clientVer(CoreApp.GetVersionName())
            .platform("Android")
            .country(LangUtils.getSystemLocale().getDisplayCountry())
            .build());

    /**
     * Created during class initialization, so the first use of this factory also runs the
     * constructor's line count and file migration.
     */
    private static final Statistics LOGIN_STATISTICS = new Statistics("login_stat.log", true, pvWorker);

    public static Statistics getLoginStatIns() {
        return LOGIN_STATISTICS;
    }

}
