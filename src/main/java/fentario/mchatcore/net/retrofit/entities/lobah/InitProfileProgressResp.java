/*
 * Carries two flags, gameSelected and profileFilled; each is false until set, so a response that
 * lacks one reads as false.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class InitProfileProgressResp {
    private boolean gameSelected;
    private boolean profileFilled;

    public boolean isGameSelected() {
        return gameSelected;
    }

    public boolean isProfileFilled() {
        return profileFilled;
    }

    public void setGameSelected(boolean gameSelected) {
        this.gameSelected = gameSelected;
    }

    public void setProfileFilled(boolean profileFilled) {
        this.profileFilled = profileFilled;
    }
}
