/*
 * Mutable value holder: Lombok @Data adds accessors, equals, hashCode and toString, and @Builder
 * adds a static builder(); any field the builder never sets keeps 0, 0.0 or null.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class BodyBroadcastSessionUpdateInfo {
    private int roomType;
    private String coverUrl;
    private int gameId;
    private String gameName;
    private String roomId;
    private String sessionId;
    private int type;
    private int hostId;
    private double latitude;
    private double longtitude;
    private String tags;
}
