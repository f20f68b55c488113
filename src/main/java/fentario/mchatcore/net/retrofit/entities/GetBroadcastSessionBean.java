/*
 * Wraps one SessionBean; getSession returns null until a session is set.
 */
package fentario.mchatcore.net.retrofit.entities;

public class GetBroadcastSessionBean {
    private SessionBean session;

    public SessionBean getSession() {
        return session;
    }

    public void setSession(SessionBean session) {
        this.session = session;
    }
}
