// Stand-in for RongCloud IM's RongCoreClient, not the real SDK: the in-process service always runs in this process.
package io.rong.imlib;

public class RongCoreClient {
    private static final RongCoreClient INSTANCE = new RongCoreClient();

    public static RongCoreClient getInstance() {
        return INSTANCE;
    }

    public void enableSingleProcess(boolean enable) {
    }
}
