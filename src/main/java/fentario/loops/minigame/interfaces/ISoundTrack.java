/*
 * A sound track identified by an int id, told through onRemove when it is removed.
 */
package fentario.loops.minigame.interfaces;

public interface ISoundTrack {
    int getId();

    void onRemove();
}
