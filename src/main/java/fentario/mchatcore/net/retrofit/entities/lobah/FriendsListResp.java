/*
 * One page of FriendItem entries with the total page count; getTotalPage reads the snake_case
 * total_page field.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.util.List;

public class FriendsListResp {
    private List<FriendItem> content;
    private int total_page;

    public List<FriendItem> getContent() {
        return content;
    }

    public int getTotalPage() {
        return total_page;
    }


}
