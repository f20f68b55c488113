/*
 * Turns the server's mic seat status into a fixed list of ten seat entries and merges in live
 * audio state from the RTC engine. convertMicSeatList(List) rebuilds mStreamMap from scratch,
 * keyed by stream id, and copies sound level and mic state from the engine's room stream map.
 * convertMicSeatList(Map) then refreshes only those two fields, and only for streams already in
 * mStreamMap. Both end in composeRoomUIList, which builds fresh seat objects instead of returning
 * the map's own entries.
 */
package fentario.mchatcore.model.room.helper;

import androidx.annotation.NonNull;

import com.obreren.rtc.core.RTCManager;
import com.obreren.rtc.core.entity.RTCStreamInfo;
import com.obreren.rtc.core.entity.RTCUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fentario.mchatcore.net.retrofit.entities.lobah.LobahRoomMicStatus;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahRoomUserInfo;

/**
 * Keeps the mic seat streams by stream id and builds the seat list shown in the room.
 */
public class RoomDataSource {
    /**
     * A concurrent map, so the iteration in composeRoomUIList does not throw if other threads
     * update the map at the same time.
     */
    protected Map<String, RTCStreamInfo> mStreamMap = new ConcurrentHashMap<>();

    /**
     * Builds a list of 10 seats (positions 1 to 10) and fills in the streams known for each position.
     */
    private List<RTCStreamInfo> composeRoomUIList() {
        // Every seat is created empty first, so positions with no stream still appear as blank
        // seats.
        List<RTCStreamInfo> rtcStreamInfoList = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {

            RTCStreamInfo seatInfo = new RTCStreamInfo();
            seatInfo.position = i;
            rtcStreamInfoList.add(seatInfo);
        }

        for (RTCStreamInfo streamInfo : mStreamMap.values()) {
            // Positions outside 1..10 are dropped, and position 3 lands at index 2. If two streams
            // share a position, the one iterated later wins, and map iteration order is not
            // defined.
            int index = streamInfo.position;
            if (index > 0 && index <= 10) {
                int dirtyIndex = index - 1;
                RTCStreamInfo item = rtcStreamInfoList.get(dirtyIndex);
                item.streamId = streamInfo.streamId;
                item.position = streamInfo.position;
                item.soundLevel = streamInfo.soundLevel;
                item.isLock = streamInfo.isLock;
                item.micState = streamInfo.micState;

                RTCUserInfo user = streamInfo.user;
                if (null != user) {
                    // The seat gets its own copy of the user instead of sharing the map entry's
                    // user object. When the stream has no user, the seat's user is left as the new
                    // RTCStreamInfo created it.
                    item.user = new RTCUserInfo(user.userId, user.nickname, user.avatar, user.gender);
                }
            }
        }

        return rtcStreamInfoList;
    }

    public List<RTCStreamInfo> convertMicSeatList(List<LobahRoomMicStatus> list) {
        // Clearing first means streams missing from the new server list disappear from the seats.
        mStreamMap.clear();
        Map<String, RTCStreamInfo> webRTCStreamMap = RTCManager.getInstance().getEngin().getRoomStreamMap();

        list.forEach(micStatus -> {
            LobahRoomUserInfo userInfo = micStatus.user;
            RTCUserInfo mUserInfo = new RTCUserInfo(userInfo.id + "", userInfo.name, userInfo.profile_url, userInfo.gender);
            RTCStreamInfo streamInfo = new RTCStreamInfo(micStatus.streamId, mUserInfo);

            if (webRTCStreamMap.containsKey(micStatus.streamId)) {
                RTCStreamInfo existStreamInfo = webRTCStreamMap.get(micStatus.streamId);
                if (null != existStreamInfo) {
                    streamInfo.soundLevel = existStreamInfo.soundLevel;
                    streamInfo.micState = existStreamInfo.micState;
                }
            }

            streamInfo.position = micStatus.position;
            // Only status 1 marks a locked seat; every other value leaves it unlocked.
            streamInfo.isLock = micStatus.status == 1;
            // If the list has two entries with the same stream id, the later one replaces the
            // earlier.
            mStreamMap.put(micStatus.streamId, streamInfo);
        });

        return composeRoomUIList();
    }

    public int findStreamPosition(@NonNull String streamId) {
        if (mStreamMap.containsKey(streamId)) {
            RTCStreamInfo streamInfo = mStreamMap.get(streamId);
            if (null != streamInfo) {
                return streamInfo.position;
            }
        }
        // -1 means the stream is not on any seat from the last server list.
        return -1;
    }

    public int getStreamUserSize() {
        // Counts the streams kept from the last server list, not the seats; the seat list always
        // has 10 entries.
        return mStreamMap.size();
    }

    public List<RTCStreamInfo> convertMicSeatList(Map<String, RTCStreamInfo> webRTCStreamMap) {
        for (RTCStreamInfo streamInfo : webRTCStreamMap.values()) {
            if (null == streamInfo) {
                continue;
            }

            // Streams the engine reports but the server list did not include are skipped, so only
            // the server list decides who sits where.
            if (!mStreamMap.containsKey(streamInfo.streamId)) {
                continue;
            }

            RTCStreamInfo existStreamInfo = mStreamMap.get(streamInfo.streamId);
            if (null != existStreamInfo) {
                existStreamInfo.micState = streamInfo.micState;
                existStreamInfo.soundLevel = streamInfo.soundLevel;
                // The entry was already changed in place, so this put stores the same object
                // again.
                mStreamMap.put(streamInfo.streamId, existStreamInfo);
            }
        }

        return composeRoomUIList();
    }

}
