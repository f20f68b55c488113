/*
 * Supplies list item keys by indexing items, which throws when the index is out of range, then
 * always returns null.
 */
package fentario.mchatcore.ui.compose.socialbox

import fentario.mchatcore.net.websocket.event.UserNotification

internal class NotificationKey(private val items: MutableList<UserNotification>): Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
