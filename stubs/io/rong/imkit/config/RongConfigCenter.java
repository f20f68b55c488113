// Stand-in for RongCloud IM kit's RongConfigCenter, not the real SDK: holds the kit settings the app makes.
package io.rong.imkit.config;

import android.content.Context;

import io.rong.imkit.GlideKitImageEngine;

public class RongConfigCenter {
    private static final FeatureConfig FEATURE_CONFIG = new FeatureConfig();
    private static final ConversationConfig CONVERSATION_CONFIG = new ConversationConfig();

    public static FeatureConfig featureConfig() {
        return FEATURE_CONFIG;
    }

    public static ConversationConfig conversationConfig() {
        return CONVERSATION_CONFIG;
    }

    public static class FeatureConfig {
        private GlideKitImageEngine kitImageEngine;

        public void setKitImageEngine(GlideKitImageEngine engine) {
            // The engine is stored but never used here, while the kit loads its images through it.
            kitImageEngine = engine;
        }
    }

    public static class ConversationConfig {
        private MessageLinkClickListener messageLinkClickListener;

        public void setMessageLinkClickListener(MessageLinkClickListener listener) {
            messageLinkClickListener = listener;
        }

        public MessageLinkClickListener getMessageLinkClickListener() {
            return messageLinkClickListener;
        }
    }

    /** Returns true when the app handled the link. */
    public interface MessageLinkClickListener {
        boolean onLinkClick(Context context, String linkType, String linkValue);
    }
}
