/*
 * Keeps an in-memory map from user ID to an integer friend status inside a MutableStateFlow; reads
 * take the current snapshot, and writes replace the whole map.
 */
package fentario.mchatcore.ui.compose.socialbox.manager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 好友状态管理器
 */
object FriendStatusManager {
    
    // 缓存好友状态，Key是用户ID，Value是好友状态
    private val _friendStatusMap = MutableStateFlow<Map<Int, Int>>(emptyMap())
    private val friendStatusMap: StateFlow<Map<Int, Int>> = _friendStatusMap.asStateFlow()
    
    /**
     * 根据用户ID获取好友状态，未找到则返回null
     */
    fun getFriendStatus(userId: Int): Int? {
        return _friendStatusMap.value[userId]
    }
    
    /**
     * 更新好友关系状态
     */
    fun setFriendStatus(userId: Int, friendState: Int) {
        // A new map is built and assigned instead of changing the shared one in place; putting a
        // userId that already exists overwrites its earlier status.
        _friendStatusMap.value = _friendStatusMap.value.toMutableMap().apply {
            put(userId, friendState)
        }
        println("FriendStatusManager: Set friend status for user $userId to $friendState")
    }
}
