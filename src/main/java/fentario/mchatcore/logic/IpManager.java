/*
 * Looks up network addresses off the main thread and keeps the latest results in two string fields
 * of a shared instance. asyncResolveDomainName resolves each given host name through DNS on the
 * RxJava io scheduler, logs each lookup and rebuilds cloudIp as a list of addresses.
 * fetchOuterNetIp runs a blocking HTTP request on the io scheduler, pulls the public address out
 * of the JSON in the reply and stores it in outerNetIp only when it is non-empty. Both methods
 * return at once, and the fields change later on background threads.
 */
package fentario.mchatcore.logic;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import fentario.mchatcore.util.MoLog;
import fentario.mchatcore.util.Util;

import org.json.JSONObject;

public class IpManager {
    private static IpManager ipManager;

    /**
     * Addresses of the last domain that resolved, appended one after another by
     * asyncResolveDomainName.
     */
    private String cloudIp = "";
    /**
     * Public address set by fetchOuterNetIp; keeps its previous value when the request fails or
     * yields nothing.
     */
    private String outerNetIp = "";

    /**
     * Creates the shared instance on first use and returns that same object on later calls.
     */
    public static IpManager getInstance() {
        if (ipManager == null) {
            ipManager = new IpManager();
        }
        return ipManager;
    }

    /**
     * Blocking HTTP GET that returns the public address, or "" on any failure. A non-200 status, a
     * reply without braces, bad JSON or a missing "cip" key all end at the empty return. Must run
     * off the main thread, as fetchOuterNetIp does.
     */
    private String getNetOuterIp() {

        try {

            URL url = new URL("http://pv.sohu.com/cityjson");//IP接口
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Caching is off so each call reaches the server and gets a fresh address.
            conn.setUseCaches(false);
            if (conn.getResponseCode() == 200) {

                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line = null;
                StringBuilder result = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    result.append(line + "\n");
                }
                // Cuts out the first {...} block, because the reply wraps its JSON in other text:
                // for a body like var x = {"cip":"…"}; this keeps {"cip":"…"}. If either brace is
                // absent, indexOf gives -1, the bounds are invalid and the exception lands in the
                // catch.
                String jsonStr = result.substring(result.indexOf("{"), result.indexOf("}") + 1);
                JSONObject jsonObject = new JSONObject(jsonStr);
                return jsonObject.getString("cip");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A null array is ignored, and an empty array completes with no lookups. Errors for each host
     * are caught inside onNext, so one failing name does not stop the names after it.
     */
    public void asyncResolveDomainName(String[] cloudUrls) {

        if (cloudUrls == null) return;

        Observable<String> observable = Observable.fromArray(cloudUrls);
        // observeOn moves each onNext onto an io thread, so the blocking DNS lookups leave the
        // caller's thread. fromArray itself emits during subscribe on the calling thread.
        observable.observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String s) {
                        try {
                            long start = System.currentTimeMillis();
                            InetAddress[] iaArr = InetAddress.getAllByName(s);
                            // logs how long the lookup took
                            MoLog.d("IpManager", Util.appendString("DOMAIN:", s, " -> ", System.currentTimeMillis() - start).toString());
                            // The list is cleared only after getAllByName succeeds, so a host that
                            // fails leaves the previous list in place. With several hosts, the
                            // field ends up holding the addresses of the last one that resolved.
                            cloudIp = "";
                            for (InetAddress ia : iaArr) {
                                MoLog.d("IpManager", Util.appendString("DOMAIN:", s, " -> ", ia.getHostAddress()).toString());
                                cloudIp += Util.appendString(ia.getHostAddress(), " ");
                            }
                        } catch (Exception e) {
                            MoLog.d("IpManager", Util.appendString("DOMAIN:", s, " -> Exception").toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取外网 IP
     */
    public void fetchOuterNetIp() {

        // Emits at most one value: the address when it is non-empty, then completion. subscribeOn
        // runs this blocking body on an io thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Throwable {
                String host = getNetOuterIp();
                Log.e("IpManager", "Ip host:" + host);

                if (!TextUtils.isEmpty(host)) {
                    emitter.onNext(host);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String s) {
                        // Assigned on the io thread that produced the value.
                        outerNetIp = s;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
