// Stand-in for RongCloud IM kit's RouteUtils, not the real SDK: opens the activities the app registers.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.Conversation;

public class RouteUtils {
    private static final Map<RongActivityType, Class<? extends Activity>> activities = new HashMap<>();

    public enum RongActivityType { ConversationActivity, SearchFriendActivity }

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activityClass) {
        activities.put(type, activityClass);
    }

    /** Extras "ConversationType" (lower-case type name) and "targetId", as the chat screen reads them. */
    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        Class<? extends Activity> activityClass = activities.get(RongActivityType.ConversationActivity);
        // An unregistered activity opens nothing here; the kit falls back to its own conversation
        // activity.
        if (activityClass == null) return;
        Intent intent = new Intent(context, activityClass)
                .putExtra("ConversationType", type.getName())
                .putExtra("targetId", targetId);
        start(context, intent);
    }

    public static void routeToWebActivity(Context context, String url) {
        // Hands the link to the system viewer, not the kit's own web page activity.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
