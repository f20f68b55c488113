/*
 * Holds a response, filled by Gson, that carries a new inbox message count, pop-up banners and two
 * reward slots, unclaimed and unlocked, each of which may hold a DJ and a looper RewardBean. The
 * need* checks decide which follow-up applies, with claiming taking priority over unlocking. The
 * flat getters read reward fields through the null chain and return 0 or null when a slot or
 * reward is absent, so callers need no null checks of their own.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollCommonBean {


    /**
     * Rewards reported as unlocked. It has the same shape as UnclaimedRewardsBean, and Gson fills
     * dj_reward and looper_reward from JSON keys of the same names.
     */
    public static class UnlockedRewardsBean {

        private RewardBean dj_reward;
        private RewardBean looper_reward;

        public RewardBean getDj_reward() {
            return dj_reward;
        }

        public void setDj_reward(RewardBean dj_reward) {
            this.dj_reward = dj_reward;
        }

        public RewardBean getLooper_reward() {
            return looper_reward;
        }

        public void setLooper_reward(RewardBean looper_reward) {
            this.looper_reward = looper_reward;
        }
    }

    public static class UnclaimedRewardsBean {

        private RewardBean dj_reward;
        private RewardBean looper_reward;

        public RewardBean getDj_reward() {
            return dj_reward;
        }

        public void setDj_reward(RewardBean dj_reward) {
            this.dj_reward = dj_reward;
        }

        public RewardBean getLooper_reward() {
            return looper_reward;
        }

        public void setLooper_reward(RewardBean looper_reward) {
            this.looper_reward = looper_reward;
        }
    }

    private int inbox_new_msg_count;
    private UnclaimedRewardsBean unclaimed_rewards;
    private UnlockedRewardsBean unlocked_rewards;

    /**
     * Gson reads the list from the JSON key pop_ups. The field is null when the key is missing,
     * and needPopupCampaign treats that the same as an empty list.
     */
    @SerializedName("pop_ups")
    private List<PopUpBannerBean> popups;

    public int getInbox_new_msg_count() {
        return inbox_new_msg_count;
    }

    public void setInbox_new_msg_count(int inbox_new_msg_count) {
        this.inbox_new_msg_count = inbox_new_msg_count;
    }

    public UnclaimedRewardsBean getUnclaimed_rewards() {
        return unclaimed_rewards;
    }

    public void setUnclaimed_rewards(UnclaimedRewardsBean unclaimed_rewards) {
        this.unclaimed_rewards = unclaimed_rewards;
    }

    public List<PopUpBannerBean> getPopups() {
        return popups;
    }

    public void setPopups(List<PopUpBannerBean> popups) {
        this.popups = popups;
    }

    public UnlockedRewardsBean getUnlocked_rewards() {
        return unlocked_rewards;
    }

    public void setUnlocked_rewards(UnlockedRewardsBean unlocked_rewards) {
        this.unlocked_rewards = unlocked_rewards;
    }

    /**
     * True only when there is an unclaimed slot with at least one reward in it. An unclaimed
     * object whose two rewards are both null does not count.
     */
    public boolean needClaim(){
        return (unclaimed_rewards != null && (unclaimed_rewards.getDj_reward()!=null || unclaimed_rewards.getLooper_reward()!=null)) ;
    }

    public boolean needPopupCampaign(){
        return popups != null && popups.size() > 0;
    }

    /**
     * Unlocking is suppressed whenever needClaim is true. For example, with an unclaimed looper
     * reward and an unlocked DJ reward, needClaim is true and needUnlock is false, so the unlocked
     * reward surfaces only once nothing is left to claim.
     */
    public boolean needUnlock() {
        return !needClaim() &&
                (unlocked_rewards != null && (unlocked_rewards.getDj_reward() != null || unlocked_rewards.getLooper_reward() != null));
    }

    /**
     * DJ rewards are read for diamonds and looper rewards for coins. For example, an unclaimed
     * looper reward of 50 coins gives getClaimLooperCoins 50 and getClaimDjDiamonds 0. A missing
     * reward's title id also reads as 0, so a zero cannot be told apart from an absent reward.
     */
    public int getClaimDjDiamonds(){
       return  ( unclaimed_rewards != null && unclaimed_rewards.getDj_reward() != null)? unclaimed_rewards.getDj_reward().getDiamonds():0;
    }

    public int getClaimDjID(){
        return  ( unclaimed_rewards != null && unclaimed_rewards.getDj_reward() != null)? unclaimed_rewards.getDj_reward().getTitle_id():0;
    }

    public int getClaimLooperCoins(){
        return  ( unclaimed_rewards != null && unclaimed_rewards.getLooper_reward() != null)? unclaimed_rewards.getLooper_reward().getCoins():0;

    }
    public int getClaimLooperID(){
        return  ( unclaimed_rewards != null && unclaimed_rewards.getLooper_reward() != null)? unclaimed_rewards.getLooper_reward().getTitle_id():0;
    }

    public int getUnlockedDjDiamonds(){
        return  ( unlocked_rewards != null && unlocked_rewards.getDj_reward() != null)? unlocked_rewards.getDj_reward().getDiamonds():0;
    }

    public int getUnlockedDjID(){
        return  ( unlocked_rewards != null && unlocked_rewards.getDj_reward() != null)? unlocked_rewards.getDj_reward().getTitle_id():0;
    }

    /**
     * Start dates fall back to null rather than 0 when the unlocked DJ or looper reward is
     * missing.
     */
    public String getUnlockedDjStartDate(){
        return  ( unlocked_rewards != null && unlocked_rewards.getDj_reward() != null)? unlocked_rewards.getDj_reward().getWeek_start_date():null;
    }

    public int getUnlockedLooperCoins(){
        return  ( unlocked_rewards != null && unlocked_rewards.getLooper_reward() != null)? unlocked_rewards.getLooper_reward().getCoins():0;
    }

    public int getUnlockedLooperID(){
        return  ( unlocked_rewards != null && unlocked_rewards.getLooper_reward() != null)? unlocked_rewards.getLooper_reward().getTitle_id():0;
    }

    public String getUnlockedLooperStartDate(){
        return  ( unlocked_rewards != null && unlocked_rewards.getLooper_reward() != null)? unlocked_rewards.getLooper_reward().getWeek_start_date():null;
    }
}
