/*
 * Downloads one url and version into a cache file as a Runnable run by DownloadCenter's pool,
 * resuming from the file's current length with a Range request. run sends the request and passes
 * the response to HandleResponse. HandleResponse checks the returned range against the cache, then
 * appends to or rewrites the file while reporting progress through abstract hooks that subclasses
 * implement. Three flags are shared with the center: onEnqueue marks the task queued and clears
 * cancel, pauseA and stopA raise cancel only while it is queued, and stopA also marks a stop that
 * decides whether a failure removes the task. Each outcome goes both to the subclass hooks and to
 * DownloadCenter's onFinished or onFailed.
 */
package fentario.loops.minigame.download;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import fentario.loops.minigame.GameManager;
import fentario.loops.minigame.MoLog;

public abstract class DownloadTask implements Runnable{
    /**
     * Shared by all tasks; the ids it produces are not checked for uniqueness.
     */
    private static final Random mRandomObj = new Random();
    private final Context context;
    /**
     * Polled by the known-length read loop between buffers; raising it ends that loop with an
     * exception.
     */
    private boolean mCancelSignal = false;
    /**
     * Tells a stop from a pause: it is the argument given to onFailed and decides whether a failed
     * task is removed from the center's list.
     */
    private boolean mStopSignal = false;
    /**
     * Set when the center submits the task to the pool, and cleared when its message handler calls
     * onDequeue.
     */
    private boolean mEnqueued = false;

    private int mTaskId = 0;
    private String mUrl = null;
    private int mVersion = 0;
    private DownloadCenter mDownloadCenter = null;

    private Priority mPriority = Priority.NORMAL;

    /**
     * Only PLAY changes scheduling in DownloadCenter; UPDATE and NORMAL are treated the same
     * there.
     */
    public enum Priority {
        PLAY,
        UPDATE,
        NORMAL
    }

    public DownloadTask(DownloadCenter center, String url, int version) {
        context = center.getContext();
        mTaskId = mRandomObj.nextInt();
        mUrl = url;
        mVersion = version;

        mDownloadCenter = center;
    }

