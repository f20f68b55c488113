/*
 * Plain message holding an event id and JSON data. The constructor stores the JSONObject reference
 * without copying it, so later changes to that object show through.
 */
package fentario.loops.minigame;

import org.json.JSONObject;

/**
 * Asks the game view shown now to emit eventId with data to the page.
 */
public class MsgEmitEventToJS {
    String mEventId;
    JSONObject mData;

    public MsgEmitEventToJS(String eventId, JSONObject data) {
        mEventId = eventId;
        mData = data;
    }

    public String getEventId() {
        return mEventId;
    }

    public JSONObject getData() {
        return mData;
    }
}
