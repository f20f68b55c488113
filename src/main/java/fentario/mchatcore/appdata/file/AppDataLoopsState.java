/*
 * Stores the app configuration bytes as "configs.bin" in the "loops_state" folder. Each read first
 * moves a "configs.bin" left in the app's files directory into that folder and then reads the new
 * location. Saves write only to the new location.
 */
package fentario.mchatcore.appdata.file;

import android.util.Log;

import com.jalvitor.androiddevicestorage.core.AndroidDeviceStorage;

import java.io.File;

import fentario.mchatcore.CoreApp;

public class AppDataLoopsState extends LoopsAppDataFile {
  public final String TAG = AppDataLoopsState.class.getSimpleName();

  private AppDataLoopsState() {
    super(true, "loops_state");
  }

  private void migrateConfigsPath() {
    File oldParentDir = CoreApp.getInst().getFilesDir();
    File newParentDir = getParentDir();
    Log.e("migrateConfigsPath", oldParentDir + " " + newParentDir);
    File oldFile = new File(oldParentDir, "configs.bin");
    File newFile = new File(newParentDir, "configs.bin");
    // The copy and delete happen only while the new file is missing, so after the first move later
    // reads skip them.
    if (!newFile.exists()) {
      AndroidDeviceStorage.getInstance().copyFile(oldFile, newFile);
      AndroidDeviceStorage.getInstance().deleteFile(oldFile);
    }
  }

  public static AppDataLoopsState with() {
    return new AppDataLoopsState();
  }

  public byte[] readAppConfigs() {
    migrateConfigsPath();
    return readFile("configs.bin");
  }

  public void saveAppConfigs(byte[] data) {
    createFile(data, true, "configs.bin");
  }
}
