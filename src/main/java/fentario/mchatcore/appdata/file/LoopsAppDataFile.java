/*
 * Base for the app's data files: it binds storage to the application context and asks storage to
 * create the parent folder in the constructor, before any subclass reads or writes.
 */
package fentario.mchatcore.appdata.file;

import com.jalvitor.androiddevicestorage.core.AppDataFile;

import java.io.File;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.appdata.LoopsAppData;

class LoopsAppDataFile extends AppDataFile implements LoopsAppData {
  public LoopsAppDataFile(boolean needEncryption, String... parentDirName) {
    super(CoreApp.getInst(), needEncryption, parentDirName);
    File dir = getParentDir();
    getStorage().createFolder(dir);
  }
}
