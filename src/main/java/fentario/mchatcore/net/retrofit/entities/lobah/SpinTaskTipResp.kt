/*
 * Wraps an optional SpinTaskFeed, so the tips are reached through content.feed.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

class SpinTaskTipResp {
    var content: SpinTaskFeed? = null
}
