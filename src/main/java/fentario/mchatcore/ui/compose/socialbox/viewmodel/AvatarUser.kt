/*
 * Pairs a user's id and name with resource fields for the avatar.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class AvatarUser(
    val id: Int,
    val name: String,
    val avatarRes: Int,
    val avatarType: Int,
    val avatarResStr: String
)
