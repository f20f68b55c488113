/*
 * Lombok data bean holding a list of BackpackListBean entries. Each entry is itself a Lombok bean
 * describing one item by its id, object id, type, long experience, count, display texts, static
 * and animated pictures, and a long expiry time.
 */
package fentario.mchatcore.net.retrofit.entities.gift;

import java.util.List;

import lombok.Data;

/**
 * The items in the user's backpack.
 */
@Data
public class PacksackList {
    private List<BackpackListBean> backpackList;

    @Data
    public static class BackpackListBean {
        private int id;
        private String objectId;
        private int objectType;
        private long objectExp;
        private int itemNum;
        private String itemName;
        private String itemPrompt;
        private String itemStaticPic;
        private String itemAnimationPic;
        private long expireTime;
    }
}
