/*
 * Turns every failed backend call into one int code for onFailure, after the 401 and 400 special
 * cases. HttpException keeps its HTTP status, timeouts become TIME_OUT, Gson or org.json parse
 * errors become PARSE_ERROR and anything else becomes UNKOWN_ERROR. Success and completion do
 * nothing unless a subclass overrides onNext or onComplete.
 */
package fentario.mchatcore.net.retrofit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.observers.DisposableObserver;

import java.net.SocketTimeoutException;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.logic.token.HttpTokenManager;
import fentario.mchatcore.net.http.HttpResponseCode;
import fentario.mchatcore.net.retrofit.entities.ErrorBean;
import fentario.mchatcore.util.MoLog;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Observer for backend calls. An HTTP 400 carries an ErrorBean body and goes to onBadRequest
 * first; when that returns false the server message is shown and onFailure gets the status. A 401
 * means the token expired: a new one is requested. Other failures reach onFailure with the HTTP
 * status or a HttpResponseCode value.
 */
public class BaseHttpObserver<T> extends DisposableObserver<T> {
    private static final String TAG = "BaseHttpObserver";

    @Override
    public void onNext(@NonNull T t) {
    }

    @Override
    public void onError(@NonNull Throwable e) {
        MoLog.e(TAG, "request failed: " + e);
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = httpException.code();
            // A 401 starts a token request and still reaches onFailure(401); the failed call is
            // not retried here.
            if (code == 401) {
                HttpTokenManager.getIns().auth();
            } else if (code == HttpResponseCode.BAD_REQUEST) {
                ErrorBean errorBean = parseHttpException(httpException);
                // A true return skips both the message and onFailure, so the subclass takes the
                // whole error.
                if (onBadRequest(errorBean)) {
                    return;
                }
                // parseHttpException returns null for a missing or unreadable body; then no note
                // is shown, but onFailure still runs.
                if (errorBean != null && !TextUtils.isEmpty(errorBean.getMsg())) {
                    CoreApp.showNote(errorBean.getMsg());
                }
            }
            onFailure(code);
        } else if (e instanceof SocketTimeoutException) {
            // Example: a read timeout arrives as SocketTimeoutException and becomes
            // onFailure(1002).
            onFailure(HttpResponseCode.TIME_OUT);
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            onFailure(HttpResponseCode.PARSE_ERROR);
        } else {
            onFailure(HttpResponseCode.UNKOWN_ERROR);
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * Returns true when the error was handled here, false to leave it to the default handling.
     */
    public boolean onBadRequest(ErrorBean errorBean) {
        return false;
    }

    public void onFailure(int code) {
    }

    /**
     * The error body as an ErrorBean, or null when there is none or it is not one.
     */
    public static ErrorBean parseHttpException(HttpException httpException) {
        try {
            // Both response() and errorBody() may be null; either leads to a null ErrorBean.
            ResponseBody body = httpException.response() == null ? null : httpException.response().errorBody();
            // ResponseBody is one-shot: string() consumes it, so a second read of the same error
            // body fails and returns null here.
            return body == null ? null : new Gson().fromJson(body.string(), ErrorBean.class);
        } catch (Exception e) {
            MoLog.e(TAG, "bad error body: " + e);
            return null;
        }
    }
}
