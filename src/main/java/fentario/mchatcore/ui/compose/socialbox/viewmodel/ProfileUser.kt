/*
 * Identity, picture URL, friend state and block flag of a profiled user.
 */
package fentario.mchatcore.ui.compose.socialbox.viewmodel

data class ProfileUser(
    val id: Int,
    val name: String?,
    val profile_url: String?,
    val friendState: Int,
    val blocked: Boolean
)
