/*
 * Holds the list of ExploreTopGameInfo rows under items, with a getter and setter and no copying.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class ExploreTopGameResp {
    private List<ExploreTopGameInfo> items;

    public List<ExploreTopGameInfo> getItems() {
        return items;
    }

    public void setItems(List<ExploreTopGameInfo> items) {
        this.items = items;
    }
}
