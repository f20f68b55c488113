// Stand-in for Zego Express's ZegoSoundLevelInfo, not the real SDK.
package im.zego.zegoexpress.entity;

public class ZegoSoundLevelInfo {
    public float soundLevel;
}
