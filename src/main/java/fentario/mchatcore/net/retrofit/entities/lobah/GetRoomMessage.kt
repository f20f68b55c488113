/*
 * Mutable, Serializable room message record whose fields default to 0 or null. Unset values can
 * therefore be told apart only for nullable fields. It nests RoomMsgUser for a single user and for
 * a user list.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import java.io.Serializable

class GetRoomMessage : Serializable {
    var id = 0L
    var roomId = 0L
    var sequenceId = 0L
    var hostId = 0L
    var userId = 0L
    var senderId = 0L
    var msgType = 0
    var title: String? = null
    var content: String? = null
    var dataType = 0
    var giftId: Long? = null
    var giftUrlStatic: String? = null
    var bigGiftUrlDynamic: String? = null
    var giftAmount = 0
    /**
     * This is typed as Any?, so readers must check its runtime type before casting.
     */
    var giftData: Any? = null
    var user: RoomMsgUser? = null
    var userList: List<RoomMsgUser>? = null
    var sessionId: String? = null
}
