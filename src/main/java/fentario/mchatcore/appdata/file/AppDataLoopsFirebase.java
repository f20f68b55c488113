/*
 * Caches zone configuration text in one file per zone under the root app data folder, named by
 * appending "_zoneconfig.cache" to the zone, e.g. zone "eu" gives "eu_zoneconfig.cache". Reads
 * turn the stored bytes back into a String.
 */
package fentario.mchatcore.appdata.file;

import fentario.mchatcore.appdata.LoopsAppData;

public class AppDataLoopsFirebase extends LoopsAppDataFile {
  private static final String PARENT_DIR_FIREBASE_CONFIG = LoopsAppData.PARENT_DIR_ROOT;

  public final String TAG = AppDataLoopsFirebase.class.getSimpleName();

  private AppDataLoopsFirebase() {
    super(true, PARENT_DIR_FIREBASE_CONFIG);
  }

  private String getZoneConfigFilename(String zone) {
    return zone + "_zoneconfig.cache";
  }

  public static AppDataLoopsFirebase with() {
    return new AppDataLoopsFirebase();
  }

  public String readZoneConfig(String zone) {
    return toString(readFile(getZoneConfigFilename(zone)));
  }

  public void saveZoneConfig(String zone, String data) {
    createFile(data, false, getZoneConfigFilename(zone));
  }
}
