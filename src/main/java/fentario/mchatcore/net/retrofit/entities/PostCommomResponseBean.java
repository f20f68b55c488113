/*
 * Holds a status code, a type code and a session-ended flag read from a post response.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class PostCommomResponseBean {
    public int status;
    public int type;
    public boolean sessionEnded;

    @Override
    public String toString() {
        return "PostCommomResponseBean(status=" + this.getStatus() + ", type=" + this.getType() + ", sessionEnded=" + this.isSessionEnded() + ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof PostCommomResponseBean;
    }

    public int getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    public boolean isSessionEnded() {
        return this.sessionEnded;
    }

    public void setSessionEnded(boolean sessionEnded) {
        this.sessionEnded = sessionEnded;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
