/*
 * Gives quick access to the signed-in user's avatar URL, level, user record and id. The first
 * three read ProfileDataManager's cached owner profile on each call, so they reflect whatever that
 * cache holds at the time. uid comes from Configs instead.
 */
package fentario.mchatcore.logic;

import fentario.mchatcore.Configs;
import fentario.mchatcore.model.profile.ProfileDataManager;
import fentario.mchatcore.net.retrofit.entities.UserBean;

public class UserManager {

    private ProfileDataManager profile;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private final static UserManager INSTANCE = new UserManager ();

    private UserManager () {
        profile = ProfileDataManager.getInstance();
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public String avatar () {
        return profile.getCachedOwnerProfile().getUser().getProfile_url();
    }

    public int getLevel() {
        return profile.getCachedOwnerProfile().getLevel();
    }

    public UserBean getUser() {
        return profile.getCachedOwnerProfile().getUser();
    }

    public Integer uid() {
        return Configs.GetUserId();
    }
}
