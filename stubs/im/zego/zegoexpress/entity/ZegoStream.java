// Stand-in for Zego Express's ZegoStream, not the real SDK.
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public ZegoUser user;
    public String streamID;
}
