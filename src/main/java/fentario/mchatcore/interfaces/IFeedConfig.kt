/*
 * Declares a single boolean switch for hiding the spin task feed.
 */
package fentario.mchatcore.interfaces

interface IFeedConfig {
    fun hideSpinTaskFeed(): Boolean
}
