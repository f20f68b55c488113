/*
 * Network state classes with final fields, fixed once built: Changed carries connectivity and
 * transport together, Connected carries only the transport, Disconnected carries nothing.
 */
package fentario.mchatcore.event;

public class EBNetwork {
    public static class Changed {
        public final boolean connected;
        public final String transport;

        public Changed(boolean connected, String transport) {
            this.connected = connected;
            this.transport = transport;
        }
    }

    public static class Disconnected {
    }

    public static class Connected {

        public final String transport;

        public Connected(String transport) {
            this.transport = transport;
        }
    }
}
