// Stand-in for RongCloud IM kit's GlideKitImageEngine, not the real SDK: the stand-in kit shows no images.
package io.rong.imkit;

public class GlideKitImageEngine {
}
