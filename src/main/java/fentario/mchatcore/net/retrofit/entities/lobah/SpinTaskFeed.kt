/*
 * Wraps one mutable, nullable SpinCheckTaskTips under the name feed.
 */
package fentario.mchatcore.net.retrofit.entities.lobah

class SpinTaskFeed {
    var feed: SpinCheckTaskTips? = null
}
