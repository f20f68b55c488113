/*
 * Holds fixed design constants for the social box widgets in nested objects: colors, dp sizes,
 * shapes built from those sizes, and sp text sizes, plus one shared dialog height. Shapes reads
 * its corner radii from Dimensions, so changing a corner value in Dimensions also changes the
 * matching shape. Each nested object initializes its read-only values once, on first access.
 */
package fentario.mchatcore.ui.compose.socialbox.widget

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 社交盒子主题配置
 * 统一管理颜色、字体、尺寸等设计规范
 */
object SocialBoxTheme {

    // ========== 颜色定义 ==========
    object Colors {
        // 主色调
        val Primary = Color.White
        /**
         * Color(Long) takes ARGB with alpha in the top byte, so 0x1A is 26 of 255, about 10%
         * opacity white over whatever is drawn beneath.
         */
        val Secondary = Color(0x1AFFFFFF)
        val Tertiary  = Color(0x33FFFFFF)
        /**
         * pendBtn and half_white hold the same value, 0x80FFFFFF (alpha 128 of 255, about half
         * opacity), but they are separate vals, so changing one leaves the other as it is.
         */
        val pendBtn  = Color(0x80FFFFFF)
        val pendBtnText  = Color(0x80000000)
        val signWhite  = Color(0xDEFFFFFF)
        val half_white  = Color(0x80FFFFFF)

        val BgRed = Color(0xFFFF1A1A)

        // 状态色
        val Success = Color(0xFF19D900)
        private val Warning = Color(0xFFFFFFFF)
        private val Error = Color(0xFFFF3B30)
        private val VoiceStatus = Color(0xFFFF9800)

        // 文字色
        val TextPrimary = Color.White
        val TextSecondary = Color.LightGray
        val TextTertiary = Color.Gray
        val TextOnPrimary = Color.Black
        val TextOnSuccess = Color.White
        val TextGreen = Color(0xFF00EE88)

        // 状态颜色
        private val Online = Color.Green
        private val Offline = Color.Gray
        val Disabled = Color.LightGray

        // 勋章颜色
        val Gold = Color(0xFFFFD700)
        val Silver = Color(0xFFC0C0C0)
        val Bronze = Color(0xFFCD7F32)

        /**
         * Uses the same RGB as TextGreen, with alpha 0x1A here and 0x4D (77 of 255, about 30%) on
         * the next line.
         */
        private val tenPercentGreen = Color(0x1A00EE88)
        private val thirtyPercentGreen = Color(0x4D00EE88)

    }

    // ========== 尺寸定义 ==========
    object Dimensions {
        // 头像尺寸
        val MainAvatarLarge = 48.dp
        val AvatarLarge = 40.dp
        val AvatarMedium = 34.dp
        private val AvatarSmall = 28.dp
        val AvatarStatusLarge = 16.dp
        val AvatarStatusMedium = 10.dp

        // 按钮高度
        private val ButtonHeight = 36.dp
        private val ButtonWidth = 80.dp
        private val ButtonSendHeight = 38.dp

        // 间距
        private val SpacingXXSmall = 4.dp
        val SpacingXSmall = 8.dp
        private val SpacingSmall = 12.dp
        val SpacingMedium = 16.dp
        private val SpacingLarge = 24.dp
        private val SpacingXLarge = 32.dp

        // 圆角
        val CornerSmall = 8.dp
        val CornerMedium = 12.dp
        val CornerLarge = 20.dp
        val CornerXLarge = 32.dp
    }

    // ========== 形状定义 ==========
    object Shapes {
        /**
         * CircleShape rounds by half of the shorter side, so it does not depend on any Dimensions
         * value.
         */
        val Circle = CircleShape
        private val RoundedSmall = RoundedCornerShape(Dimensions.CornerSmall)
        /**
         * Rounds all four corners with CornerMedium, 12.dp.
         */
        val RoundedMedium = RoundedCornerShape(Dimensions.CornerMedium)
        val RoundedLarge = RoundedCornerShape(Dimensions.CornerLarge)
        private val RoundedXLarge = RoundedCornerShape(Dimensions.CornerXLarge)
    }

    // ========== 文字样式 ==========
    object Typography {
        // 标题
        private val TitleLarge = 20.sp
        private val TitleMedium = 18.sp
        private val TitleSmall = 16.sp

        // 正文
        private val BodyLarge = 16.sp
        /**
         * sp sizes scale with the user's font-size setting, unlike the dp values in Dimensions.
         */
        val BodyMedium = 14.sp
        val BodySmall = 12.sp
        val BodyXSmall = 10.sp

        // 辅助文字
        private val CaptionLarge = 15.sp
        val CaptionMedium = 13.sp
        val CaptionSmall = 12.sp
    }

    // ========== 通用弹窗高度 ==========
    /** 通用弹窗统一高度 */
    val CommonDialogHeight = 480.dp
}
