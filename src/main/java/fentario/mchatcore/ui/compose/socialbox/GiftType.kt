package fentario.mchatcore.ui.compose.socialbox

/**
 * Who a gift goes to: one user, several users, or a whole public room.
 */
enum class GiftType {
    SINGLE_USER, MULTI_USER, PUBLIC_ROOM
}
