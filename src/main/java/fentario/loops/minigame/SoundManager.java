/*
 * Converts the first audio track of a media file into a raw PCM file beside it, and keeps a
 * lock-guarded list of file-backed sound tracks. The constructor sizes a 16-bit sample buffer for
 * one callback period from the channel count, sample rate and period length. play registers a
 * track only if its file opened. stop and stopAll take tracks out of the list and close their
 * streams through onRemove. mp3decode is static and uses no instance state.
 */
package fentario.loops.minigame;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import fentario.loops.minigame.interfaces.ISoundTrack;

class SoundManager {

    /**
     * Guarded by synchronizing on the list itself in play, stop and stopAll.
     */
    private ArrayList<ISoundTrack> mTracks = new ArrayList<ISoundTrack>();

    private int mChannelCount = 1;
    private int mSampleRate = 44100;

    /**
     * The duration of one callback in milliseconds.
     */
    private int mEveryCallbackDuration = 20;

    /**
     * The samples per callback, over all channels.
     */
    private int mEveryCallbackSamples;

    /**
     * The buffer to allocate.
     */
    private int mOutBufferSize;

    /**
     * Input buffer, also viewed as 16-bit samples.
     */
    private ByteBuffer mbInputBuffer;
    private ShortBuffer msInputBuffer;

    public SoundManager(int channels, int sampleRate, int duration) {
        mChannelCount = channels;
        mSampleRate = sampleRate;
        mEveryCallbackDuration = duration;

        // Integer arithmetic: for 44100 Hz, 20 ms and 2 channels, 1000 / 20 = 50, 44100 / 50 =
        // 882, and 882 × 2 = 1764. A duration of 0 or above 1000 makes the divisor zero and throws
        // ArithmeticException.
        mEveryCallbackSamples = mSampleRate / (1000 / mEveryCallbackDuration) * mChannelCount;
        // Two bytes per 16-bit sample, e.g. 1764 samples need 3528 bytes.
        mOutBufferSize = mEveryCallbackSamples * 2;
        mbInputBuffer = ByteBuffer.allocate(mOutBufferSize);
        // Big-endian order, so each short is read high byte first; msInputBuffer is a view over
        // the same bytes.
        mbInputBuffer.order(ByteOrder.BIG_ENDIAN);
        msInputBuffer = mbInputBuffer.asShortBuffer();
    }



