/*
 * Contract for uploading one log file and emitting the server's raw response body.
 */
package fentario.mchatcore.logic.statistics;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.ResponseBody;

/**
 * Uploads the log file at filePath.
 */
public interface ILogUploadWorker {
    Observable<ResponseBody> uploadPVLog(String filePath);
}
