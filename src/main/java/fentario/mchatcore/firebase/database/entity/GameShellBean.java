/*
 * Holds a download URL and an integer version, with Lombok getters and setters.
 */
package fentario.mchatcore.firebase.database.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GameShellBean {
    private String download_url;
    private int version;

}
