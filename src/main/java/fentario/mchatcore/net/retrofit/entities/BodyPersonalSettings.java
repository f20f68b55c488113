/*
 * Holds ids to disable, ids to enable and a uid, with Lombok generating the Builder and the
 * accessors.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.util.List;
import lombok.Builder;
import lombok.Data;
import lombok.Singular;

@Builder(builderClassName = "Builder")
@Data
public class BodyPersonalSettings {
    @Singular("disable_id")
    private List<Integer> disable_ids;
    @Singular("enable_id")
    private List<Integer> enable_ids;
    private int uid;
}
