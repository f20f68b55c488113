/*
 * Read-only description of one minigame: identity, version, fetch locations, icon and screen
 * orientation.
 */
package fentario.loops.minigame.interfaces;

public interface IGame
{
    public int getGameId();
    public int getVersion();
    public String getPackageName();
    public String getName();
    public String getDownloadUrl();
    public String getDirectUrl();
    public String getIcon();
    public boolean isLandscapeGame();
}
