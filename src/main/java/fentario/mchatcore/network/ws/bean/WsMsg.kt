/*
 * Declares four nested enums whose constants each carry a fixed string in value. Action and Page
 * constants hold lowercase strings, while Event and Type constants hold strings equal to their own
 * names. The enclosing WsMsg class itself has no members.
 */
package fentario.mchatcore.network.ws.bean

class WsMsg {
    /**
     * Callers use value, not name, for the string form; for Action the two differ in case, so
     * SWIPE_UP gives "swipe_up".
     */
    enum class Action private constructor(val value: String) {
        SWIPE_UP("swipe_up"),
        SWIPE_DOWN("swipe_down"),
        CLICK("click"),
        VIEW("view"),
        CLOSE("close")
    }

    enum class Event private constructor(val value: String) {
        HEARTBEAT("HEARTBEAT"),
        BEHAVIOR_REPORT("BEHAVIOR_REPORT"),
        REPLY("REPLY"),
        FRIEND("FRIEND"),
        INAPP_PUSH("INAPP_PUSH")
    }

    enum class Page private constructor(val value: String) {
        SWIPE("swipe"), PLAY("play"),
        INBOX("inbox"), ME("me"),
        GAME("game"), LOGIN("login"),
        GAMIFICATION("gamification"),
        PROFILE("profile"), ADVERTISEMENT("advertisement")
    }

    /**
     * Each value repeats the constant's name, so name and value give the same string here.
     */
    enum class Type private constructor(val value: String) {
        PAGE_VIEW("PAGE_VIEW"),
        KEEP_ALIVE("KEEP_ALIVE"),
        GAME_SWIPE("GAME_SWIPE"),
        CONFIRM_RECEIVED("CONFIRM_RECEIVED"),
        PUSH_CONFIRM("PUSH_CONFIRM"),
        REFRESH_FRIEND_LIST("REFRESH_FRIEND_LIST"),
        COMMON_NOTICE("COMMON_NOTICE")
    }

}
