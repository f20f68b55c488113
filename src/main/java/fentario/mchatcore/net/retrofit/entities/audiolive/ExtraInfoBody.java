/*
 * Request body carrying host, session and room identifiers plus a free-form map of extra values,
 * with Lombok builder, accessors, equals, hashCode and toString.
 */
package fentario.mchatcore.net.retrofit.entities.audiolive;

import java.util.HashMap;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ExtraInfoBody {
    /**
     * Lombok's builder calls this package-private constructor in build(). It keeps the given map
     * reference rather than a copy.
     */
    ExtraInfoBody(
            int hostId, String sessionId, String roomId, HashMap<String, Object> extraInfo) {
        this.hostId = hostId;
        this.sessionId = sessionId;
        this.roomId = roomId;
        this.extraInfo = extraInfo;
    }

    private int hostId;
    private String sessionId;
    private String roomId;
    private HashMap<String, Object> extraInfo;
}
