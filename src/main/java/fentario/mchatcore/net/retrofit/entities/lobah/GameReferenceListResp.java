/*
 * Wraps the preferenceStatusList of GameReferenceBean entries; the getter returns the stored list
 * reference and the setter replaces it.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class GameReferenceListResp {
    private List<GameReferenceBean> preferenceStatusList;

    public List<GameReferenceBean> getPreferenceStatusList() {
        return preferenceStatusList;
    }

    public void setPreferenceStatusList(List<GameReferenceBean> preferenceStatusList) {
        this.preferenceStatusList = preferenceStatusList;
    }
}
