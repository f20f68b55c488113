/*
 * Holds a profile's loaded state: greeting lists, send, friend and block flags, records and the
 * user.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class ProfileData(
    val sayHiText: List<SayHiExpress>,
    val sayHiExpress: List<SayHiExpress>,
    val canSend: Boolean,
    val friendState: Int,
    val birthday: Long,
    val blocked: Boolean,
    val records: List<Record>,
    val user: ProfileUser
)
