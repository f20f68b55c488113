/*
 * Lombok generates the accessors for these PK settings. isPKVisible reads the visible flag of the
 * pk section in the target-zone config and returns false on any exception.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.List;

import lombok.Data;
import fentario.mchatcore.firebase.database.FireBaseConfigs;

@Data
public class PKSettingConfigBean {

    private boolean visible = false;
    private List<Object> mode_list;
    private List<Object> duration_list;

    public static boolean isPKVisible() {
        try {
            return FireBaseConfigs.getInstance().getTargetZoneConfigBean().getPk().isVisible();
        } catch (Exception e) {
            return false;
        }
    }


}
