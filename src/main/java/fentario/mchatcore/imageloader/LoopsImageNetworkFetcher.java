/*
 * Subclasses Fresco's OkHttp network fetcher to log each fetch's submit time and priority before
 * it starts and its URI when it completes, then hands all work to the parent.
 */
package fentario.mchatcore.imageloader;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import fentario.mchatcore.util.MoLog;

import okhttp3.OkHttpClient;

public class LoopsImageNetworkFetcher extends OkHttpNetworkFetcher {
    private static final String TAG = "LoopsImageNetworkFetcher";

    public LoopsImageNetworkFetcher(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    @Override
    public void fetch(final OkHttpNetworkFetchState fetchState, final NetworkFetcher.Callback callback) {
        MoLog.d(TAG, "submit time:" + fetchState.submitTime);
        MoLog.d(TAG, "priority:" + fetchState.getContext().getPriority());
        // Logging runs first on the calling thread; the fetch itself and its callback handling are
        // left to the parent.
        super.fetch(fetchState,callback);
    }

    @Override
    public void onFetchCompletion(OkHttpNetworkFetchState fetchState, int byteSize) {
        MoLog.d(TAG, "completion:" + fetchState.getUri());
        super.onFetchCompletion(fetchState,byteSize);
    }

}
