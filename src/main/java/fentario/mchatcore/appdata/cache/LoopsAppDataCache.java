/*
 * Base class for the app's cache directories. It passes the application instance, the adaptive
 * storage mode and the directory names to AppDataCache, then creates the parent folder so files
 * can be written into it straight away.
 */
package fentario.mchatcore.appdata.cache;

import com.jalvitor.androiddevicestorage.core.AppDataCache;

import java.io.File;

import fentario.mchatcore.CoreApp;
import fentario.mchatcore.appdata.LoopsAppData;

class LoopsAppDataCache extends AppDataCache implements LoopsAppData {
    public LoopsAppDataCache(String ... dirs)
    {
        super(CoreApp.getInst(),
                LoopsAppData.getAdaptiveMode(),
                dirs);
        File parentDir = getParentDir();
        getStorage().createFolder(parentDir);
    }

}
