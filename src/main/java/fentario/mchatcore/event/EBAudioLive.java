/*
 * Event holders for audio room backgrounds: one carries a background resource string, the other a
 * ladies-room photo.
 */
package fentario.mchatcore.event;

public class EBAudioLive {

    public static class ChangeAudioBgEvent {
        public String backgroundRes;

        public ChangeAudioBgEvent(String backgroundRes) {
            this.backgroundRes = backgroundRes;
        }
    }

    public static class ChangeLadiesAudioBgEvent {
        public String roomPhoto;

        public ChangeLadiesAudioBgEvent(String roomPhoto) {
            this.roomPhoto = roomPhoto;
        }
    }
}
