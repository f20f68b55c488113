/*
 * Wraps Fresco so callers can load network, file and resource images into SimpleDraweeView targets
 * with one call. init must run first: it builds one memoized pipeline config and sets
 * defaultImageSize, which the sizing helpers fall back to. The config holds an OkHttp fetcher with
 * a network interceptor, a heap-sized bitmap memory cache, a disk cache under the app cache dir,
 * and a trim registry. Most display paths measure the view, convert sizes to pixels, and end in
 * displayResizeImage, which builds a downsized, static-decoded request and swaps the controller
 * while reusing the old one. The animation helpers instead attach listeners that replace the
 * drawable's animation backend to control looping, and onTrimMemory forwards system trim levels to
 * the registry.
 */
package fentario.mchatcore.imageloader;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import fentario.mchatcore.CoreApp;

import okhttp3.OkHttpClient;

/**
 * Helpers for loading images into {@link SimpleDraweeView}s through Fresco.
 */
public class FrescoProxy {

    /**
     * Fallback decode size in pixels, set by init to 200dp for the device; for example, at a
     * density of 2.0 it is 400. It is 0 until init runs.
     */
    public static int defaultImageSize;
    /**
     * Built on the first call of getOkHttpImagePipelineConfig and returned unchanged on every
     * later call, so a different context passed later has no effect.
     */
    private static ImagePipelineConfig sOkHttpImagePipelineConfig;

    /**
     * Assigned while the config is built; the static onTrimMemory forwards to it only once it is
     * non-null, so trim calls made before init are dropped.
     */
    private static LoopsMemoryTrimmableRegistry loopsMemoryTrimmableRegistry;

    /**
     * The count is passed straight through; Integer.MAX_VALUE is the sentinel the listener turns
     * into infinite looping.
     */
    public static AnimatableLoopControllerListener GetAnimatableFiniteLoopControllerListener(int loopCount) {
        return new AnimatableLoopControllerListener(loopCount);
    }


    /**
     * Wraps an existing backend and overrides only the loop count reported to AnimatedDrawable2,
     * delegating frame drawing and everything else to the wrapped backend.
     */
    public static class AnimationBackendModifier extends AnimationBackendDelegate {
        /**
         * Stays 0 for infiniteLoop; Fresco's animation information treats a loop count of 0 as
         * looping forever.
         */
        private int loopCount = 0;

        private AnimationBackendModifier(AnimationBackend animationBackend) {
            super(animationBackend);
        }

        private AnimationBackendModifier(AnimationBackend animationBackend, int loopCount) {
            this(animationBackend);
            this.loopCount = loopCount;
        }

        public static AnimationBackendModifier finiteLoop(AnimationBackend animationBackend, int loopCount) {
            return new AnimationBackendModifier(animationBackend, loopCount);
        }

        public static AnimationBackendModifier infiniteLoop(AnimationBackend animationBackend) {
            return new AnimationBackendModifier(animationBackend);
        }

        @Override
        public int getLoopCount() {
            return loopCount;
        }
    }

    /**
     * Attached as a controller listener so that, once the final image is set, an animated result
     * gets its loop count replaced and is started.
     */
    public static class AnimatableLoopControllerListener extends BaseControllerListener<ImageInfo> {
        private final int loopCount;

        public AnimatableLoopControllerListener() {
            super();
            // Integer.MAX_VALUE is a sentinel meaning infinite; onFinalImageSet maps it to a
            // backend reporting 0 rather than passing the value through.
            this.loopCount = Integer.MAX_VALUE;
        }

