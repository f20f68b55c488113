/*
 * Holds two flags read from a server response: whether a game has been selected and whether the
 * profile has been filled in. Both start false until set.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class SetProfileProgressResp {
    private boolean gameSelected;
    private boolean profileFilled;

    public boolean isGameSelected() {
        return this.gameSelected;
    }

    public boolean isProfileFilled() {
        return this.profileFilled;
    }

    public void setGameSelected(boolean gameSelected) {
        this.gameSelected = gameSelected;
    }

    public void setProfileFilled(boolean profileFilled) {
        this.profileFilled = profileFilled;
    }
}
