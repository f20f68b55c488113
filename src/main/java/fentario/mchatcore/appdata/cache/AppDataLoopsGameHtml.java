/*
 * Cache directory "loops_game_html"; with() returns a new instance on each call.
 */
package fentario.mchatcore.appdata.cache;

public class AppDataLoopsGameHtml extends LoopsAppDataCache {
    public final String TAG = AppDataLoopsGameHtml.class.getSimpleName();
    private AppDataLoopsGameHtml() {
        super("loops_game_html");
    }

    public static AppDataLoopsGameHtml with() {
        return new AppDataLoopsGameHtml();
    }
}
