/*
 * Two popup classes: a refresh carrying an int type, and an empty dismiss marker.
 */
package fentario.mchatcore.event;

public class EBPopup {
    private EBPopup() {
    } // prohibit instantiation outside

    public static class PopupRefresh {
        public int type;
        public PopupRefresh(int type) {
            this.type = type; }
    }

    public static class PopupDismiss {
    }
}
