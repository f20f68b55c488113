/*
 * Carries the level just reached outside a live room; the constructor sets the public, non-final
 * field.
 */
package fentario.mchatcore.event;

/**
 * The user reached a new level outside a live room.
 */
public class LevelUpOutLiveEvent {
    public int level;

    public LevelUpOutLiveEvent(int level) {
        this.level = level;
    }
}
