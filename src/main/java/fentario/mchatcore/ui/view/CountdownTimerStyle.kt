package fentario.mchatcore.ui.view

/**
 * Each value selects the countdown style for one screen.
 */
enum class CountdownTimerStyle() {
    // 任务列表倒计时
    STYLE_TASK_PAGE,

    // SpinOldUser 活动专用倒计时
    STYLE_SPIN_OLD_USER
}