    @TargetApi (Build.VERSION_CODES.JELLY_BEAN)
    public static void mp3decode(File mp3) {
        // Directories and missing files are skipped without logging.
        if (mp3.isDirectory() || ! mp3.exists()) {
            return;
        }

        String filePath = mp3.getAbsolutePath();
        int index = filePath.lastIndexOf('.');
        String pcmName = "";
        // The extension is replaced after the last dot in the whole path, e.g. "/data/a.mp3"
        // becomes "/data/a.pcm"; a path with no dot aborts.
        if (index > -1) {
            pcmName = filePath.substring(0, index + 1) + "pcm";
        } else {
            Log.e("SoundManager", "abort decoding since unable to define the pcm file name");
            return;
        }


        // 找到第一条音轨并创建对应的解码器
        MediaExtractor decoder = new MediaExtractor();
        MediaCodec audiocodec = null;
        try {
            decoder.setDataSource(mp3.getAbsolutePath());
            int track = -1;
            // just to find audio track
            for (int i = 0, l = decoder.getTrackCount(); i < l; ++i) {
                MediaFormat f = decoder.getTrackFormat(i);
                String mime = f.getString("mime");
                if(mime.startsWith("audio/")) {
                    track = i;

                    decoder.selectTrack(track);
                    audiocodec = MediaCodec.createDecoderByType(mime);
                    audiocodec.configure(f, null, null, 0);
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        if (audiocodec == null) {
            Log.e("SoundManager", "unable to find a decoder for " + mp3);
            return;
        }


        /*
         * 准备进入解码状态
         */
        audiocodec.start();

        // 10000 microseconds, so each dequeue waits at most 10 ms.
        final long kTimeOutUs = 10000;// time out

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        FileOutputStream outfd = null;
        try {
            outfd = new FileOutputStream(pcmName);
            boolean end = false;
            while (true) {
                // Once end of stream has been queued, each pass only drains output.
                if (!end) {
                    int inputBufIndex = audiocodec.dequeueInputBuffer(kTimeOutUs);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = audiocodec.getInputBuffer(inputBufIndex);
                        dstBuf.clear();

                        int numBytes = decoder.readSampleData(dstBuf, 0);
                        // A negative count means the extractor has no more samples, so an empty
                        // buffer flagged END_OF_STREAM is queued.
                        if (numBytes < 0) {
                            audiocodec.queueInputBuffer(inputBufIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            end = true;
                        } else {
                            // 填充可以用于解码的缓冲
                            audiocodec.queueInputBuffer(inputBufIndex, 0, numBytes,
                                    decoder.getSampleTime(), 0);
                            // advance is called only after the sample time is read, so the time
                            // passed matches the sample just queued.
                            decoder.advance();
                        }

                    }
                }

                int outputBufIndex = audiocodec.dequeueOutputBuffer(info, kTimeOutUs);
                if (outputBufIndex >= 0) {

                    ByteBuffer outBuf = audiocodec.getOutputBuffer(outputBufIndex);

                    // An array-backed buffer is written straight from its array at info.offset;
                    // otherwise only the valid range is copied out first.
                    if(outBuf.hasArray()) {
                        outfd.write(outBuf.array(), info.offset, info.size);
                    } else {
                        byte[] blah = new byte[info.size];
                        // 只取出本次输出的有效区间
                        outBuf.position(info.offset);
                        outBuf.limit(info.offset + info.size);
                        // put everything from the buffer into the byte array
                        outBuf.get(blah, 0, blah.length);
                        outfd.write(blah, 0, blah.length);
                    }

                    outBuf.clear();
                    audiocodec.releaseOutputBuffer(outputBufIndex, false);
                    // The loop ends only when an output buffer carries the END_OF_STREAM flag.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    audiocodec.getOutputBuffers();
                    continue;
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.w("SoundManager","new output format: " + audiocodec.getOutputFormat().toString());
                    continue;
                } else if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.i("SoundManager", "dequeueOutputBuffer timeout, try again later");
                }
            }
        } catch (Exception e) {
            // Any exception ends decoding, leaving whatever PCM was written so far in the file.
            e.printStackTrace();
        } finally {
            // The output stream is closed and the codec and extractor released on every path after
            // start, including failures.
            if(outfd != null) try {outfd.close();}catch(IOException e){}
            audiocodec.stop();
            audiocodec.release();
            decoder.release();
        }

        Log.i("SoundManager", "finished decoding to: " + pcmName);
    }


    public int getTracksCount() {
        return mTracks.size();
    }

    public ISoundTrack play(String fileName, int repeat) {
        SoundTrackImpl track = new SoundTrackImpl(fileName, repeat);
        // A track whose file failed to open has id -1; it is still returned, so the caller can
        // check getId(), but it is never listed.
        if (track.getId() > - 1) {
            synchronized (mTracks) {
                mTracks.add(track);
            }
        }
        return track;
    }

    public void stop(int id) {
        synchronized (mTracks) {
            for (int i = 0, l = mTracks.size(); i < l; ++i) {
                if (mTracks.get(i).getId() == id) {
                    // Removes every track with this id; stepping i and l back rechecks the element
                    // that shifted into slot i. For ids [3, 3, 5], stop(3) removes both 3s and
                    // keeps 5.
                    mTracks.remove(i).onRemove();
                    -- i; -- l;
                }
            }
        }
    }

    public void stopAll() {
        synchronized (mTracks) {
            // Removes the head once per original element, calling onRemove on each.
            for (int i = mTracks.size(); i > 0; -- i) {
                mTracks.remove(0).onRemove();
            }
        }
    }


    private static class SoundTrackImpl implements ISoundTrack {


        /**
         * Shared by all instances, so ids rise from 0 with every construction.
         */
        private static int gID = 0;

        private int mId = 0;
        private String mName;
        private int mRepeatCount;
        private InputStream mInputStream = null;
        private int mCurrentRepeat = 0;

        public SoundTrackImpl(String name, int repeat) {
            // The id is taken before open, so a track that fails to open still uses up a number.
            mId = gID++;
            mName = name;
            mRepeatCount = repeat;

            open();
            if (mInputStream == null) {
                mId = - 1;
            }
        }

        private void open() {
            // Reopening closes the previous stream first.
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                }
            }

            try {
                // On the constructor's first call a failure leaves mInputStream null, which marks
                // the track invalid.
                mInputStream = new FileInputStream(mName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getId() {
            return mId;
        }

        /**
         * The stream is set to null after closing, so repeated calls do nothing.
         */
        public void onRemove() {
            if(mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {

                } finally {
                    mInputStream = null;
                }
            }
        }
    }
}