        public AnimatableLoopControllerListener(int loopCount) {
            super();
            this.loopCount = loopCount;
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            try {
                // Static images and Animatable types other than AnimatedDrawable2 fall through,
                // and nothing is done for them.
                if (animatable instanceof AnimatedDrawable2) {
                    AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
                    AnimationBackend backend = animatedDrawable2.getAnimationBackend();
                    if (loopCount == Integer.MAX_VALUE)
                        animatedDrawable2.setAnimationBackend(AnimationBackendModifier.infiniteLoop(backend));
                    else
                        animatedDrawable2.setAnimationBackend(AnimationBackendModifier.finiteLoop(backend, loopCount));
                    // Started here whatever the builder's auto-play flag was, so
                    // playAnimation(false, ...) with the default listener still plays an animated
                    // image once it loads.
                    animatable.start();
                }
            } catch (Exception ex) {
                // Any failure while swapping the backend or starting is only printed; the image
                // itself stays set on the view.
                ex.printStackTrace();
            }
        }
    }

    public static void autoPlayAnimation(SimpleDraweeView target, String resUrl, ControllerListener<ImageInfo> controllerListener) {
        playAnimation(true, target, resUrl, controllerListener);
    }

    public static void autoPlayAnimation(SimpleDraweeView target, String resUrl) {
        playAnimation(true, target, resUrl, null);
    }

    public static void autoPlayImageRes(SimpleDraweeView target, @DrawableRes int resId, ControllerListener<ImageInfo> controllerListener) {
        playAnimation(true, target, "res://" + CoreApp.getInst().getPackageName() + "/" + resId, controllerListener);
    }

    public static void autoPlayImageRes(SimpleDraweeView target, @DrawableRes int resId) {
        playAnimation(true, target, "res://" + CoreApp.getInst().getPackageName() + "/" + resId, null);
    }

    /**
     * Like autoPlayImageRes, but it always attaches the default infinite-loop listener and takes
     * no listener of its own.
     */
    public static void autoPlayResource(SimpleDraweeView target, int resId) {
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setUri("res://" + CoreApp.getInst().getPackageName() + "/" + resId)
                .setAutoPlayAnimations(true)
                .setOldController(target.getController());
        target.setController(controllerBuilder.setControllerListener(new AnimatableLoopControllerListener()).build());
    }