    private static void GetContentRange(String content, int[] outRanges) {
        outRanges[0] = 0;
        outRanges[1] = -1;
        if (content == null || content.length() == 0) return;

        try {
            int index1 = content.indexOf("bytes ");
            int index2 = content.indexOf('-');
            index1 = (index1 >= 0 ? index1 : -6);
            if (index2 > -1) {
                String num1 = content.substring(index1+6, index2);
                if (num1.length() > 0) {
                    outRanges[0] = Integer.parseInt(num1);
                }

                int index3 = content.indexOf('/');
                String num3 = (index3 > 0 ?
                        content.substring(index2+1, index3) : content.substring(index2+1));
                if (num3.length() > 0) {
                    outRanges[1] = Integer.parseInt(num3);
                }
            }
            else {
                int index3 = content.indexOf('/');
                String num3 = (index3 > 0 ? content.substring(index3+1) : "");
                if (num3.length() > 0) {
                    outRanges[1] = Integer.parseInt(num3);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            MoLog.d("DownloadTask", "error when parse range from response");
        }
    }

    /**
     * Peeks at two bytes and rewinds, so the stream must support mark and reset, as the
     * BufferedInputStream passed here does. A match on the gzip magic bytes 0x1f 0x8b returns
     * true; a stream shorter than two bytes reads -1 and returns false.
     */
    private static boolean isGzipped(InputStream in) throws IOException {
        in.mark(2);
        int b1 = in.read();
        int b2 = in.read();
        in.reset();
        return b1 == 0x1f && b2 == 0x8b;
    }

    /**
     * Returns the first value for a header, or null when the map, the key or its values are
     * missing or empty.
     */
    private static String GetHeader(Map<String, List<String>> map, String key) {
        if (map != null) {
            List<String> values = map.get(key);
            if (values != null && values.size() > 0) {
                return values.get(0);
            }
        }
        return null;
    }

    /**
     * contentType receives the Content-Encoding value from run. outRanges comes back holding the
     * parsed range, which run compares with the final file length. For a 416 response is is null,
     * and the method returns or throws before the stream is touched.
     */
    private void HandleResponse(int code,
                                int contentLength,
                                String contentType,
                                Map<String, List<String>> headers,
                                InputStream is,
                                File ensuredFile,
                                int[] outRanges) throws Exception {
        // With Accept-Ranges none the body is the whole file, so the range is reset and the file
        // is rewritten from byte 0.
        boolean isAcceptNoRange = "none".equals(GetHeader(headers, "Accept-Ranges"));
        if (isAcceptNoRange) {
            //server accepts no ranges, treat as a full download
            outRanges[0] = 0;
            outRanges[1] = -1;
        }
        else {
            GetContentRange(GetHeader(headers, "Content-Range"), outRanges);
        }

        if (code == 416) {
            //range not satisfied, the local cache should already be complete
            if (ensuredFile.length() == outRanges[1]) {
                onProgress(outRanges[1], outRanges[1]);
                return;
            }
            else {
                throw new Exception("invalid local cache size: " + ensuredFile.length()
                        + ", should be " + outRanges[1]);
            }
        }

        // A body starting past byte 0 is appended to the cache, so it must start exactly at the
        // cache's current length or the file would be corrupted.
        if (outRanges[1] > outRanges[0] && ensuredFile.length() != outRanges[0]) {
            throw new Exception("invalid range in response : " + outRanges[0] + "-" + outRanges[1]
            + ", cache is " + ensuredFile.length());
        }

        InputStream stream = null;
        MoLog.d("DownloadTask", "download continuation from: " + outRanges[0]);
        Exception error = null;
        FileOutputStream fos = null;
        try {
            stream = new BufferedInputStream(is);

            // run asks for identity encoding, so decompression here only covers servers that
            // compress anyway.
            if ("gzip".equals(contentType)) {
                stream = new GZIPInputStream(stream);
                contentLength = -1; //no way to prefetch its size
            }
            else {//check if server force GZIP in Vary header
                String vary = GetHeader(headers, "Vary");

                // With a Vary header mentioning Accept-Encoding, the body is read as gzip only
                // when it starts with the gzip magic bytes.
                if (vary != null && vary.indexOf("Accept-Encoding") > -1 && isGzipped(stream)) {
                    //content can be gzipped or not, no content length.
                    stream = new GZIPInputStream(stream);
                    contentLength = -1;
                }

            }

            // Opened in append mode for a resumed range, so the partial file continues; a body
            // starting at byte 0 replaces the file.
            fos = new FileOutputStream(ensuredFile, outRanges[0] > 0);
            final int BUFFER_LEN = 1024 * 10;
            byte[] buffer = new byte[BUFFER_LEN];

            // Example: resuming at 100 with Content-Length 100 reads until producedBytes reaches
            // 200, never asking for more than the bytes left. Progress is reported before each
            // read, so the last value sent from this loop is below 200 of 200.
            if (contentLength > 0) { //normal case, just read to buffer
                //if there is error, just catch it and throw it after closing the streams
                int producedBytes = outRanges[0];
                final int endBytes = (outRanges[0] + contentLength);
                while (producedBytes < endBytes) {
                    if (mCancelSignal) {
                        MoLog.d("DownloadTask", "canceled");
                        // This exception goes to the catch below, so the streams are closed before
                        // run's catch reports the pause or stop.
                        throw new Exception("canceled");
                    }
                    onProgress(producedBytes, endBytes);

                    int readLength = Math.min(endBytes-producedBytes, BUFFER_LEN);
                    int size = stream.read(buffer, 0, readLength);
                    if (size >= 0) {
                        if (size > 0) {
                            fos.write(buffer, 0, size);
                            producedBytes += size;
                        }
                        else {
                            // A zero-byte read is retried after 100 ms rather than treated as the
                            // end.
                            Thread.sleep(100);
                        }
                    }
                    else {
                        MoLog.d("DownloadTask", "eof, url=" + mUrl + ", read=" + producedBytes);
                        // A stream ending before the declared length is an error. The bytes
                        // already written stay in the cache, so the next run resumes from them.
                        throw new EOFException("end of stream, read: " + producedBytes);
                    }
                }
            }
            else {//either chunked or chunk-gzipped or content-length-unknown
                // Unknown length: everything is copied until end of stream, with no cancel check
                // and no progress reports.
                int size = stream.read(buffer, 0, BUFFER_LEN);
                while (size >= 0) {
                    if (size > 0) {
                        fos.write(buffer, 0, size);
                    }
                    size = stream.read(buffer, 0, BUFFER_LEN);
                }
            }
        }
        catch (Exception e) {
            // The error is held so both streams can be closed before it is rethrown; failures
            // while closing are ignored.
            error = e;
            e.printStackTrace();
        }
        finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }

        if (error != null) {
            throw error;
        }
    }

    /**
     * Subclass hooks. onDoubleCheckB4Start says the cached file is already complete, and
     * getProgress fills an int pair whose first two entries the center passes to onProgress as
     * bytes read and size. onProgress, onFinished and onFailed receive the outcomes; callers here
     * pass the stop flag to onFailed.
     */
    protected abstract boolean onDoubleCheckB4Start();
    protected abstract int[] getProgress(int[] outProgress);
    protected abstract void onFailed(boolean shouldRemoveThisTask);
    protected abstract void onFinished(File ensuredFile);
    protected abstract void onProgress(int bytesRead, int contentSize);

    /**
     * Lets the center skip a task whose file is already complete. It reports the same 99 of 100
     * progress and finish as a normal run and tells the center, whose handler then removes the
     * task.
     */
    protected final boolean doubleCheckB4Start() {
        if (onDoubleCheckB4Start()) {
            File ensuredFile = getCachedFile();
            onProgress(99, 100); //finished but showing 99 percent
            onFinished(ensuredFile);
            mDownloadCenter.onFinished(mTaskId, false, ensuredFile);
            return true;
        }
        return false;
    }

    /**
     * Built by GameManager from context, url and version; doCheckQueue avoids submitting a second
     * task for a url and version that is already queued.
     */
    public final File getCachedFile() {
        return GameManager.getDownloadCache(context, mUrl, mVersion);
    }

    public Priority getPriority(){
        return mPriority;
    }

    public int getTaskId(){
        return mTaskId;
    }

    public final String getUrl() {
        return mUrl;
    }

    public final int getVersion() {
        return mVersion;
    }

    final boolean isInThreadpoolQueue() {
        return mEnqueued;
    }

    final void onDequeue() {
        mEnqueued = false;
    }

    /**
     * Clears any cancel left from an earlier pause, so a resubmitted task reads to the end again.
     */
    final void onEnqueue() {
        mCancelSignal = false;
        mEnqueued = true;
    }

    /**
     * Has no effect on a task that is not in the pool.
     */
    public final void pauseA() {
        if(mEnqueued) {
            mCancelSignal = true;
        }
    }

    /**
     * A complete range or a normal end reports finish. A cancel seen after reading reports
     * onFailed but still tells the center the task finished, which removes it. An exception
     * reports failure and removes the task unless it was paused but not stopped.
     */
    @Override
    public final void run() {
        boolean shouldRemoveThisTask = true;
        HttpURLConnection httpURLConnection = null;
        InputStream is = null;

        try {
            URL url = new URL(mUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();

            // 60 s each for connecting and for every read.
            httpURLConnection.setConnectTimeout(60000);
            httpURLConnection.setReadTimeout(60000);

            // Its current length is the resume point: an empty file asks for bytes=0-, a 500-byte
            // file for bytes=500-.
            File ensuredFile = getCachedFile();
            MoLog.d("DownloadTask", "download from: " + ensuredFile.length());

            //forbid gzip
            httpURLConnection.setRequestProperty( "Accept-Encoding", "identity" );

            //request only the part missing from the local cache
            httpURLConnection.setRequestProperty( "Range", "bytes=" + ensuredFile.length() + "-");
            httpURLConnection.setRequestProperty( "Accept", "*/*");
            httpURLConnection.setRequestProperty( "Cache-Control", "no-cache" );
            httpURLConnection.setRequestProperty( "Content-Type", "application/octet-stream;charset=UTF-8");
            httpURLConnection.setRequestProperty("Connection", "Close");

            httpURLConnection.setRequestMethod( "GET" );
            httpURLConnection.setDoOutput(false);

            //send request and get response
            int returnCode = httpURLConnection.getResponseCode();
            int contentLength = 0;
            String contentEncoding = null; //or gzip/chunked/...
            MoLog.d("DownloadTask", "url = " + mUrl);
            MoLog.d("DownloadTask", "response/return code = " + returnCode);
            // Any 2xx status is read, including 206 for a partial reply. A 416 passes on with no
            // stream and contentLength 0, so HandleResponse can check whether the cache is already
            // complete; every other status fails.
            if (2 == returnCode / 100) {
                is = httpURLConnection.getInputStream();
                contentLength = httpURLConnection.getContentLength();
                contentEncoding = httpURLConnection.getContentEncoding();
                MoLog.d("DownloadTask", "CL:" + contentLength);
            }
            else {
                MoLog.d("DownloadTask", "return abnormal status code - " + returnCode);
                if(returnCode != 416) {
                    throw new Exception("abnormal status code: " + returnCode);
                }
            }

            int[] outRanges = new int[] { 0, -1 };
            HandleResponse(returnCode, contentLength, contentEncoding,
                    httpURLConnection.getHeaderFields(), is, ensuredFile, outRanges);

            // A plain 200 without Content-Range leaves -1 here and takes the else branch, which
            // still reports finish unless cancelled.
            if (outRanges[1] == ensuredFile.length()) {
                onProgress(99, 100); //finished but showing 99 percent
                onFinished(ensuredFile);
                mDownloadCenter.onFinished(mTaskId, false, ensuredFile);
            }
            else {
                if (mCancelSignal) {
                    onFailed(mStopSignal);
                }
                else {
                    onProgress(99, 100); //finished but showing 99 percent
                    onFinished(ensuredFile);
                }
                mDownloadCenter.onFinished(mTaskId, mCancelSignal, ensuredFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(mStopSignal);
            //a paused (not stopped) task stays in the queue for retry
            shouldRemoveThisTask = (shouldRemoveThisTask && !(!mStopSignal && mCancelSignal));
            mDownloadCenter.onFailed(mTaskId, shouldRemoveThisTask, e);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * DownloadCenter reads the priority in start and in each doCheckQueue, so a change takes
     * effect at the next check.
     */
    public void setPriority(Priority priority){
        mPriority = priority;
        MoLog.d("DownloadTask", "====== setPriority for task: " + mTaskId + " to " + priority);
    }

    /**
     * Clears an earlier stop so a stopped task can be started again; the returned id is what
     * DownloadCenter.stop takes.
     */
    public final int start(){
        mStopSignal = false;
        return mDownloadCenter.start(this);
    }

    /**
     * Cancel is raised only for a queued task. The stop flag stays until start clears it, and it
     * makes a failure remove the task instead of keeping it for retry.
     */
    public final void stopA() {
        if(mEnqueued) {
            mCancelSignal = true;
        }
        mStopSignal = true;
        MoLog.d("DownloadTask", "====== stop task: " + mTaskId);
    }


}
