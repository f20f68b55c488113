/*
 * Serializable wrapper for a list of GetRoomMessage; the list stays null until assigned.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import java.io.Serializable

class GetRoomMessageRsp : Serializable {

    var list: List<GetRoomMessage>? = null
}