    public static void clearImage(SimpleDraweeView target) {
        if (target == null)
            return;
        try {
            // A controller with a null URI detaches the previous image request; setOldController
            // lets Fresco reuse the existing controller object.
            target.setController(Fresco.newDraweeControllerBuilder().setUri((Uri) null).setOldController(target.getController()).build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void configureCaches(ImagePipelineConfig.Builder configBuilder, Context context) {

        // Memory cache sizing comes from LollipopBitmapMemoryCacheParamsSupplier. The disk cache
        // lives in the app's cache directory, capped at 3000 MB, where the system may clear it
        // under storage pressure.
        configBuilder.setBitmapMemoryCacheParamsSupplier(new LollipopBitmapMemoryCacheParamsSupplier())
                .setMainDiskCacheConfig(
                        DiskCacheConfig.newBuilder(context)
                                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                                .setBaseDirectoryName("lobah_fresco")
                                .setMaxCacheSize(3000L * ByteConstants.MB)
                                .build());
    }

    public static void displayCircularImage(SimpleDraweeView target, String url) {
        displayCircularImage(target, url, 0.0f, 0);
    }

    /**
     * An empty URL clears the view instead of loading. The circle rounding is set on the hierarchy
     * and persists for later loads into the same view until it is replaced.
     */
    public static void displayCircularImage(SimpleDraweeView target, String url, float borderWidthDp, int borderColor) {
        if (target == null)
            return;
        if (TextUtils.isEmpty(url)) {
            clearImage(target);
            return;
        }
        // The border width is converted from dp to pixels; at density 3.0, 2dp gives 6 px.
        float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidthDp, target.getContext().getResources().getDisplayMetrics());
        RoundingParams roundingParams = RoundingParams.asCircle();
        // A zero or negative width leaves the circle without a border, so borderColor is then
        // ignored.
        if (borderWidthDp > 0)
            roundingParams.setBorder(borderColor, borderWidth);
        target.getHierarchy().setRoundingParams(roundingParams);
        displayImage(target, url);
    }

    /**
     * Shows the image with its corners rounded by radiusDp.
     */
    public static void displayRoundedImage(SimpleDraweeView target, String url, float radiusDp) {
        if (target == null)
            return;
        // An empty URL is not checked here; displayImage passes it on to displayResizeImage, which
        // clears the view.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, target.getContext().getResources().getDisplayMetrics());
        target.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
        displayImage(target, url);
    }

    /**
     * Sizes the decode as the view size times scale, with each side floored at 50 px. An empty or
     * null file is ignored without clearing the view.
     */
    public static void displayImage(SimpleDraweeView target, String file, float scale) {
        if(target == null || TextUtils.isEmpty(file))
            return;
        int width = defaultImageSize;
        int height = defaultImageSize;
        try {
            // The measured size is 0 before layout, so the layout params are tried next and then
            // defaultImageSize. MATCH_PARENT and WRAP_CONTENT are negative, so they also fall
            // through to the default.
            width = target.getMeasuredWidth();
            height = target.getMeasuredHeight();
            if (width <= 0) {
                width = target.getLayoutParams().width;
            }
            if (width <= 0) {
                width = defaultImageSize;
            }
            if (height <= 0) {
                height = target.getLayoutParams().height;
            }
            if (height <= 0) {
                height = defaultImageSize;
            }
        } catch (Exception ex) {
            // For example, a view without layout params throws here, and both sides reset to the
            // default.
            width = defaultImageSize;
            height = defaultImageSize;
        }

        // Worked example: an unmeasured view with layout size 300 by 80 and scale 0.5 gives 150 by
        // 40, and the floor then raises the height to 50.
        width = (int) (width * scale);
        height = (int) (height * scale);

        width = Math.max(width, 50);
        height = Math.max(height, 50);

        displayResizeImage(target, file, width, height);
    }

    public static void displayImage(SimpleDraweeView target, String resUrl, ControllerListener<ImageInfo> controllerListener) {
        if (target == null)
            return;
        if (TextUtils.isEmpty(resUrl))
            return;
        // Loads with no resize or decode options and with auto-play off, handing load events to
        // the caller's listener, which may be null.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setUri(resUrl)
                .setAutoPlayAnimations(false)
                .setOldController(target.getController());
        target.setController(controllerBuilder.setControllerListener(controllerListener).build());
    }

    public static void displayImage(SimpleDraweeView target, String url) {
        // Delegates to the auto-sizing resize path, so an empty URL clears the view.
        displayResizeImage(target, url);
    }

    public static void displayImageFile(SimpleDraweeView target, String url) {
        if (!url.startsWith("file://")) {
            url = "file://" + url;
        }
        displayImage(target, url);
    }

    public static void displayImageRes(SimpleDraweeView target, int resId) {
        displayImage(target, "res://" + CoreApp.getInst().getPackageName() + "/" + resId);
    }

    public static void displayImageSmart(SimpleDraweeView target, String url, int height) {
        if (target == null || TextUtils.isEmpty(url))
            return;
        // height only selects the scale: above 200 the view-derived size is halved, otherwise 0.8
        // of it is used. It is never used as a size itself.
        if (height > 200) {
            displayImage(target, url, 0.5f);
        } else {
            displayImage(target, url, 0.8f);
        }
    }

    public static void displayResizeImage(SimpleDraweeView target, String imageFile) {
        if (target == null)
            return;
        if (TextUtils.isEmpty(imageFile)) {
            clearImage(target);
            return;
        }

        // Uses the same size derivation as the scaled displayImage, but with no scale and no 50 px
        // floor, and an empty file clears the view rather than being ignored.
        int width = defaultImageSize;
        int height = defaultImageSize;
        try {
            width = target.getMeasuredWidth();
            height = target.getMeasuredHeight();
            if (width <= 0) {
                width = target.getLayoutParams().width;
            }
            if (width <= 0) {
                width = defaultImageSize;
            }
            if (height <= 0) {
                height = target.getLayoutParams().height;
            }
            if (height <= 0) {
                height = defaultImageSize;
            }
        } catch (Exception ex) {
            width = defaultImageSize;
            height = defaultImageSize;
        }

        // These sizes are already pixels; the int overload passes unit 0, which is
        // TypedValue.COMPLEX_UNIT_PX, so applyDimension returns them unchanged.
        displayResizeImage(target, imageFile, width, height);
    }

    public static void displayResizeImage(SimpleDraweeView target, String imageFile, float width, float height, int unit) {
        displayResizeImage(target, imageFile, width, height, unit, null, null);
    }

    /**
     * Builds a high-priority request resized to width by height in the given TypedValue unit,
     * optionally post-processed, and swaps it into the view.
     */
    public static void displayResizeImage(SimpleDraweeView target, String imageFile, float width, float height, int unit, Postprocessor postprocessor, Drawable placeHolderDrawable) {
        if (target == null)
            return;
        if (TextUtils.isEmpty(imageFile)) {
            clearImage(target);
            return;
        }

        // For example, 100 by 50 in COMPLEX_UNIT_DIP at density 2.0 becomes 200 by 100 px; the
        // cast to int then truncates any fraction.
        float resizeWidth = TypedValue.applyDimension(unit, width, target.getContext().getResources().getDisplayMetrics());
        float resizeHeight = TypedValue.applyDimension(unit, height, target.getContext().getResources().getDisplayMetrics());

        // Animated sources therefore show a single decoded frame through this path, with the last
        // frame used for preview; use the animation helpers to play them.
        ImageDecodeOptions imageDecodeOptions = new ImageDecodeOptionsBuilder<>()
                .setForceStaticImage(true)//设置true就支持静态了。静态解码器
                .setUseLastFrameForPreview(true)
                .build();

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageFile))
                .setRequestPriority(Priority.HIGH)
                .setImageDecodeOptions(imageDecodeOptions)
                .setResizeOptions(new ResizeOptions((int) resizeWidth, (int) resizeHeight));
        if (postprocessor != null) {
            imageRequestBuilder.setPostprocessor(postprocessor);
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequestBuilder.build());

        // Passing the current controller lets Fresco reuse it instead of allocating a new one for
        // each load.
        builder.setOldController(target.getController());
        target.setController(builder.build());

        // Applied after the controller swap. When this is null, any placeholder set earlier on
        // this view's hierarchy stays.
        if (placeHolderDrawable != null) {
            target.getHierarchy().setPlaceholderImage(placeHolderDrawable);
        }
    }

