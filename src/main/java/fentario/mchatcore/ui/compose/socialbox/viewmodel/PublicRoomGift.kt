/*
 * Immutable holder pairing a user's id, name and avatar with companyName.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class PublicRoomGift(val userId: Long,val userName:String, val avatar: String,val companyName:String)
