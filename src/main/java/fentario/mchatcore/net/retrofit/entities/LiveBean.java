/*
 * One session_id string, with Lombok accessors named getSession_id and setSession_id.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class LiveBean {
    private String session_id;
}
