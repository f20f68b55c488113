/*
 * Serializable holder for a login popup: an image url, a coin reward and a jump url, with plain
 * getters and setters.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.io.Serializable;

public class LoginPopupBean implements Serializable {

    private String imageUrl;
    private int rewardCoins;
    private String jumpUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getRewardCoins() {
        return rewardCoins;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setRewardCoins(int rewardCoins) {
        this.rewardCoins = rewardCoins;
    }

}
