/*
 * Response type holding one PublicRoomGift in a field named developer.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class GameRoomGiftResponse(
    val developer: PublicRoomGift
)
