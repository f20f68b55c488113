/*
 * Holds one game's fixed data: id, name, logo, download URL, cover, version, company name, loading
 * time and two flags. All fields are final and stored exactly as passed, with no checks.
 */
package fentario.mchatcore.game2.model;

import java.io.Serializable;

public class GameModel implements Serializable {

    private final int id;
    private final String name;
    private final String logo;
    private final String downloadUrl;
    private final String cover;
    private final int version;
    private final String companyName;
    private final long loadingTime;
    /**
     * Read through hasPackageSub(); it is set only by the ten-argument constructor and is false
     * otherwise.
     */
    private final boolean hasPackageSub;
    private final boolean isPlayVideo;

    /**
     * The short form used by GameDownloadService, where only the two flags are fixed.
     */
    public GameModel(int id, String name, String logo, String downloadUrl, String cover, int version, String companyName,long loadingTime) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.downloadUrl = downloadUrl;
        this.cover = cover;
        this.version = version;
        this.companyName = companyName;
        this.loadingTime = loadingTime;
        // Defaults for the short constructor: hasPackageSub false, isPlayVideo true.
        this.hasPackageSub = false;
        this.isPlayVideo = true;
    }

    /**
     * The full form lets callers set both flags explicitly.
     */
    public GameModel(int id, String name, String logo, String downloadUrl, String cover, int version, String companyName, long loadingTime,
                     boolean hasPackageSub, boolean isPlayVideo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.downloadUrl = downloadUrl;
        this.cover = cover;
        this.version = version;
        this.companyName = companyName;
        this.loadingTime = loadingTime;
        this.hasPackageSub = hasPackageSub;
        this.isPlayVideo = isPlayVideo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCover() {
        return cover;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getId() {
        return id;
    }

    public long getLoadingTime() {
        return loadingTime;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public boolean hasPackageSub() {
        return hasPackageSub;
    }

    public boolean isPlayVideo() {
        return isPlayVideo;
    }
}
