/*
 * Collects integer codes that identify room message kinds, plus the separate BroadcastDataType
 * codes, as constants with no behavior. The codes fall into numeric bands: 1 to 30, the 100s,
 * 200s, 300s, 400s and 500s, 601, 1001, 1501, 3001, the 5000s, and 10000 to 10007. As compile-time
 * constants, their values are copied into each class that uses them, so those classes must be
 * recompiled whenever a value changes.
 */
package fentario.mchatcore.net.websocket.chat;

public class RoomMsgType {
    /**
     * Declaration order does not follow value order; LIVE_MIC_SEAT_CHANGE (15) and
     * VALID_ROOM_GUEST (13) appear further down. Check every band for a free number before adding
     * a code.
     */
    public static final int TEXT = 1;
    public static final int GIFT = 2;
    public static final int ONLINE_COUNT = 3;
    public static final int YOUTUBE_STREAM = 4;
    public static final int GUEST_CLIP = 5;
    public static final int CLIP_COUNT = 6;
    public static final int SESSION_DIMAONDS = 7;
    public static final int TOP_FEN = 8;
    public static final int SELECT_GUEST = 9;
    public static final int GUEST_COUNT = 10;
    public static final int BULLET = 11;
    public static final int BACK_PACK_GIFT = 14;
    public static final int MEMBER_SEND_BIG_GIFT = 16;
    public static final int PRIVATE_GIFT = 17;
    public static final int LIVE_SUPER_GIFT_ANNOUNCEMENT = 18;
    public static final int IN_LIVE_LEVEL_UP = 19;
    public static final int RED_PACKET_SENT = 20;
    public static final int RED_PACKET_UNAVAILABLE = 21;
    public static final int RED_PACKET_SUPER = 22;
    public static final int LIVE_SUPER_GIFT_ANNOUNCEMENT_NEW = 23;
    public static final int LIVE_GIFT_UV_ANNOUCEMENT = 24;
    public static final int LIVE_FORBES_GIFT_ANNOUCEMENT = 25;
    public static final int LIVE_BLOCK_USER = 26;
    public static final int SEND_LEVEL_UP_EFFECT = 27;
    public static final int LIVE_INVITE_SUCCESS = 28;
    public static final int PRIVATE_TEXT_MSG = 29;
    public static final int NOTIFY_SPINX_MSG = 30;
    public static final int LIVE_MIC_SEAT_CHANGE = 15;
    /**
     * Game codes are declared status first, so GAME_STATUS is 203 while GAME_ACTION and
     * GAME_BROADCAST take 201 and 202.
     */
    public static final int GAME_STATUS = 203;
    public static final int GAME_ACTION = 201;
    public static final int GAME_BROADCAST = 202;
    public static final int LIVE_BANNER = 301;
    public static final int LIVE_GOODS_ANNOUNCEMENT = 302;
    /**
     * Shares 302 with LIVE_GOODS_ANNOUNCEMENT, so a switch over these codes cannot list both as
     * case labels, and type 302 matches either name.
     */
    public static final int USER_MESSAGE_NOTIFY = 302; // message notification
    public static final int USER_UPDATE_AVATAR = 303; // host avatar changed
    public static final int ENTER_ROOM = 101;
    public static final int FOLLOW_HOST = 102;
    public static final int SHARE_BROADCAST = 103;
    public static final int UNFOLLOW_HOST = 104;
    public static final int SESSION_OFFLINE = 105;
    public static final int TEXT_NOTICE = 106;
    public static final int LIVE_HOUSE_STATUS = 107;
    public static final int ROOM_BROADCAST_TYPE = 108;
    public static final int NEW_USER_ENTER_ROOM = 109;
    public static final int LIVE_FEED = 110;
    public static final int LIVE_FEED_V2 = 111;
    /**
     * The 400 band is also out of order: it runs from 401 to 422, with 403 to 413 and 418 unused.
     */
    public static final int CONNECT_START_SUCCESS = 414;
    public static final int PREMIUM_JOIN_CLUB = 417;
    public static final int NEW_GUARDIAN = 401;
    public static final int GUARDIAN_EXPIRE = 402;
    public static final int SPIN_NOTIFY = 3001;
    public static final int HOST_CLUB_DEPRESED = 420;
    public static final int SWITCH_HOST = 1001;
    public static final int HOST_CREATE_CLUB = 419;
    public static final int LIVE_DYNAMIC_BACKGROUND = 421;
    public static final int VALID_ROOM_GUEST = 13;
    public static final int LIVE_NUDGE_FOLLOW = 422;
    public static final int CONNECT_NEXT = 416;
    /**
     * The 10000 band is split: FOLLOW_HOST_NOTIFICATION (10000) follows these, and 10004 to 10007
     * are declared near the end.
     */
    public static final int SAY_HI = 10001;
    //attention send gift
    public static final int ATTENTION_SEND_GIFT = 10002;
    public static final int SHARE_LIVE = 10003;
    public static final int FOLLOW_HOST_NOTIFICATION = 10000;
    /**
     * Most PK codes sit in the 5400s and 5500s; PK_HOST_ACTION_EVENT at 5108 and
     * PK_NOTIFY_MIC_USER at 601 fall outside that span.
     */
    public static final int PK_HOST_ACTION_EVENT = 5108;
    public static final int PK_IDLE_CONNECTED = 5503;
    public static final int PK_IDLE_DISCONNECTED = 5505;
    public static final int PK_INVITE_CANCEL_SUCCESS = 5501;
    public static final int PK_INVITE_REFUSE_SUCCESS = 5502;
    public static final int PK_INVITE_HOST_SUCCESS = 5403;
    public static final int PK_NOTIFY_ANI_START = 5404;
    public static final int PK_NOTIFY_RANK_LIST = 5405;
    public static final int PK_START_MATCH = 5504;
    public static final int PK_START_PUNISH = 5407;
    public static final int PK_STOP_MATCH_GAVE_UP = 5411;
    public static final int PK_STOP_MATCH = 5409;
    public static final int PK_END_MATCH_INVALID = 5410;
    public static final int PK_NOTIFY_MIC_USER = 601;
    public static final int PK_NOTIFY_WATCHER_START_MATCH = 5506;
    public static final int PK_INVITE_TIME_OUT = 5507;
    public static final int CLOSE_GUEST = 1501;
    public static final int LIVE_MAINTAIN = 501;
    public static final int LIVE_MAINTAIN_RESUME = 502;
    public static final int CONNECT_END = 415;
    public static final int SEND_FIRST_NUDGE = 10004;
    public static final int HOST_CREATE_GAME_START = 10005;
    public static final int HOST_CREATE_GAME_SUCCESS = 10006;
    public static final int HOST_CLOSE_GAME = 10007;

    public RoomMsgType() {
    }

    /**
     * Interface fields are implicitly public, static and final, so these codes act like the
     * constants above but are numbered 1 to 5 separately.
     */
    public interface BroadcastDataType {
        int TYPE_BLACK_SCREEN = 1;
        int TYPE_CLOSE_CAMERA = 2;
        int TYPE_OPEN_CAMERA = 3;
        int TYPE_AUDIO_BG = 4;
        int TYPE_ENABLE_MIC = 5;
    }
}
