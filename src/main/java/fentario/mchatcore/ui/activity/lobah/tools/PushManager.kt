/*
 * Turns a websocket push payload into a SpinCheckTaskTips, keeps one cached item chosen by
 * priority, and reports each handled push to statistics. parsePushContent is the entry point. It
 * parses the JSON, fills in the object and passes it to updateSpinTaskFeedDataCache. It then posts
 * a ReceivedSpinTaskFeedPush event that carries no data, so subscribers must read
 * cachedSpinTaskFeedData for the content. The cache is shared singleton state, and this object
 * replaces it but never clears it.
 */
package fentario.mchatcore.ui.activity.lobah.tools

import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.logic.statistics.StatisticsFactory
import fentario.mchatcore.model.statistics.LogObject
import fentario.mchatcore.net.retrofit.entities.lobah.SpinCheckTaskTips
import fentario.mchatcore.net.websocket.event.ReceivedSpinTaskFeedPush
import fentario.mchatcore.network.ws.bean.WebSocketMessage
import fentario.mchatcore.util.Json
import fentario.mchatcore.util.MoLog

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object PushManager {
    /**
     * Holds the highest-priority item seen so far. It is public, so outside code can read it or
     * reset it.
     */
    var cachedSpinTaskFeedData: SpinCheckTaskTips? = null

    /**
     * Builds one statistics record from the push's textId and a free-text message, then hands it
     * to the login statistics instance. Both successful and failed parses are reported through
     * here.
     */
    private fun sendPushLog(textId: String?,msg: String?){
        val logObject = LogObject(144)
            .putParam("user_id", Configs.GetUserId())
            .putParam("type",textId)
            .putParam("number",1)
            .putParam("content", msg)
            .putParam("status",3)
        val statIns = StatisticsFactory.getLoginStatIns()

        statIns.addEventReportLog(logObject, true)
    }

    fun parsePushContent(incoming: WebSocketMessage) {
        val payload = incoming.data.payload
        MoLog.d("PushManager", "parsePushContent: $payload")
        try {
            // A null or empty payload is skipped, and no log is sent for it.
            if (!payload.isNullOrEmpty()) {
                val jsonObject = JSONObject(payload)

                // getJSONObject and getString throw when "alert" or "appData" is missing, which
                // sends control to the catch below. optString returns an empty string for a
                // missing title, body or type.
                val alert = jsonObject.getJSONObject("alert")
                val title = alert.optString("title")
                val bodyContent = alert.optString("body")
                val appData = jsonObject.getString("appData")
                // appData arrives as a JSON string inside the payload, so it is parsed a second
                // time before being mapped onto SpinCheckTaskTips.
                val appDataJSON = JSONObject(appData)
                val type = appDataJSON.optString("type")
                val spinTaskFeedData = Json.get()
                    .toObject(appDataJSON.toString(), SpinCheckTaskTips::class.java)

                // Values from the alert and from the message envelope overwrite whatever the
                // mapping set.
                spinTaskFeedData.content = bodyContent
                spinTaskFeedData.title = title
                spinTaskFeedData.type = type
                spinTaskFeedData.msgId = incoming.msgId

                // The cache is updated before the event is posted. Subscribers reading
                // cachedSpinTaskFeedData then see this push, or a higher-priority item that was
                // kept instead.
                updateSpinTaskFeedDataCache(spinTaskFeedData)

                EventBus.getDefault().post(ReceivedSpinTaskFeedPush())

                val currentActivity = CoreApp.getInst().currentActivity
                if(currentActivity != null){
                    val msg = "current Activity: " + currentActivity.javaClass.simpleName + " | activity is showing: " + !currentActivity.isFinishing
                    sendPushLog(spinTaskFeedData.textId, msg)
                }else{
                    sendPushLog(spinTaskFeedData.textId, "current Activity is null")
                }
            }
        } catch (e: Exception) {
            // Parse failures are logged with type "-1" and the exception message.
            sendPushLog("-1", e.message)
            e.printStackTrace()
        }
    }

    /**
     * Null input is ignored, and an empty cache takes any item. Otherwise the new item replaces
     * the cached one when its priority is at least as high, and a null priority counts as 0.
     * Example: against a cached 5, a new 5 replaces it and a new 3 is dropped. A new null loses to
     * 5 but replaces a cached null.
     */
    fun updateSpinTaskFeedDataCache(data: SpinCheckTaskTips?) {
        MoLog.d("PushManager", "updateSpinTaskFeedDataCache start ,currentTaskTextId: ${data?.textId}")
        data?.let { currentTaskFeedData ->
            if (cachedSpinTaskFeedData == null) {
                val currentTaskPriority = currentTaskFeedData.priority
                val currentTaskTextId = currentTaskFeedData.textId

                MoLog.d("PushManager", "updateSpinTaskFeedDataCache, cachedSpinTaskFeedData is null, data priority: $currentTaskPriority ,currentTaskTextId: $currentTaskTextId")

                cachedSpinTaskFeedData = currentTaskFeedData
            } else {
                val priority: Int = currentTaskFeedData.priority ?: 0
                val cachedPriority: Int = cachedSpinTaskFeedData?.priority ?: 0
                MoLog.d("PushManager", "updateSpinTaskFeedDataCache, newPriority: $priority, oldPriority: $cachedPriority")
                if (priority >= cachedPriority) {
                    cachedSpinTaskFeedData = currentTaskFeedData
                    MoLog.d("PushManager", "updateSpinTaskFeedDataCache, currentTaskTextId: ${currentTaskFeedData.textId}")
                }
            }
        }
    }
}
