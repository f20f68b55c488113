/*
 * Keeps a local copy of a game shell HTML bundle up to date. checkLatestGameHtml compares the
 * version saved in shared preferences with the one in the remote zone config, then calls
 * downHtmlZip. downHtmlZip clears the saved version and the live folder and downloads the zip
 * through FileDownloader. When the download completes, unzipFile extracts it on a worker thread
 * into a temporary folder, swaps that folder in as the live one, stores the new version and posts
 * a GameShellDownloadEvent; a failed download posts the event with false. The downloading flag,
 * shared by these steps, blocks a second download until the first one ends.
 */
package fentario.mchatcore.ui.webview;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.appdata.cache.AppDataLoopsGameHtml;
import fentario.mchatcore.event.lobah.EBRoom;
import fentario.mchatcore.firebase.database.FireBaseConfigs;
import fentario.mchatcore.firebase.database.entity.GameShellBean;
import fentario.mchatcore.util.FileUtil;
import fentario.mchatcore.util.sp.SharePrefsManager;

import org.greenrobot.eventbus.EventBus;

public class DownGameShellManager {
    private static volatile DownGameShellManager sInstance;
    /**
     * Set at the start of downHtmlZip and cleared when the download errors or when the unpack
     * thread finishes, whether or not it succeeds; while it is set, further downHtmlZip calls
     * return at once.
     */
    private boolean downloading;

    /**
     * Returns -1 when no version has been stored, and also while a download or unpack is running,
     * because downHtmlZip resets the value to -1 before starting.
     */
    public int getLocalHtmlVersion() {
        return SharePrefsManager.with(CoreApp.getInst()).defaultInt(-1).getInt("SP_LOCAL_HTML_VERSION_SHELL");
    }

    private String getLocalHtmlDir() {
        return AppDataLoopsGameHtml.with().getParentDir().getAbsolutePath();
    }

    /**
     * The live folder, the temp folder and the zip all sit in the same "game" folder, so unzipFile
     * can swap the temp folder in with a rename inside one directory.
     */
    private String getLocalHtmlUnzipPath() {
        return getLocalHtmlDir() + File.separator + "game" + File.separator + "game-shell";
    }

    private String getLocalHtmlUnzipTempPath() {
        return getLocalHtmlDir() + File.separator + "game" + File.separator + "game-shell_temp";
    }

    private String getLocalHtmlZipFilePath() {
        return getLocalHtmlDir() + File.separator + "game" + File.separator + "game-shell.zip";
    }

