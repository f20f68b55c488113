/*
 * Holds one Retrofit setup and its three services in static fields that init fills together. Each
 * getter builds the setup on first use, so nothing has to be called in advance. Every outgoing
 * request then runs through prepare, which turns marker headers into URL and query changes and
 * strips them before sending. Responses are turned into objects by the first converter that
 * accepts the type. Observables are then handed to the main thread.
 */
package fentario.mchatcore.net.retrofit;

import android.text.TextUtils;

import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import fentario.mchatcore.Configs;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.SettingGeneralBean;
import fentario.mchatcore.logic.token.HttpTokenManager;
import fentario.mchatcore.net.retrofit.fun.LobahTinyApiService;
import fentario.mchatcore.net.retrofit.fun.LoginService;
import fentario.mchatcore.net.retrofit.fun.TinyApiService;
import fentario.mchatcore.util.MoLog;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one OkHttp client and Retrofit instance behind the three backend services. The base
 * URL is the tinyApiUrl of the general settings. Calls run on the io scheduler and are delivered
 * on the main thread. Marker headers on the service methods are read and removed here: requests
 * without no_sig (and not version_2.0) carry uid, token and sig query parameters, use_token adds
 * the token, version_2.0 moves the path from 1.0 to 2.0, event_api goes to the eventReportApi host.
 */
public class RetrofitManager {
    private static final String TAG = "RetrofitManager";
    /**
     * Each of these three is null until init runs, and init always sets all three from the same
     * Retrofit instance.
     */
    private static LoginService loginService;
    private static TinyApiService apiService;
    private static LobahTinyApiService lobahApiService;

    /**
     * Reads the settings again on every call, so calling init a second time rebuilds the client
     * and replaces all three services. The getters check for null outside the lock, so two threads
     * starting together may both run init, one after the other.
     */
    public static synchronized void init() {
        SettingGeneralBean settings = FireBaseConfigs.getInstance().getSettingGeneralConfig();
        String baseUrl = settings.getTinyApiUrl();
        MoLog.i(TAG, "base url: " + baseUrl);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(prepare(chain.request())))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(UploadPVLogConvert.create())
                .addConverterFactory(UploadPhotoConvert.create())
                .addConverterFactory(new JsonOrgConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new MainThreadCallAdapterFactory())
                .build();
        loginService = retrofit.create(LoginService.class);
        apiService = retrofit.create(TinyApiService.class);
        lobahApiService = retrofit.create(LobahTinyApiService.class);
    }

    public static LoginService getLoginService() {
        if (loginService == null) init();
        return loginService;
    }

    public static TinyApiService getApiService() {
        if (apiService == null) init();
        return apiService;
    }

    public static LobahTinyApiService getLobahApiService() {
        if (lobahApiService == null) init();
        return lobahApiService;
    }

    private static Request prepare(Request request) {
        // Only the presence of a marker header counts; its value is never read.
        boolean noSig = request.header("no_sig") != null;
        boolean v2 = request.header("version_2.0") != null;
        HttpUrl.Builder url = request.url().newBuilder();
        if (v2) {
            // For example, "/api/1.0/user/info" becomes "/api/2.0/user/info". Only the first
            // "/1.0/" is replaced, because the dot is escaped in the pattern. A path without that
            // segment is left unchanged.
            String path = request.url().encodedPath();
            if (path.contains("/1.0/")) {
                url.encodedPath(path.replaceFirst("/1\\.0/", "/2.0/"));
            }
        }
        // Only scheme, host and port are replaced, and the path and query stay as built. If the
        // eventReportApi setting is null or cannot be parsed, the request goes to its original
        // host.
        if (request.header("event_api") != null) {
            String eventReportApi = FireBaseConfigs.getInstance().getSettingGeneralConfig().getEventReportApi();
            HttpUrl eventApi = eventReportApi == null ? null : HttpUrl.parse(eventReportApi);
            if (eventApi != null) {
                url.scheme(eventApi.scheme()).host(eventApi.host()).port(eventApi.port());
            }
        }
        String token = HttpTokenManager.getIns().getToken();
        // The two markers decide the query together. With no markers, uid, token and sig are
        // added. With no_sig, or with version_2.0, nothing is added unless use_token is also set,
        // and then only the token is added. For example, version_2.0 plus use_token gives just the
        // token parameter.
        if (!noSig && !v2) {
            // addQuery leaves alone any parameter the service method already put in the URL.
            addQuery(url, request.url(), "uid", String.valueOf(Configs.GetUserId()));
            addQuery(url, request.url(), "token", token);
            addQuery(url, request.url(), "sig", HttpTokenManager.sig(""));
        } else if (request.header("use_token") != null) {
            addQuery(url, request.url(), "token", token);
        }
        // web_api and sig_url are not read here, but they are stripped along with the other
        // markers.
        Request.Builder builder = request.newBuilder().url(url.build())
                .removeHeader("no_sig").removeHeader("version_2.0").removeHeader("use_token")
                .removeHeader("event_api").removeHeader("web_api").removeHeader("sig_url");
        String userAgent = Configs.GetUserAgent();
        // An empty user agent leaves whatever User-Agent header OkHttp would otherwise send.
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        return builder.build();
    }

    /**
     * Adds the parameter only when the original URL lacks it and the value is non-null. A null
     * token is therefore left out instead of being sent.
     */
    private static void addQuery(HttpUrl.Builder url, HttpUrl original, String name, String value) {
        if (original.queryParameter(name) == null && value != null) {
            url.addQueryParameter(name, value);
        }
    }

    /**
     * RxJava 3 adapter that subscribes on io and delivers Observables on the main thread.
     */
    private static final class MainThreadCallAdapterFactory extends CallAdapter.Factory {
        /**
         * Built with the io scheduler, so every adapted call is subscribed on io.
         */
        private final RxJava3CallAdapterFactory delegate = RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Return types other than Observable, such as Single or Completable, come back from
            // the delegate unchanged. Their results are not moved to the main thread.
            CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) delegate.get(returnType, annotations, retrofit);
            if (adapter == null || getRawType(returnType) != Observable.class) {
                return adapter;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(retrofit2.Call<Object> call) {
                    // observeOn is applied after the delegate's subscribeOn, so the network work
                    // stays on io and only the emissions switch to the main thread.
                    return ((Observable<?>) adapter.adapt(call)).observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
    }

    /**
     * org.json bodies and results, which Gson cannot map.
     */
    private static final class JsonOrgConverterFactory extends Converter.Factory {
        private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null hands every other type on to the next factory, which ends with Gson.
            if (type != JSONObject.class && type != JSONArray.class) {
                return null;
            }
            return body -> {
                try {
                    // The body is read once and parsed as a whole. A parse failure is rethrown as
                    // Gson's JsonParseException, so subscribers get the same error type for bad
                    // org.json bodies as for Gson failures.
                    return type == JSONObject.class ? new JSONObject(body.string()) : new JSONArray(body.string());
                } catch (JSONException e) {
                    throw new JsonParseException(e);
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type == JSONObject.class || type == JSONArray.class) {
                // The value's toString output is sent as a UTF-8 JSON body.
                return value -> RequestBody.create(JSON, value.toString());
            }
            return null;
        }
    }
}
