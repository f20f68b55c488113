/*
 * Contract for a room data source that follows the screen lifecycle, enters and leaves broadcasts,
 * answers privilege and silence queries, and can drop its cached state.
 */
package fentario.mchatcore.model.room;

import io.reactivex.rxjava3.core.Observable;

import fentario.mchatcore.ScreenLifecycle;
import fentario.mchatcore.net.retrofit.entities.EnterBroadcastBeen;
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean;

public interface BroadcastSource extends ScreenLifecycle.Listener {

    void buyMessagePrivilege(String purchaseData, String signature);
    /**
     * isReconnectEnter lets the implementation treat re-entry after a reconnect differently from a
     * first entry.
     */
    Observable<EnterBroadcastBeen> enterBroadcast(LobahLiveBean liveBean, boolean isReconnectEnter);
    boolean hasMessagePrivilege();
    boolean isSilenced();
    void leaveBroadcast(String sessionId);
    void reset();
}
