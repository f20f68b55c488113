/*
 * Event holder that posts a network state change together with its NetworkStateObject.
 */
package fentario.mchatcore.event;

import fentario.mchatcore.logic.network.NetworkStateObject;

public class EBPhoneStateEvent {

    /**
     * Carries a copy of the network state taken when the change was seen.
     */
    public static class NetworkState {
        public NetworkStateObject networkStateObject;

        public NetworkState(NetworkStateObject networkStateObject) {
            this.networkStateObject = networkStateObject;
        }
    }
}
