/*
 * Renders one avatar from a fixed list as a lazy-list item, looking it up by index and passing the
 * whole avatar to the click callback.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import fentario.mchatcore.ui.compose.socialbox.viewmodel.AvatarUser
import fentario.mchatcore.ui.compose.socialbox.widget.SocialAvatar
import fentario.mchatcore.ui.compose.socialbox.widget.SocialBoxTheme

class AvatarItemContent(private val avatars: List<AvatarUser>, private val onAvatarClick: (AvatarUser) -> Unit) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within the bounds of avatars, or the list lookup throws.
        val avatar = avatars[index]
        with(scope) {
            SocialAvatar(
                avatar.avatarResStr,
                SocialBoxTheme.Dimensions.MainAvatarLarge,
                true,
                avatar.avatarType,
                { onAvatarClick(avatar) },
            )
        }
    }
}
