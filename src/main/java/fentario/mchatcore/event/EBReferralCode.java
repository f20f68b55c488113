/*
 * Login event telling whether the signed-in user is new.
 */
package fentario.mchatcore.event;

public class EBReferralCode {

    public static class Login {
        public boolean isNewUser;

        public Login(boolean isNewUser) {
            this.isNewUser = isNewUser;
        }
    }
}
