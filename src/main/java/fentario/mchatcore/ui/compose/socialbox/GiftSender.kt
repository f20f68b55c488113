/*
 * Nullable user id, name and avatar describing who sent a gift.
 */
package fentario.mchatcore.ui.compose.socialbox

data class GiftSender(val userId: Int?, val name: String?, val avatar: String?)
