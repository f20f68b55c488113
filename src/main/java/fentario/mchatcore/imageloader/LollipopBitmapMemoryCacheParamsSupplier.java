package fentario.mchatcore.imageloader;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

class LollipopBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    public LollipopBitmapMemoryCacheParamsSupplier() {
        super();
    }

    /**
     * maxMemory is cast to int, which is enough for heaps below 2 GB. Above 64 MB a quarter is
     * used, for example 256 MB gives 64 MB.
     */
    private int getMaxCacheSize() {
        final int MAX_HEAP_POSSIBLE = (int) Runtime.getRuntime().maxMemory();
        if (MAX_HEAP_POSSIBLE < 32 * ByteConstants.MB) {
            // If there's less than 32MB of heap, reserve only 4MB
            return 4 * ByteConstants.MB;
        } else if (MAX_HEAP_POSSIBLE < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            // Use a quarter of the heap
            final int MAX_CACHE_SIZE = MAX_HEAP_POSSIBLE / 4;
            return MAX_CACHE_SIZE;
        }
    }

    @Override
    public MemoryCacheParams get() {
        // The entry counts are unlimited, so only byte size limits the cache.
        return new MemoryCacheParams(
                getMaxCacheSize(), // max size for total cache
                Integer.MAX_VALUE,  // max #entries in total cache
                getMaxCacheSize(),  // max size for the eviction queue
                Integer.MAX_VALUE,  // max #entries for the eviction queue
                Integer.MAX_VALUE); // expected size of individual object
    }
}
