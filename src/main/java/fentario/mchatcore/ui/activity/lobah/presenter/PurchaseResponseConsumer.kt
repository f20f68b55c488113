/*
 * Success consumer for the game-ready request. It discards the PurchaseResponse and exists only to
 * fill subscribe's success argument.
 */
package fentario.mchatcore.ui.activity.lobah.presenter

import io.reactivex.rxjava3.functions.Consumer
import fentario.mchatcore.net.retrofit.entities.PurchaseResponse

internal object PurchaseResponseConsumer : Consumer<PurchaseResponse> {
    override fun accept(t: PurchaseResponse) {
        // nothing to do
    }
}
