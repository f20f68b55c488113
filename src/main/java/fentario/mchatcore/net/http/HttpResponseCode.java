/*
 * Holds int constants only; the private constructor keeps the class from being instantiated.
 */
package fentario.mchatcore.net.http;

/**
 * Result codes handed to BaseHttpObserver.onFailure: an HTTP status, or one of the local codes
 * below for failures that have no status.
 */
public final class HttpResponseCode {
    public static final int BAD_REQUEST = 400;
    /**
     * Local codes start at 1000, above every standard HTTP status, so the two never collide.
     */
    public static final int UNKOWN_ERROR = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int TIME_OUT = 1002;

    private HttpResponseCode() {
    }
}
