/*
 * Error consumer that discards every Throwable, giving fire-and-forget subscriptions an explicit
 * error path.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import io.reactivex.rxjava3.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // nothing to do
    }
}
