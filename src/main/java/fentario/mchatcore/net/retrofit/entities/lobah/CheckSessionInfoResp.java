/*
 * Pairs an integer result code with a LobahLiveBean session through plain getters and setters;
 * nothing here ties the code's value to whether a session is set.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

public class CheckSessionInfoResp {
    private int resultCode;
    private LobahLiveBean session;

    public int getResultCode() {
        return resultCode;
    }

    public LobahLiveBean getSession() {
        return session;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSession(LobahLiveBean session) {
        this.session = session;
    }
}
