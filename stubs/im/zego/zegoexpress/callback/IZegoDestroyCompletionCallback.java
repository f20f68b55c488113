// Stand-in for Zego Express's IZegoDestroyCompletionCallback, not the real SDK.
package im.zego.zegoexpress.callback;

public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}
