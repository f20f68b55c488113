/*
 * Same shape as the game ranking response, but its items list holds ExploreTopUserBean entries
 * instead.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class ExploreTopHostResp {
    private List<ExploreTopUserBean> items;

    public List<ExploreTopUserBean> getItems() {
        return items;
    }

    public void setItems(List<ExploreTopUserBean> items) {
        this.items = items;
    }
}