    /**
     * Sums the uncompressed sizes listed for each entry; an entry whose size is unknown adds -1,
     * and a file that cannot be opened yields 0.
     */
    public static long getZipTrueSize(String filePath) {
        long size = 0L;
        try {
            ZipFile f = new ZipFile(filePath);

            Enumeration<? extends ZipEntry> entries = f.entries();//文件列表
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                size += ze.getSize();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Double-checked lazy singleton; the volatile field keeps other threads from seeing a partly
     * built instance.
     */
    public static DownGameShellManager getsInstance() {
        if (null == sInstance) {
            synchronized (DownGameShellManager.class) {
                if (null == sInstance) {
                    sInstance = new DownGameShellManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * All the work runs on a new thread, so this returns at once; callers learn the result only
     * through the GameShellDownloadEvent and the stored version.
     */
    private void unzipFile(String filePath,String desDirectory,int version) {
        new Thread(() -> {
            try {
                //获取文件大小
                long zipSize = getZipTrueSize(filePath);
                System.out.println("====文件的大小=="+ zipSize);

                // 如果目标目录不存在，则创建
                File desDir = new File(desDirectory);
                if (!desDir.exists()) {
                    // mkdir creates only the last level; the parent "game" folder already exists
                    // because the zip was downloaded into it.
                    desDir.mkdir();
                }
                // The canonical form resolves ".." and links, so the prefix check below compares
                // real locations.
                String canonicalDesDir = desDir.getCanonicalPath();

                ZipInputStream in = new ZipInputStream(new FileInputStream(filePath));
                // 获取 zip 文件中的当前条目
                for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    String unzipFilePath = entry.getName();

                    // 跳过 __MACOSX 元数据
                    if (null != unzipFilePath && unzipFilePath.contains("__MACOSX/")){
                        continue;
                    }
                    if (entry.isDirectory()) {
                        // 如果文件夹不存在，则递归创建
                        File file = new File(desDirectory + File.separator + unzipFilePath.substring(0, unzipFilePath.length() - 1));
                        //同理mkdirs可以创建多级文件夹
                        file.mkdirs();
                    } else {
                        File unzippedFile = new File(desDirectory + File.separator + unzipFilePath);
                        String canonicalPath = unzippedFile.getCanonicalPath();
                        // Appending the separator stops a sibling folder whose name merely starts
                        // with the same text from passing; an entry that resolves outside the
                        // folder aborts the whole unpack into the catch block.
                        if (!canonicalPath.startsWith(canonicalDesDir + File.separator)) {
                            throw  new Exception(String.format("Unsafe Zip Path Traversal %s", canonicalPath));
                        }
                        // 不存在就创建文件
                        unzippedFile.createNewFile();

                        // Prepare buffers for data
                        OutputStream os = new FileOutputStream(unzippedFile);
                        byte[] readContent = new byte[1024];
                        int readCount = 0;
                        // Copy the entry data
                        while ((readCount = in.read(readContent)) != -1) {
                            os.write(readContent, 0, readCount);
                            os.flush();
                        }
                        // Close stream to prevent resource leak
                        os.close();
                    }
                }
                in.close();

                //删除目标文件
                FileUtil.deleteFileOrFolder(getLocalHtmlUnzipPath());
                //改名
                File tempFile = new File(desDirectory);
                File newFile = new File(getLocalHtmlUnzipPath());

                // The live folder is deleted just above, so the rename leaves only the freshly
                // unpacked copy. A failed rename ends the unpack before the version is stored.
                if (tempFile.exists()){
                    if (!tempFile.renameTo(newFile)) {
                        throw new IOException("rename failed : " + desDirectory);
                    }
                }

                // Reached only after extraction and rename succeed; any exception skips it,
                // leaving the version at -1 so the next check downloads again.
                SharePrefsManager.with(CoreApp.getInst()).setInt("SP_LOCAL_HTML_VERSION_SHELL", version);

                EventBus.getDefault().post(new EBRoom.GameShellDownloadEvent(true));
                Log.e("downTest","path : "+getLocalHtmlUnzipPath());

            } catch (Exception e) {
                Log.e("downTest","unzip failed : "+e.getMessage());

            } finally {
                // Runs on success and failure alike: the zip and the temp folder are removed and
                // the flag is cleared, so a later check can start over.
                deleteDownFailedFiles();

                //删除临时文件夹
                FileUtil.deleteFileOrFolder(getLocalHtmlUnzipTempPath());
                downloading=false;
            }
        }).start();
    }

    /**
     * Example: stored 3 and remote 5 downloads version 5; stored 5 and remote 5 does nothing;
     * stored -1 (never set, or an interrupted earlier run) always downloads. Any exception, such
     * as a missing config, is printed and no download starts.
     */
    public void checkLatestGameHtml(){
        try {
            GameShellBean gameShellBean = FireBaseConfigs.getInstance().getTargetZoneConfigBean().getLocal_game_shell_res();

            if (getLocalHtmlVersion()>0){//已经存在html
                if (getLocalHtmlVersion()< gameShellBean.getVersion()){
                   downHtmlZip(gameShellBean.getDownload_url(),gameShellBean.getVersion());
                }
            }else {//不存在html文件夹
                downHtmlZip(gameShellBean.getDownload_url(),gameShellBean.getVersion());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the downloaded zip and the ".temp" file the downloader writes while in progress; the
     * deletion runs on its own thread, so the files may still exist when this returns.
     */
    public void deleteDownFailedFiles(){
        new Thread(() -> {
            //删除zip
            FileUtil.deleteFileOrFolder(getLocalHtmlZipFilePath());

            //删除downloader创建的临时文件
            FileUtil.deleteFileOrFolder(getLocalHtmlZipFilePath() + ".temp");
        }).start();
    }

    public void downHtmlZip(String url, int gameVersion) {
        if (downloading)return;
        downloading=true;
        // Resetting the version before deleting the live folder means a crash mid-download leaves
        // -1, and the next checkLatestGameHtml fetches again instead of trusting a folder that is
        // gone.
        SharePrefsManager.with(CoreApp.getInst()).setInt("SP_LOCAL_HTML_VERSION_SHELL", -1);

        //删除原有html
        FileUtil.deleteFileOrFolder(getLocalHtmlUnzipPath());

        // setPath with false treats the path as the target file rather than as a folder.
        FileDownloader.getImpl().create(url)
                .setPath( getLocalHtmlZipFilePath(), false)
                .setCallbackProgressTimes(100)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.e("downTest","completed "+Thread.currentThread().getId());
                        // gameVersion is captured here and only stored once unzipFile finishes
                        // without error.
                        unzipFile(getLocalHtmlZipFilePath(), getLocalHtmlUnzipTempPath(),gameVersion);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Log.e("downTest","error ");
                        // No unpack thread runs on this path, so the flag is cleared here instead
                        // of in unzipFile's finally block.
                        deleteDownFailedFiles();
                        downloading=false;
                        EventBus.getDefault().post(new EBRoom.GameShellDownloadEvent(false));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }
}
