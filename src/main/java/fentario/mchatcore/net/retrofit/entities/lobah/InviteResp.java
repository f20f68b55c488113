/*
 * Holds a single integer invite result, which is 0 when never set.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class InviteResp {

    private int inviteResult;

    public int getInviteResult() {
        return inviteResult;
    }

    public void setInviteResult(int inviteResult) {
        this.inviteResult = inviteResult;
    }
}
