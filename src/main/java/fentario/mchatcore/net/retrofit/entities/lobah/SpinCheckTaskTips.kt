/*
 * Describes one spin tip: text, icon, highlighted strings, display seconds, button with jump URL,
 * titles, priority, type and message id, all mutable.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

import java.io.Serializable

/**
 * Every field is nullable and defaults to null, except iconCircle, which defaults to false, and
 * ignoreCheckTask, a non-null Boolean that defaults to false.
 */
data class SpinCheckTaskTips(
        var textId: String? = null,
        var alwaysShow: Boolean? = null,
        var icon: String? = null,
        var iconCircle: Boolean? = false,
        var content: String? = null,
        var highlightList: List<String>? = null,
        var displaySec: Int? = null,
        var ignoreCheckTask: Boolean = false,
        var buttonTitle: String? = null,
        var jumpUrl: String? = null,
        var title: String? = null,
        var subTitle: String? = null,
        var priority: Int? = null,
        var jumpSpin: Boolean? = null,
        var type: String? = null,
        var msgId: String? = null
) : Serializable
