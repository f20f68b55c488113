/*
 * Single public boolean field, read and written directly without accessors.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class CheckLiveStates {
    public boolean live;
    /*
     * live 表示是否开直播
     * */
}
