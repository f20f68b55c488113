/*
 * One page of RoomInfoBean entries plus totalPage; the two are set independently, so nothing here
 * checks that the list agrees with the page count.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class GameRoomInfoResp {
    private List<RoomInfoBean> roomInfos;
    private int totalPage;

    public List<RoomInfoBean> getRoomInfos() {
        return roomInfos;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setRoomInfos(List<RoomInfoBean> roomInfos) {
        this.roomInfos = roomInfos;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
