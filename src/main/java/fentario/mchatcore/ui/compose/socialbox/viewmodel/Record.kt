package fentario.mchatcore.ui.compose.socialbox.viewmodel

/**
 * Every field is non-null, so a missing value must be supplied before building one.
 */
data class Record(
    val id: Int,          // 记录ID
    val gameId: Int,      // 游戏ID
    val uid: Int,         // 用户ID
    val score: Int,       // 分数
    val kind: String,     // 记录类型
    val sessionId: String, // 会话ID
    val createTime: Long   // 记录创建时间
)
