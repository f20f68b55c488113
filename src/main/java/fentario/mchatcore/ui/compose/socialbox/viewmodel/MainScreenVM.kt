package fentario.mchatcore.ui.compose.socialbox.viewmodel

/**
 * 礼物
 */
const val DATA_TYPE_GIFT = 1
/**
 * 上麦
 */
const val DATA_TYPE_JOIN_MIC = 2
/**
 * 开始游戏
 */
const val DATA_TYPE_JOIN_GAME = 3
/**
 * 聊天
 */
const val DATA_TYPE_CHATTING = 4
/**
 * 游戏高分
 */
const val DATA_TYPE_HIGHEST_SCORE = 5
/**
 * winner 转盘库存
 */
const val DATA_TYPE_SPIN = 8
/**
 * 排行
 */
const val DATA_TYPE_RANKING_FIRST = 9
