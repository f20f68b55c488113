/*
 * Serializable Lombok data bean holding an integer online flag, a game id, an icon, and name and
 * nameAr strings.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import java.io.Serializable;

import lombok.Data;

/**
 * Where an online user is: flag 1 or 2 means in a room or game, shown with its icon and name.
 */
@Data
public class OnlineInfo implements Serializable {
    private int onlineFlag;
    private int gameId;
    private String icon;
    private String name;
    private String nameAr;
}
