/*
 * Room message holding one StatusListMsg in a property named like its type.
 */
package fentario.mchatcore.net.websocket.event

import fentario.mchatcore.net.websocket.chat.RoomMsg

class SocialAvatarUser : RoomMsg() {
    var StatusListMsg: StatusListMsg? = null
}
