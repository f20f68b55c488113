/*
 * Two empty marker events: the zone config or the remote config was updated.
 */
package fentario.mchatcore.event;

public class EBConfig {

    public static class ZoneConfigUpdated {
    }

    public static class RemoteConfigUpdate {
    }
}
