/*
 * Resolves a game to a local start page. load answers at once when the game is already unpacked;
 * otherwise it starts a GameDownloadTask on the shared DownloadCenter. The task then unpacks the
 * zip into the game folder, deletes the zip, and reports the start page or a failure to the
 * ILoadGameCallback. Downloads are named from the URL hash and version, and unpacked games are
 * named by id and version, so a new version always gets a fresh folder.
 */
package fentario.loops.minigame;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import fentario.loops.minigame.download.DownloadCenter;
import fentario.loops.minigame.download.DownloadTask;
import fentario.loops.minigame.interfaces.IGame;
import fentario.loops.minigame.interfaces.ILoadGameCallback;

/**
 * Downloads a game's zip package, unpacks it under files/minigame/<id>_<version>/ and reports its
 * start page (index.html). The package signature format is not known here, so the public key is
 * not used to verify it.
 */
public class GameManager {
    private static final String START_PAGE = "index.html";

    /**
     * Holds the application context, so the manager keeps no activity alive.
     */
    private final Context mContext;
    private final DownloadCenter mDownloadCenter;

    public GameManager(Context context, byte[] publicKey) {
        mContext = context.getApplicationContext();
        mDownloadCenter = new DownloadCenter(mContext);
    }

    public static File getDownloadCache(Context context, String url, int version) {
        File dir = new File(context.getCacheDir(), "minigame");
        dir.mkdirs();
        // The name is the hex of url.hashCode() plus the version; for example hash 255 with
        // version 3 gives ff_3.zip. Two URLs with equal hashes and versions share one file.
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + version + ".zip");
    }

    private static File getGameDir(Context context, IGame game) {
        // For example, game 7 version 2 maps to files/minigame/7_2.
        return new File(context.getFilesDir(), "minigame/" + game.getGameId() + "_" + game.getVersion());
    }

    /**
     * The start page is at the package root or in its single top folder; null when absent.
     */
    private static File findStartPage(File gameDir) {
        File page = new File(gameDir, START_PAGE);
        if (page.isFile()) {
            return page;
        }
        File[] children = gameDir.listFiles();
        // This covers zips whose contents sit inside one wrapping folder. With two or more top
        // entries, or a single file, only the root is searched.
        if (children != null && children.length == 1 && children[0].isDirectory()) {
            page = new File(children[0], START_PAGE);
            if (page.isFile()) {
                return page;
            }
        }
        return null;
    }

    private static void unzip(File zip, File dir) throws Exception {
        dir.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for every file because a zip may list a file before its
                // directory entry, or without one.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, which ends this copy and
                    // moves on to the next entry.
                    while ((n = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * An unpacked game is reported at once and gives task id -1; otherwise the download task id.
     */
    public int load(IGame game, ILoadGameCallback callback, DownloadTask.Priority priority) {
        // The check is on the start page, not the folder, so a folder without index.html still
        // leads to a download.
        File startPage = findStartPage(getGameDir(mContext, game));
        if (startPage != null) {
            callback.onLoadGame(startPage);
            return -1;
        }
        GameDownloadTask task = new GameDownloadTask(mDownloadCenter, game, callback);
        task.setPriority(priority);
        return task.start();
    }

    public void stopA(int taskId) {
        mDownloadCenter.stop(taskId);
    }

    public void destroy() {
        mDownloadCenter.destroy();
    }

    private class GameDownloadTask extends DownloadTask {
        private final IGame mGame;
        private final ILoadGameCallback mCallback;
        private int mCurrent = 0;
        private int mTotal = 0;

        GameDownloadTask(DownloadCenter center, IGame game, ILoadGameCallback callback) {
            super(center, game.getDownloadUrl(), game.getVersion());
            mGame = game;
            mCallback = callback;
        }

        @Override
        protected boolean onDoubleCheckB4Start() {
            // Reports whether the game is already unpacked when the task is about to begin, for
            // example by an earlier task for the same game.
            return findStartPage(getGameDir(mContext, mGame)) != null;
        }

        @Override
        protected int[] getProgress(int[] outProgress) {
            // Fills the caller's two-slot array with the bytes read and the content size; both are
            // 0 until the first onProgress.
            outProgress[0] = mCurrent;
            outProgress[1] = mTotal;
            return outProgress;
        }

        @Override
        protected void onFailed(boolean shouldRemoveThisTask) {
            // a stopped task was given up by its caller
            if (!shouldRemoveThisTask) {
                mCallback.onFailedToLoad(ILoadGameCallback.LOAD_RESULTS.FAILED_TO_DOWNLOAD);
            }
        }

        @Override
        protected void onFinished(File ensuredFile) {
            File gameDir = getGameDir(mContext, mGame);
            File startPage = findStartPage(gameDir);
            // Unpacking happens only when no start page exists yet, so a game that is already
            // unpacked is reused as is.
            if (startPage == null) {
                try {
                    unzip(ensuredFile, gameDir);
                    startPage = findStartPage(gameDir);
                } catch (Exception e) {
                    // A failed unzip is only logged; startPage stays null and the FAILED_TO_UNZIP
                    // branch below reports it.
                    MoLog.e("GameManager", "unzip failed: " + e.getMessage());
                }
                // The zip is deleted after every unpack attempt, whether it succeeded or not.
                ensuredFile.delete();
            }
            if (startPage != null) {
                mCallback.onLoadGame(startPage);
            } else {
                mCallback.onFailedToLoad(ILoadGameCallback.LOAD_RESULTS.FAILED_TO_UNZIP);
            }
        }

        @Override
        protected void onProgress(int bytesRead, int contentSize) {
            // The values are stored for getProgress and passed to the callback unchanged.
            mCurrent = bytesRead;
            mTotal = contentSize;
            mCallback.onDownloadProgress(bytesRead, contentSize);
        }
    }
}