    public static void displayResizeImage(SimpleDraweeView target, String imageFile, int width, int height) {
        displayResizeImage(target, imageFile, width, height, 0);
    }

    /**
     * Checks only the in-memory bitmap cache and never fetches. The returned Bitmap is a copy, so
     * it stays valid after the cache reference is closed.
     */
    public static Bitmap getBitmapFromCache(String url) {
        if (TextUtils.isEmpty(url))
            return null;

        Uri uri = Uri.parse(url);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest request = ImageRequest.fromUri(uri);
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchImageFromBitmapCache(request, CallerThreadExecutor.getInstance());
        try {
            // The result is read at once without subscribing; null means no decoded image was
            // available from the memory cache, and null is returned.
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference != null) {
                try {
                    Bitmap bitmap = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                    if (bitmap != null) {
                        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                    }
                } finally {
                    // Closed in a finally block so the cache entry is released even if the cast or
                    // the copy throws; the data source is closed the same way in the outer
                    // finally.
                    CloseableReference.closeSafely(imageReference);
                }
            }
        } finally {
            dataSource.close();
        }
        return null;
    }

    /**
     * Looks up the encoded-image disk cache by the key Fresco derives for a plain request on this
     * URL. It never downloads, and it returns null when the file is not cached.
     */
    public static File getFrescoDiskFile(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        BinaryResource binaryResource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().getResource(cacheKey);
        if (binaryResource == null) {
            return null;
        }
        FileBinaryResource fileBinaryResource = (FileBinaryResource) binaryResource;
        return fileBinaryResource.getFile();
    }

    /**
     * Gives the absolute path of the cached file, or null when the file is not on disk or the URL
     * is empty.
     */
    public static String getFrescoDiskPath(String url) {
        File frescoDiskFile = getFrescoDiskFile(url);
        if (frescoDiskFile != null)
            return frescoDiskFile.getAbsolutePath();
        return null;
    }

    private static ImagePipelineConfig getOkHttpImagePipelineConfig(Context context) {
        if (sOkHttpImagePipelineConfig == null) {
            // Stetho's interceptor is added at the network level, so image HTTP traffic is visible
            // to Stetho's network inspector.
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new StethoInterceptor());

            OkHttpClient okHttpClient = okHttpClientBuilder.build();

            LoopsImageNetworkFetcher NetworkFetcher = new LoopsImageNetworkFetcher(okHttpClient);

            ImagePipelineConfig.Builder imagePipelineConfigBuilder = ImagePipelineConfig.newBuilder(context)
                    .setNetworkFetcher(NetworkFetcher);
            configureCaches(imagePipelineConfigBuilder, context);

            // Downsampling lets the ResizeOptions set on requests be applied to all image formats
            // by sampling during decode.
            imagePipelineConfigBuilder
                    .setDownsampleEnabled(true);
            // Fetched bytes go to Java buffers: the native memory chunk needs a native library a JVM host lacks.
            imagePipelineConfigBuilder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);

            // Set on the builder before build so that Fresco's caches register themselves with it;
            // the static reference is what onTrimMemory uses.
            loopsMemoryTrimmableRegistry = new LoopsMemoryTrimmableRegistry();
            imagePipelineConfigBuilder.setMemoryTrimmableRegistry(loopsMemoryTrimmableRegistry);

            sOkHttpImagePipelineConfig = imagePipelineConfigBuilder.build();
        }

        return sOkHttpImagePipelineConfig;
    }

    /**
     * Must run once before any display or prefetch call. Fresco.initialize comes first, then
     * defaultImageSize is computed from the same Application resources.
     */
    public static void init(Application application) {
        Fresco.initialize(application, getOkHttpImagePipelineConfig(application));
        defaultImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, application.getResources().getDisplayMetrics());
    }

    /**
     * Loops Memory Trimmable Registry to record application trim memory level
     */
    private static class LoopsMemoryTrimmableRegistry implements MemoryTrimmableRegistry {
        /**
         * Holds every MemoryTrimmable Fresco registers. onTrimMemory maps the Android trim level
         * to a Fresco MemoryTrimType and trims each entry in turn.
         */
        final LinkedList<MemoryTrimmable> memoryTrimmables = new LinkedList<>();

        LoopsMemoryTrimmableRegistry() {
        }

        public void onTrimMemory(int level) {
            // Levels not listed below leave this null, so nothing is trimmed or logged for them.
            MemoryTrimType memoryTrimType = null;
            switch (level) {
                case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN: // 20 退出了app界面,即onStop()时
                    memoryTrimType = MemoryTrimType.OnSystemLowMemoryWhileAppInBackgroundLowSeverity;
                    break;
                // RUNNING_LOW, RUNNING_MODERATE and RUNNING_CRITICAL fall through to the same
                // foreground trim type, as does MODERATE further down.
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW://10
                    //内存不多了，前台的应用有可能因为内存不够被销毁
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE://5
                    //内存已经处于中等状态了，会影响app应用，让前台应用有被销毁的可能，需要做些内存释放工作
                case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL://15
                    //内存内存很低了，即将进后台内存紧张的危险状态
                    memoryTrimType = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_COMPLETE://80
                    //内存已经非常低了，证明已经被标记为不活跃进程，即将被干死，急需释放关键资源
                    memoryTrimType = MemoryTrimType.OnCloseToDalvikHeapLimit;
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_MODERATE://60
                    //前台应用可能会受到影响了
                    memoryTrimType = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
                    break;
                case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND://40
                    //正常的后台情况
                    memoryTrimType = MemoryTrimType.OnAppBackgrounded;
                    break;
            }

            if (memoryTrimType != null) {
                String memoryTypeStr = memoryTrimType.name();
                // A throw from one trimmable stops the loop, so the remaining trimmables are not
                // trimmed for this call; the log line still runs in finally.
                try {
                    for (MemoryTrimmable m : memoryTrimmables) {
                        m.trim(memoryTrimType);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    Log.w("FrescoProxy", "onTrimMemory " + memoryTypeStr + " level=" + level);
                }
            }
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
            // Removes one occurrence; since register allows duplicates, a trimmable added twice
            // stays registered once.
            memoryTrimmables.remove(trimmable);
        }

        @Override
        public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
            memoryTrimmables.add(trimmable);
            Log.d("FrescoProxy", "registerMemoryTrimmable " + trimmable.toString());
        }
    }

    /**
     * Callers forward ComponentCallbacks2 levels here; it does nothing until init has built the
     * pipeline config.
     */
    public static void onTrimMemory(int level) {
        if (loopsMemoryTrimmableRegistry != null) {
            loopsMemoryTrimmableRegistry.onTrimMemory(level);
        }
    }

    /**
     * play sets Fresco's auto-play flag. With no listener given, the default infinite-loop
     * listener is attached, and that listener starts animated images itself once the final image
     * is set.
     */
    public static void playAnimation(boolean play, SimpleDraweeView target, String resUrl, ControllerListener<ImageInfo> controllerListener) {
        if (target == null || TextUtils.isEmpty(resUrl))
            return;
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setUri(resUrl)
                .setAutoPlayAnimations(play)
                .setOldController(target.getController());
        if (controllerListener == null)
            controllerBuilder.setControllerListener(new AnimatableLoopControllerListener());
        else
            controllerBuilder.setControllerListener(controllerListener);

        target.setController(controllerBuilder.build());
    }

    /**
     * 预加载资源
     *
     * @param imagePipeline The image pipeline to use, or null for the default one.
     * @param imageFile     imageFile
     */
    public static void prefetchImage(@Nullable ImagePipeline imagePipeline, String imageFile, Object callerContext) {
        // Empty input is skipped, and an exception from the prefetch call is swallowed, so a
        // failure is silent. The request always uses LOW priority.
        if (TextUtils.isEmpty(imageFile)) return;
        if (imagePipeline == null) {
            imagePipeline = Fresco.getImagePipeline();
        }
        ImageRequest imageRequest = ImageRequest.fromUri(imageFile);
        try {
            imagePipeline.prefetchToDiskCache(imageRequest, CoreApp.getInst(), Priority.LOW);
        } catch (Exception ex) {

        }
    }

    /**
     * Prefetches each non-empty URL to the disk cache on the IO scheduler, skipping URLs already
     * on disk, and returns at once without waiting.
     */
    public static void prefetchImagesWithUrls(Context context, Priority priority, String... urls) {
        if (urls == null)
            return;
        ArrayList<String> strings = new ArrayList<>();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                strings.add(url);
            }
        }
        if (strings.isEmpty())
            return;

        CompositeDisposable dispose = new CompositeDisposable();
        // Errors are only printed; an error ends the stream, so URLs after a failing one are not
        // prefetched.
        dispose.add(Observable.fromIterable(strings)
                .subscribeOn(Schedulers.io())
                .map(url -> {
                    String filePath = getFrescoDiskPath(url.replace("__", "0"));
                    if (!TextUtils.isEmpty(filePath)) {
                        // A URL found in the disk cache is passed through without a new request.
                        return url;
                    }
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    ImageRequest imageRequest = ImageRequest.fromUri(url);
                    imagePipeline.prefetchToDiskCache(imageRequest, CoreApp.getInst(), priority);
                    return url;
                })
                .subscribe(
                        s -> {
                        }, Throwable::printStackTrace));
    }

}
