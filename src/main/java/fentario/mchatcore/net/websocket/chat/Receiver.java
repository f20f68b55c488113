/*
 * Serializable, read-only pair of an integer user id and a name, with no setters or constructor.
 */
package fentario.mchatcore.net.websocket.chat;

import java.io.Serializable;

/**
 * One receiver of a GiftMsg.
 */
public class Receiver implements Serializable {
    private int userId;
    private String name;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
