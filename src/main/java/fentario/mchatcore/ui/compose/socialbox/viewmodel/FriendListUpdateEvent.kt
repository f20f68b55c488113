package fentario.mchatcore.ui.compose.socialbox.viewmodel

/**
 * 该数据类用于创建事件，可用于标识与好友列表更新相关的事件
 * 数据类自动包含 equals(), hashCode(), toString(), 和 copy() 方法
 */
data class FriendListUpdateEvent(
    val timestamp: Long = System.currentTimeMillis()  // 时间戳，用于标识事件发生的时间
)
