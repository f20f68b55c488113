/*
 * One process-wide priority queue of prefetch models, drained by a single io-thread task each time
 * startPrefetch is called.
 */
package fentario.mchatcore.logic.prefetch;

import java.util.concurrent.PriorityBlockingQueue;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Queue of resource prefetches, run highest priority first once startPrefetch is called (after
 * the main screen is up). Models offered later wait for the next startPrefetch.
 */
public class PrefetchManager {

    private static final PrefetchManager gInstance = new PrefetchManager();
    /**
     * Ordered by ResPrefetchModel's natural ordering and thread-safe, so models may be offered
     * from any thread.
     */
    private final PriorityBlockingQueue<ResPrefetchModel> fQueue = new PriorityBlockingQueue<>();

    public static PrefetchManager getInstance() {
        return gInstance;
    }

    public PriorityBlockingQueue<ResPrefetchModel> getPrefetchQueue() {
        return fQueue;
    }

    public void startPrefetch() {
        Schedulers.io().scheduleDirect(() -> {
            ResPrefetchModel model;
            // poll returns null once the queue is empty, which ends the task; overlapping drains
            // still take each model only once.
            while ((model = fQueue.poll()) != null) {
                model.prefetch();
            }
        });
    }
}
