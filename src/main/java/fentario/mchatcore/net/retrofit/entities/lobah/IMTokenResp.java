/*
 * Exposes token through a getter only, since no setter or constructor assigns it.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

/**
 * The IM token the backend issues for the signed-in user.
 */
public class IMTokenResp {
    private String token;

    public String getToken() {
        return token;
    }
}
