/*
 * Holds a user's id, name and avatar, and is Serializable; the id starts at 0 and the strings at
 * null.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import java.io.Serializable

class RoomMsgUser : Serializable {
    var userId: Long = 0
    var userName: String? = null
    var avatar: String? = null
}
