/*
 * Builds a JSON payload and posts it on the default EventBus as an event for the game page.
 * Delivery to JavaScript is left to whoever subscribes to MsgEmitEventToJS.
 */
package fentario.mchatcore.util;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import fentario.loops.minigame.MsgEmitEventToJS;

public class GameUtil {

    /**
     * Tells the game page whether its view is shown: state 1 when it comes back into view, 3 when
     * it leaves. Sent as the "gameViewState" event with {"state": n}.
     */
    public static void callbackGameViewStateToHtml(int state) {
        JSONObject data = new JSONObject();
        try {
            data.put("state", state);
        } catch (JSONException e) {
            // The failure is only logged and the event is still posted, then with an empty object.
            MoLog.e(e);
        }
        EventBus.getDefault().post(new MsgEmitEventToJS("gameViewState", data));
    }
}
